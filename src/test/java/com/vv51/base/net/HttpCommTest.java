/*
 * Drives HttpComm.get against a JDK HttpServer on a free local port, using the key values read
 * from stubs/native/toolkit_keys.h. For /api/echo the handler first RSA-decrypts the request key
 * from the AES-KEY header and uses it with ARCFOUR to decrypt the parameter query. It then checks
 * the x-key signature and records what it saw in seen. Finally it answers with JSON encrypted
 * under a fixed key, which it returns RSA-encrypted in the same header. Two other paths answer
 * with a 504 and with a truncated compressed body, to show that failures still reach the callback.
 */
package com.vv51.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.vv51.base.ApplicationHolder;
import com.vv51.base.SystemInformation;
import com.vv51.base.util.Md5;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.RSAPrivateKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * HttpComm's encrypted, signed GET against a server on 127.0.0.1 that holds the private key of
 * stubs/native/toolkit_keys.h, as the backend does.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpCommTest {

    /**
     * The reply body. Its non-ASCII name checks that the text survives encryption and decoding as
     * UTF-8 unchanged.
     */
    private static final String JSON = "{\"retCode\":1000,\"result\":{\"name\":\"تست\"}}";

    /**
     * Values of the header's #define lines, keyed by macro name.
     */
    private final Map<String, String> keys = new HashMap<>();
    /**
     * What the echo handler observed. It is written on the server's thread and read by the test
     * once the callback has fired; error holds any exception the handler caught.
     */
    private final Map<String, String> seen = new HashMap<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        ApplicationHolder.setApplication(RuntimeEnvironment.getApplication());
        // The path is relative to the working directory. A line is kept only when it splits on
        // whitespace into exactly three tokens starting with #define, so #define NAME "value" maps
        // NAME to value with its quotes removed. Any other line is skipped.
        for (String line : Files.readAllLines(Paths.get("stubs/native/toolkit_keys.h"))) {
            String[] p = line.split("\\s+");
            if (p.length == 3 && p[0].equals("#define")) keys.put(p[1], p[2].replace("\"", ""));
        }
        // Port 0 lets the system pick a free port, which the tests read back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/echo", this::answer);
        server.createContext("/api/busy", exchange -> {
            // A 504 with length -1 sends no body, and the test expects the client to report it as
            // eNetworkTimeOut.
            exchange.sendResponseHeaders(504, -1);
            exchange.close();
        });
        server.createContext("/api/cut", exchange -> {
            // a compressed answer (X-ENC: G) that ends halfway through its deflate stream
            Deflater deflater = new Deflater();
            deflater.setInput(JSON.getBytes(StandardCharsets.UTF_8));
            deflater.finish();
            byte[] whole = new byte[256];
            // deflate returns how many compressed bytes it wrote into whole, and copyOf keeps the
            // first half of them. For example, 40 written bytes give a 20-byte body whose stream
            // stops midway.
            byte[] cut = Arrays.copyOf(whole, deflater.deflate(whole) / 2);
            exchange.getResponseHeaders().add("X-ENC", "G");
            exchange.sendResponseHeaders(200, cut.length);
            exchange.getResponseBody().write(cut);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Cipher rsa(int mode) throws Exception {
        // The modulus and private exponent are parsed as hexadecimal. The same private key serves
        // both directions: it decrypts the request's key and encrypts the reply's key.
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateKeySpec(
                new BigInteger(keys.get("TOOLKIT_RSA_N"), 16), new BigInteger(keys.get("TOOLKIT_RSA_D"), 16)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        return cipher;
    }

    private static byte[] rc4(byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("ARCFOUR");
        // The UTF-8 bytes of the key string form the ARCFOUR key. Because this is a stream cipher,
        // the same call both encrypts and decrypts.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "ARCFOUR"));
        return cipher.doFinal(data);
    }

    /** The query with its pairs in key order, as the signature covers it. */
    private static String sorted(String query) {
        String[] pairs = query.split("&");
        // Whole pairs are sorted case-insensitively, so "b=two&a=1" becomes "a=1&b=two".
        java.util.Arrays.sort(pairs, String.CASE_INSENSITIVE_ORDER);
        return String.join("&", pairs);
    }

    private void answer(HttpExchange exchange) {
        try {
            // The request key arrives in the AES-KEY header, RSA-encrypted and then
            // Base64-encoded.
            String requestKey = new String(rsa(Cipher.DECRYPT_MODE).doFinal(
                    Base64.getDecoder().decode(exchange.getRequestHeaders().getFirst("AES-KEY"))), StandardCharsets.UTF_8);
            // The raw query is expected to be parameter= followed by the encrypted query. Removing
            // the name and URL-decoding leaves Base64 text, which the MIME decoder accepts even
            // when it is broken into lines.
            String parameter = URLDecoder.decode(exchange.getRequestURI().getRawQuery().replace("parameter=", ""), "UTF-8");
            String query = new String(rc4(Base64.getMimeDecoder().decode(parameter), requestKey), StandardCharsets.UTF_8);
            seen.put("query", query);
            seen.put("mid", exchange.getRequestHeaders().getFirst("X-MID"));
            // The x-key header must equal the MD5 of X-MID, then x-ts, then the sorted plain
            // query, then TOOLKIT_TKEY, joined with no separator. The outcome is stored as "true"
            // or "false". A missing x-key header makes equals throw, and the failure lands in the
            // error entry.
            seen.put("signed", String.valueOf(exchange.getRequestHeaders().getFirst("x-key").equals(
                    Md5.getMd5(exchange.getRequestHeaders().getFirst("X-MID") + exchange.getRequestHeaders().getFirst("x-ts")
                            + sorted(query) + keys.get("TOOLKIT_TKEY")))));
            String responseKey = "c0ffee00c0ffee00c0ffee00c0ffee00";
            // The reply is the JSON encrypted with ARCFOUR under that key, then Base64-encoded.
            byte[] body = Base64.getEncoder().encode(rc4(JSON.getBytes(StandardCharsets.UTF_8), responseKey));
            exchange.getResponseHeaders().add("AES-KEY",
                    Base64.getEncoder().encodeToString(rsa(Cipher.ENCRYPT_MODE).doFinal(responseKey.getBytes(StandardCharsets.UTF_8))));
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        } catch (Exception e) {
            // A failure is recorded instead of thrown, so the test sees it through the error entry
            // rather than only as a timeout.
            seen.put("error", e.toString());
        } finally {
            // Closing in every case ends the exchange, so the client is not left waiting for a
            // response.
            exchange.close();
        }
    }

    private String resultOf(String url) throws Exception {
        // The callback may run on another thread. The latch blocks the test until the callback
        // fires, for up to 20 seconds, and the one-element array carries the result name out of
        // the lambda.
        CountDownLatch done = new CountDownLatch(1);
        String[] answer = new String[1];
        new HttpComm().get(url, true, (result, u, msg) -> {
            answer[0] = result.name();
            done.countDown();
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return answer[0];
    }

    @Test
    public void missingUrlAndGatewayTimeoutReachTheCallback() throws Exception {
        assertEquals("eUrlIllegal", resultOf(null));
        assertEquals("eNetworkTimeOut", resultOf("http://127.0.0.1:" + server.getAddress().getPort() + "/api/busy?a=1"));
    }

    @Test
    public void compressedAnswerCutShortStillReachesTheCallback() throws Exception {
        // Only that some result arrives is checked: the cut stream must not leave the callback
        // uncalled.
        assertNotNull(resultOf("http://127.0.0.1:" + server.getAddress().getPort() + "/api/cut?a=1"));
    }

    @Test
    public void encryptedSignedGetIsAnsweredAndDecrypted() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/echo?b=two&a=1";
        CountDownLatch done = new CountDownLatch(1);
        String[] answer = new String[2];
        new HttpComm().get(url, true, (result, u, msg) -> {
            answer[0] = result.name();
            answer[1] = msg;
            done.countDown();
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(null, seen.get("error"));
        // The decrypted query keeps the URL's own order. The sorting happens only inside the
        // signature.
        assertEquals("b=two&a=1", seen.get("query"));
        assertEquals("true", seen.get("signed"));
        // The X-MID header carries the device id, which has to pass SystemInformation.isMidValid.
        assertTrue(SystemInformation.isMidValid(seen.get("mid")));
        assertEquals("eSuccessful", answer[0]);
        // The callback's message is the decrypted reply, which must equal JSON exactly.
        assertEquals(JSON, answer[1]);
    }
}
