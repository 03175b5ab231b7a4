package com.valviza.unblock.free.accelerator.top;

import static backend.LocalBackend.waitFor;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;

import backend.BackendServer;
import backend.LocalBackend;

/**
 * A test of the VPN client against the backend stand-in, with the app's API domain
 * (vpn.api.domain) and statistics URL (vpn.stat.url) pointed at it, once the app's services are
 * created.
 */
abstract class VpnTest {
    BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = LocalBackend.start();
        System.setProperty("vpn.api.domain", server.httpsDomain());
        System.setProperty("vpn.stat.url", "http://" + server.httpDomain() + "/livestatistics");
        assertTrue(waitFor(() -> AcceleratorApplication.getInstance().getServiceWrapper().isCreated()));
    }

    @After
    public void stopBackend() {
        server.stop();
    }
}
