package com.vv51.vpn.config;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.vv51.vpn.config.entities.http.ApiDomain;
import com.vv51.vpn.config.mmkv.MmKvManager;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

import backend.BackendServer;

/**
 * The backend on 127.0.0.1 for the tests: HTTPS with stubs/server/local-tls.pem (which the test
 * JVM trusts, see pom.xml), answering HttpComm's encrypted GETs as the backend does (the body RC4'd
 * under a key sent in AES-KEY, made with the private key of stubs/native/toolkit_keys.h). Paths in
 * {@link #files} are answered with their bytes as they are.
 */
public class LocalApiServer {
    public final List<String> paths = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public volatile int status = 200;
    public volatile String json = "{}";
    private final HttpsServer server;

    public LocalApiServer() throws Exception {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(BackendServer.tls()));
        server.createContext("/", this::answer);
        server.start();
    }

    /** host:port, as the API domain list holds it. */
    public String domain() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        if (sDomainSetting != null) {
            System.setProperty("vv51.api.domain", sDomainSetting);
        }
    }

    /** The test JVM's vv51.api.domain setting, put aside while a test uses its own domain list. */
    private static String sDomainSetting;

    private void answer(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            paths.add(path);
            byte[] body = files.get(path);
            if (body == null && status == 200) {
                String responseKey = "c0ffee00c0ffee00c0ffee00c0ffee00";
                body = Base64.getEncoder().encode(BackendServer.rc4(responseKey.getBytes(StandardCharsets.UTF_8), json.getBytes(StandardCharsets.UTF_8)));
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(Cipher.ENCRYPT_MODE, BackendServer.privateKey());
                exchange.getResponseHeaders().add("AES-KEY",
                        Base64.getEncoder().encodeToString(rsa.doFinal(responseKey.getBytes(StandardCharsets.UTF_8))));
            }
            if (body == null) {
                exchange.sendResponseHeaders(status, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
        } catch (Exception e) {
            paths.add(e.toString());
        } finally {
            exchange.close();
        }
    }

    /**
     * Makes the app's API domain list (MMKV "CONFIG") hold only these domains (type 1, or type 2
     * where given as "2:host"; at least one of type 1), the first in use. The built-in seeds are
     * kept in it as failed and before them, so that the app neither adds them back nor turns to
     * them (when all have failed it starts again from the last of type 1).
     */
    public static void useApiDomains(String... domains) {
        String setting = System.clearProperty("vv51.api.domain");
        if (setting != null) {
            sDomainSetting = setting;
        }
        List<ApiDomain> list = new ArrayList<>();
        for (String seed : new String[]{"cdn.beta-host.example", "203.0.113.7"}) {
            ApiDomain failed = new ApiDomain(seed, 1);
            failed.setStateType(3);
            list.add(failed);
        }
        for (String domain : domains) {
            boolean function = domain.startsWith("2:");
            list.add(new ApiDomain(function ? domain.substring(2) : domain, function ? 2 : 1));
        }
        MmKvManager.CONFIG.updateDomainList(list);
        ApiDomainHelper.getInstance().findApiDomainCanUse();
    }
}
