package com.valviza.unblock.free.accelerator.top;

import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The backend stand-in for the VPN client's tests, in a fresh working folder, with the app's API
 * domain (vpn.api.domain) and statistics URL (vpn.stat.url) pointed at it.
 */
final class VpnBackend {
    final BackendServer server;
    private final String apiDomain = System.getProperty("vpn.api.domain");
    private final String statUrl = System.getProperty("vpn.stat.url");

    VpnBackend() throws Exception {
        server = new BackendServer(Files.createTempDirectory("backend").toFile()).start(0, 0);
        System.setProperty("vpn.api.domain", server.httpsDomain());
        System.setProperty("vpn.stat.url", "http://" + server.httpDomain() + "/livestatistics");
    }

    /** Stops the server and gives the settings back the values they had. */
    void stop() {
        restore("vpn.api.domain", apiDomain);
        restore("vpn.stat.url", statUrl);
        server.stop();
    }

    private static void restore(String name, String value) {
        if (value == null) {
            System.clearProperty(name);
        } else {
            System.setProperty(name, value);
        }
    }

    /** Runs the main looper until the condition holds (at most 40 s). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 40000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
