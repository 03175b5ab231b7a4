package speeder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the speed-test library (a Go binding whose code can't be had). runTestSpeed
 * connects to the server the ServerInfo names (its third argument, "host:port") and asks it for
 * the check URL it is given (an HTTP GET over that connection, the server as the proxy); the
 * reply's status line is the first line and its code the status code. runUDPDNSLookup resolves
 * the host through the system resolver. The timeout is the config's first value in seconds, 5 s
 * without a config. The binding's objects are kept by the JNI stand-in libgojni.
 */
public abstract class Speeder {
    static {
        System.loadLibrary("gojni");
    }

    private Speeder() {
    }

    public static void touch() {
    }

    public static SpeedTestResult runTestSpeed(String host, ServerInfo server, UserInfo user, SpeedTestConfig config) {
        SpeedTestResult result = new SpeedTestResult();
        String address = (String) field(server, 2);
        try (Socket socket = new Socket()) {
            int colon = address.lastIndexOf(':');
            socket.connect(new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1))),
                    timeout(config));
            socket.setSoTimeout(timeout(config));
            socket.getOutputStream().write(("GET " + host + " HTTP/1.1\r\nHost: " + URI.create(host).getAuthority()
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1)).readLine();
            HTTPResponse response = new HTTPResponse();
            response.setFirstLine(line);
            response.setStatusCode(Long.parseLong(line.split(" ")[1]));
            result.setResp(response);
        } catch (Exception e) {
            result.setErr(error(e));
        }
        return result;
    }

    public static DNSLookupResult runUDPDNSLookup(String host, String dns, ServerInfo server, SpeedTestConfig config) {
        DNSLookupResult result = new DNSLookupResult();
        try {
            result.setResp(InetAddress.getByName(host).getHostAddress());
        } catch (Exception e) {
            result.setErr(error(e));
        }
        return result;
    }

    private static int timeout(SpeedTestConfig config) {
        double seconds = config == null ? 0 : number(config, 0);
        return seconds > 0 ? (int) (seconds * 1000) : 5000;
    }

    private static SpeedTestError error(Exception e) {
        SpeedTestError error = new SpeedTestError();
        error.setMessage(String.valueOf(e.getMessage()));
        error.setCause(e);
        return error;
    }

    /** An object argument the binding object was made with. */
    private static native Object field(Object proxy, int index);

    /** A number argument the binding object was made with. */
    private static native double number(Object proxy, int index);
}
