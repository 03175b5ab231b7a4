package libv2ray;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the v2ray core (a native Go library that can't be had here). It starts and stops,
 * says whether it runs, and serves the config's "http" inbounds as plain HTTP proxies (CONNECT and
 * absolute-URI requests) that reach the destination directly: the inbound tagged "http-direct"
 * through the outbound "direct", the others through the first outbound (the server's, "proxy").
 * It counts the bytes each outbound carries ({@link #queryStats}). No real tunnel to the server
 * is built: the VPN interface's descriptor that it is handed ({@link #startTun}) is taken and
 * logged, and no packets are read from it.
 */
public class V2RayPoint {
    private final List<ServerSocket> listeners = new CopyOnWriteArrayList<>();
    private final List<Closeable> connections = new CopyOnWriteArrayList<>();
    private final Map<String, AtomicLong> stats = new ConcurrentHashMap<>();
    private volatile boolean running;

    public boolean isRunning() {
        return running;
    }

    /** Starts the inbounds of a v2ray JSON config. */
    public synchronized void runLoop(String config) throws IOException {
        stopLoop();
        JsonObject json = JsonParser.parseString(config).getAsJsonObject();
        JsonArray outbounds = json.has("outbounds") ? json.getAsJsonArray("outbounds") : new JsonArray();
        String proxyTag = outbounds.size() > 0 ? outbounds.get(0).getAsJsonObject().get("tag").getAsString() : "proxy";
        try {
            for (JsonElement element : json.getAsJsonArray("inbounds")) {
                JsonObject inbound = element.getAsJsonObject();
                // Inbounds of other protocols, such as socks, are skipped here, while v2ray serves
                // them.
                if (!"http".equals(inbound.get("protocol").getAsString())) {
                    continue;
                }
                // A tag is needed here, though v2ray lets an inbound leave it out.
                String tag = inbound.get("tag").getAsString();
                String listen = inbound.has("listen") ? inbound.get("listen").getAsString() : "127.0.0.1";
                ServerSocket server = new ServerSocket();
                server.bind(new InetSocketAddress(InetAddress.getByName(listen), inbound.get("port").getAsInt()));
                listeners.add(server);
                String outbound = "http-direct".equals(tag) ? "direct" : proxyTag;
                start(() -> accept(server, outbound));
            }
        } catch (IOException e) {
            stopLoop();
            throw e;
        }
        running = true;
    }

    /** Takes the VPN interface's descriptor, for the user the VPN service was started for. */
    public void startTun(int fd, long userId) {
        Log.i("V2RayPoint", "VPN interface taken: fd " + fd + ", user " + userId);
    }

    public synchronized void stopLoop() {
        running = false;
        for (ServerSocket server : listeners) {
            close(server);
        }
        listeners.clear();
        closeConnections();
    }

    public void closeConnections() {
        for (Closeable connection : connections) {
            close(connection);
        }
        connections.clear();
    }

    /** Bytes of an outbound ("uplink" or "downlink") since the last query, which resets them. */
    public long queryStats(String tag, String direction) {
        AtomicLong count = stats.get(tag + ">" + direction);
        return count == null ? 0 : count.getAndSet(0);
    }

    private void accept(ServerSocket server, String outbound) {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                connections.add(client);
                start(() -> serve(client, outbound));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client, String outbound) {
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                head.write(b);
                byte[] bytes = head.toByteArray();
                int n = bytes.length;
                if (n >= 4 && bytes[n - 4] == '\r' && bytes[n - 3] == '\n' && bytes[n - 2] == '\r' && bytes[n - 1] == '\n') {
                    break;
                }
            }
            String[] lines = head.toString("ISO-8859-1").split("\r\n");
            String[] request = lines[0].split(" ");
            Socket remote;
            if ("CONNECT".equals(request[0])) {
                String[] hostPort = request[1].split(":");
                remote = new Socket(hostPort[0], Integer.parseInt(hostPort[1]));
                connections.add(remote);
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            } else {
                URI uri = URI.create(request[1]);
                remote = new Socket(uri.getHost(), uri.getPort() < 0 ? 80 : uri.getPort());
                connections.add(remote);
                StringBuilder forward = new StringBuilder(request[0] + " " + uri.getRawPath()
                        + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()) + " " + request[2] + "\r\n");
                for (int i = 1; i < lines.length; i++) {
                    String name = lines[i].toLowerCase();
                    if (!name.startsWith("proxy-connection:") && !name.startsWith("connection:")) {
                        forward.append(lines[i]).append("\r\n");
                    }
                }
                forward.append("Connection: close\r\n\r\n");
                byte[] bytes = forward.toString().getBytes(StandardCharsets.ISO_8859_1);
                remote.getOutputStream().write(bytes);
                count(outbound, "uplink", bytes.length);
            }
            Socket target = remote;
            start(() -> pump(in, target, outbound, "uplink"));
            pump(remote.getInputStream(), client, outbound, "downlink");
        } catch (Exception e) {
            close(client);
        }
    }

    private void pump(InputStream from, Socket to, String outbound, String direction) {
        byte[] buffer = new byte[8192];
        try {
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = from.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                count(outbound, direction, n);
            }
            to.shutdownOutput();
        } catch (IOException e) {
            close(to);
        }
    }

    private void count(String outbound, String direction, long bytes) {
        // Counts each outbound's bytes in every case; v2ray keeps these counters only when the
        // config turns on stats and the outbound stats policy.
        stats.computeIfAbsent(outbound + ">" + direction, k -> new AtomicLong()).addAndGet(bytes);
    }

    private static void start(Runnable runnable) {
        Thread thread = new Thread(runnable, "v2ray-point");
        thread.setDaemon(true);
        thread.start();
    }

    private static void close(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
