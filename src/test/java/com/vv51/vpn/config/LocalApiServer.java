package com.vv51.vpn.config;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.vv51.vpn.config.entities.http.ApiDomain;
import com.vv51.vpn.config.mmkv.MmKvManager;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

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
    private final PrivateKey backendKey;

    public LocalApiServer() throws Exception {
        String pem = new String(Files.readAllBytes(Paths.get("stubs/server/local-tls.pem")), StandardCharsets.US_ASCII);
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

        String n = null, d = null;
        for (String line : Files.readAllLines(Paths.get("stubs/native/toolkit_keys.h"))) {
            String[] p = line.split("\\s+");
            if (p.length == 3 && p[1].equals("TOOLKIT_RSA_N")) n = p[2].replace("\"", "");
            if (p.length == 3 && p[1].equals("TOOLKIT_RSA_D")) d = p[2].replace("\"", "");
        }
        backendKey = KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateKeySpec(new BigInteger(n, 16), new BigInteger(d, 16)));

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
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
                Cipher rc4 = Cipher.getInstance("ARCFOUR");
                rc4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(responseKey.getBytes(StandardCharsets.UTF_8), "ARCFOUR"));
                body = Base64.getEncoder().encode(rc4.doFinal(json.getBytes(StandardCharsets.UTF_8)));
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(Cipher.ENCRYPT_MODE, backendKey);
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
