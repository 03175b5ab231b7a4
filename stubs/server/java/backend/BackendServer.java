package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend (its servers can't be had): a small HTTP and HTTPS server on this
 * machine that answers the app's calls for real from its own data files. The data files of
 * stubs/server/data are copied into a working folder at its first start and each API keeps its
 * state there ({@link #load}, {@link #save}). HTTPS serves with stubs/server/local-tls.pem, the
 * identity the app pins. Each part of the backend adds its calls through {@link #handle} in
 * {@link #installAll}.
 *
 * Start: {@code java -cp <test class path> backend.BackendServer [http port] [https port] [work folder]}
 */
public class BackendServer {

    /** One call of the app. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String method, String path, Map<String, String> query, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /** A query or form parameter, or null. */
        public String param(String name) {
            return query.get(name);
        }

        /** A header (any case), or null. */
        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** The answer to a call. */
    public static final class Response {
        public int status = 200;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.body = body;
            if (contentType != null) {
                headers.put("Content-Type", contentType);
            }
        }

        public static Response json(Object json) {
            return new Response(200, "application/json; charset=utf-8", String.valueOf(json).getBytes(StandardCharsets.UTF_8));
        }

        public static Response status(int status) {
            return new Response(status, null, new byte[0]);
        }
    }

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    /** Each part of the backend: registers its calls on the server. */
    static void installAll(BackendServer server) {
        LiveApi.install(server);
        LoginApi.install(server);
        VpnApi.install(server);
        SearchApi.install(server);
        HomeApi.install(server);
        PersonalApi.install(server);
        PublishApi.install(server);
        TgApi.install(server);
    }

    public final File dataDir;
    /** The paths called, in order, for the tests to read. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, JsonElement> data = new ConcurrentHashMap<>();
    private HttpServer http;
    private HttpsServer https;

    /** A server whose state lives in workDir, first filled with a copy of stubs/server/data. */
    public BackendServer(File workDir) throws IOException {
        dataDir = workDir;
        dataDir.mkdirs();
        File seed = new File(home(), "data");
        File[] files = seed.listFiles();
        if (files != null) {
            for (File file : files) {
                File copy = new File(dataDir, file.getName());
                if (!copy.exists()) {
                    Files.copy(file.toPath(), copy.toPath());
                }
            }
        }
        installAll(this);
    }

    /** stubs/server, found from the working directory (the project root or stubs/server). */
    static File home() {
        File here = new File("stubs/server");
        return here.isDirectory() ? here : new File(".");
    }

    /** Serves a path; a path that ends with '/' serves every path under it. */
    public void handle(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** Starts on 127.0.0.1; port 0 takes a free one, -1 leaves that protocol out. */
    public BackendServer start(int httpPort, int httpsPort) throws Exception {
        if (httpPort >= 0) {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
            http.createContext("/", this::answer);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
        }
        if (httpsPort >= 0) {
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls()));
            https.createContext("/", this::answer);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
        }
        return this;
    }

    /** host:port of the HTTP listener. */
    public String httpDomain() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    /** host:port of the HTTPS listener. */
    public String httpsDomain() {
        return "127.0.0.1:" + https.getAddress().getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
    }

    /**
     * The data file name.json of the working folder, read once and then kept in memory, with
     * "{backend.port}" filled in with the HTTP port and "{backend.https.port}" (the seeded media's
     * address, UploadApi) with the HTTPS port.
     */
    public synchronized JsonElement load(String name) throws IOException {
        JsonElement json = data.get(name);
        if (json == null) {
            File file = new File(dataDir, name + ".json");
            String text = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "{}";
            json = JsonParser.parseString(text.replace("{backend.port}", httpDomain().split(":")[1])
                    .replace("{backend.https.port}", httpsDomain().split(":")[1]));
            data.put(name, json);
        }
        return json;
    }

    /**
     * Writes the data file name.json back to the working folder, with this server's addresses as
     * the placeholders that {@link #load} fills in.
     */
    public synchronized void save(String name) throws IOException {
        String text = load(name).toString().replace(httpsDomain(), "127.0.0.1:{backend.https.port}")
                .replace(httpDomain(), "127.0.0.1:{backend.port}");
        Files.write(new File(dataDir, name + ".json").toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private Handler find(String path) {
        Handler handler = handlers.get(path);
        String best = null;
        if (handler == null) {
            for (String prefix : handlers.keySet()) {
                if (prefix.endsWith("/") && path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                    best = prefix;
                }
            }
            handler = best == null ? null : handlers.get(best);
        }
        return handler;
    }

    private void answer(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            calls.add(path);
            byte[] body = exchange.getRequestBody().readAllBytes();
            Map<String, String> headers = new TreeMap<>();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String type = headers.get("content-type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                query.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
            }
            Handler handler = find(path);
            Response response = handler == null ? Response.status(404)
                    : handler.handle(new Request(exchange.getRequestMethod(), path, query, headers, body));
            response.headers.forEach((k, v) -> exchange.getResponseHeaders().add(k, v));
            if (response.body == null || response.body.length == 0) {
                exchange.sendResponseHeaders(response.status, -1);
            } else {
                exchange.sendResponseHeaders(response.status, response.body.length);
                exchange.getResponseBody().write(response.body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    /** The private key of stubs/native/toolkit_keys.h, under which the app's encrypted calls send their RC4 key. */
    public static synchronized PrivateKey privateKey() throws Exception {
        if (privateKey == null) {
            String n = null;
            String d = null;
            for (String line : Files.readAllLines(new File(home(), "../native/toolkit_keys.h").toPath())) {
                String[] p = line.trim().split("\\s+");
                if (p.length == 3 && p[1].equals("TOOLKIT_RSA_N")) {
                    n = p[2].replace("\"", "");
                }
                if (p.length == 3 && p[1].equals("TOOLKIT_RSA_D")) {
                    d = p[2].replace("\"", "");
                }
            }
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateKeySpec(new BigInteger(n, 16), new BigInteger(d, 16)));
        }
        return privateKey;
    }

    private static PrivateKey privateKey;

    public static byte[] rc4(byte[] key, byte[] data) throws Exception {
        Cipher rc4 = Cipher.getInstance("ARCFOUR");
        rc4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
        return rc4.doFinal(data);
    }

    /**
     * An answer as the app's encrypted calls take it: RC4'd under a new key, which AES-KEY carries
     * encrypted with the private key.
     */
    public static Response encrypted(JsonElement answer) throws Exception {
        String key = UUID.randomUUID().toString().replace("-", "");
        Response response = new Response(200, "application/json; charset=utf-8",
                Base64.getEncoder().encode(rc4(key.getBytes(StandardCharsets.UTF_8), answer.toString().getBytes(StandardCharsets.UTF_8))));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, privateKey());
        response.headers.put("AES-KEY", Base64.getEncoder().encodeToString(rsa.doFinal(key.getBytes(StandardCharsets.UTF_8))));
        return response;
    }

    /** The request's parameter, opened with the RC4 key of its AES-KEY header (as it came without one). */
    static String decrypt(Request request) throws Exception {
        String parameter = request.param("parameter");
        String encryptedKey = request.header("AES-KEY");
        if (encryptedKey == null) {
            return parameter;
        }
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, privateKey());
        byte[] key = rsa.doFinal(Base64.getMimeDecoder().decode(encryptedKey));
        return new String(rc4(key, Base64.getMimeDecoder().decode(parameter)), StandardCharsets.UTF_8);
    }

    /** TLS with stubs/server/local-tls.pem, the certificate the app pins. */
    public static SSLContext tls() throws Exception {
        String pem = new String(Files.readAllBytes(new File(home(), "local-tls.pem").toPath()), StandardCharsets.US_ASCII);
        String key = pem.substring(pem.indexOf("-----BEGIN PRIVATE KEY-----") + 27, pem.indexOf("-----END PRIVATE KEY-----"));
        Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(
                new ByteArrayInputStream(pem.substring(pem.indexOf("-----BEGIN CERTIFICATE-----")).getBytes(StandardCharsets.US_ASCII)));
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null);
        store.setKeyEntry("tls", KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(key))), new char[0], new Certificate[]{cert});
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, new char[0]);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        return tls;
    }

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int httpsPort = args.length > 1 ? Integer.parseInt(args[1]) : 8443;
        Path work = Paths.get(args.length > 2 ? args[2] : "target/backend");
        BackendServer server = new BackendServer(work.toFile()).start(httpPort, httpsPort);
        System.out.println("backend on http://" + server.httpDomain() + " and https://" + server.httpsDomain() + ", data in " + work);
    }
}
