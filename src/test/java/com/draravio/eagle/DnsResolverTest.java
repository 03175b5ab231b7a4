/*
 * Robolectric tests of DNSResolver against a local HTTP DNS service on a free port. The server
 * decrypts the asked domain into askedDomain and always answers two addresses with a TTL of 120,
 * both directions DES-encrypted and hex-coded. Resolver results come back through a stub manager
 * that stores the model and counts down a latch, so each test waits on the latch or on
 * askedDomain.
 */
package com.draravio.eagle;

import static backend.LocalBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draravio.eagle.dnsresolve.DNSResolveExcutor;
import com.draravio.eagle.dnsresolve.DNSResolveManager;
import com.draravio.eagle.dnsresolve.DNSResolver;
import com.draravio.eagle.dnsresolve.IDNSResolveManager;
import com.draravio.eagle.model.DomainModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class DnsResolverTest {

    private HttpServer server;
    /**
     * Written by the server's thread and read by the test thread, hence volatile.
     */
    private volatile String askedDomain;

    /** The HTTP DNS service: takes the DES-hex domain of ?dn=, answers "ips,ttl" the same way. */
    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, read back for the property below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/d", exchange -> {
            try {
                String query = exchange.getRequestURI().getQuery();
                // Takes the text between "dn=" and the next '&'; with no '&' after it, indexOf
                // gives -1, substring throws and the request answers 500.
                String dn = query.substring(query.indexOf("dn=") + 3, query.indexOf('&', query.indexOf("dn=")));
                askedDomain = new String(des(Cipher.DECRYPT_MODE, DNSResolveExcutor.hexStringToBytes(dn)), StandardCharsets.UTF_8);
                // The body has two ';'-separated addresses and a TTL of 120, which the first test
                // checks as 2 entries and 120.
                byte[] body = DNSResolveExcutor.bytesToHexString(
                        des(Cipher.ENCRYPT_MODE, "192.0.2.7;192.0.2.8,120,0".getBytes(StandardCharsets.UTF_8))).getBytes();
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } catch (Exception e) {
                // Any failure answers 500 with no body (length -1).
                exchange.sendResponseHeaders(500, -1);
            }
        });
        server.start();
        // Points the resolver at this server's chosen port under eagle.dns.server.
        System.setProperty("eagle.dns.server", "127.0.0.1:" + server.getAddress().getPort());
        // Gives the application context to DnsResolution before any resolver runs.
        DnsResolution.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Cleared so the next test starts without the previous server's address.
        System.clearProperty("eagle.dns.server");
    }

    /**
     * The same cipher and key serve both directions, so decrypting what the resolver sent yields
     * the plain domain.
     */
    private static byte[] des(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec("YOUR_KEY".getBytes(StandardCharsets.UTF_8), "DES"));
        return cipher.doFinal(data);
    }

    /**
     * Of the manager's callbacks only updateMonitorData matters: it keeps the latest model in
     * resolved[0] and counts the latch down once per result.
     */
    private static DNSResolver resolver(CountDownLatch done, DomainModel[] resolved) {
        return new DNSResolver(new IDNSResolveManager() {
            public void notifyResolverDataOverdue(String domain) { }
            public void onNetWorkChange() { }
            public void reResolveDomains() { }
            public void registerNetWorkStateReceiver() { }
            public void updateMonitorData(String domain, DomainModel domainModel) {
                resolved[0] = domainModel;
                done.countDown();
            }
        });
    }

    @Test
    public void resolvesADomainThroughTheHttpDnsService() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        DomainModel[] resolved = new DomainModel[1];

        // Resolution is asynchronous; the latch is what shows the callback arrived.
        resolver(done, resolved).reResolveDomain("api.example.org");

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("api.example.org", askedDomain);
        assertEquals(2, resolved[0].ipModelArr.size());
        assertEquals(120, resolved[0].ttl);
        // the TTL is in seconds: the record lasts 120 s plus the minute of grace, each address 120 s
        assertEquals(180_000, resolved[0].expireTime - resolved[0].lastResolveTime);
        // Each address expires after the TTL alone: 120 s × 1000 = 120_000 ms after the last
        // resolve.
        assertEquals(120_000, resolved[0].ipModelArr.get(0).expireTime - resolved[0].lastResolveTime);
    }

    /** Many more domains at once than the pool has threads: each is still resolved. */
    @Test
    public void twentyDomainsAtOnceAreAllResolved() throws Exception {
        // One count per domain, so the wait succeeds only if all twenty callbacks arrive within 10
        // s.
        CountDownLatch done = new CountDownLatch(20);
        // The shared one-slot array is overwritten by each result; only the latch count is
        // checked.
        DNSResolver resolver = resolver(done, new DomainModel[1]);

        for (int i = 1; i <= 20; i++) {
            resolver.reResolveDomain("a" + i + ".example.org");
        }

        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** A record past its expiry is resolved again, without anyone asking for the domain. */
    @Test
    public void anExpiredRecordIsResolvedAgain() throws Exception {
        // The record has no addresses and no times set, which the manager treats as already
        // expired.
        DomainModel expired = new DomainModel();
        expired.domain = "old.example.org";
        expired.ipModelArr = new ArrayList<>();

        new DNSResolveManager(RuntimeEnvironment.getApplication()).updateMonitorData("old.example.org", expired);

        // waitFor runs the main looper for up to 40 s until the server has seen a request for this
        // domain.
        assertTrue(waitFor(() -> "old.example.org".equals(askedDomain)));
    }
}
