/*
 * Tests VpnHttpApiUtil's GET across the stored API domain list, using two local BackendServers.
 * "down" answers with 502, and "up" serves the update-info answer under both the full path and the
 * bare function name. Each test sets the domain list with useApiDomains and runs a blocking GET
 * with a 30-second timeout. It then checks which server received which path and the state stored
 * for each domain. The failover test also shows the retry limit, and that nothing is sent when no
 * network is active.
 */
package com.vv51.vpn.config.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.JsonParser;
import com.tencent.mmkv.MMKV;
import com.vv51.base.net.HttpResultException;
import com.vv51.upgrade.internel.http.UpdateInfoRsp;
import com.vv51.vpn.config.entities.http.ApiDomain;
import com.vv51.vpn.config.mmkv.MmKvManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.LocalBackend;

/**
 * GETs through the API domain list, on two backend stand-ins: one that fails every call with 502,
 * one that answers the update check.
 */
@RunWith(RobolectricTestRunner.class)
public class VpnHttpApiUtilTest {

    private static final String UPDATE = "/topvpn/tgconf/getUpdateInfoConfig.htm";
    private BackendServer down;
    private BackendServer up;

    @Before
    public void setUp() throws Exception {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        down = LocalBackend.start();
        // With this one handler on "/", down answers 502 for every path it is asked.
        down.handle("/", request -> BackendServer.Response.status(502));
        up = LocalBackend.start();
        BackendServer.Handler update = request -> BackendServer.encrypted(
                JsonParser.parseString("{\"retCode\":1000,\"result\":{\"updateInfo\":{\"updateVersion\":\"1.0.2\"}}}"));
        up.handle(UPDATE, update);
        // The bare function name is the path a domain given with the "2:" prefix is asked for.
        up.handle("/getUpdateInfoConfig", update);
    }

    @After
    public void tearDown() {
        down.stop();
        up.stop();
        System.clearProperty("live.api.domain");
        System.setProperty("vv51.api.domain", "127.0.0.1:1");
    }

    private UpdateInfoRsp get() {
        // toBlocking().single() waits for the one result; failure() expects an error to come out
        // as a RuntimeException whose cause is the HttpResultException.
        return VpnHttpApiUtil.requestByGetMethod(VpnHttpApiUtil.getConf().getUpdateInfoConfig(), UpdateInfoRsp.class)
                .timeout(30, TimeUnit.SECONDS).toBlocking().single();
    }

    /** The HTTP result that the GET fails with. */
    private String failure() {
        try {
            get();
        } catch (RuntimeException e) {
            // The name of the HTTP result enum, such as eNone.
            return ((HttpResultException) e.getCause()).getResult().name();
        }
        // Reached only when the GET succeeded, which these callers treat as a test failure.
        throw new AssertionError("no error");
    }

    /** The state of each domain in the stored list, seeds left out. */
    private static List<Integer> states() {
        List<ApiDomain> list = MmKvManager.CONFIG.getDomainList();
        // The first two stored entries are skipped. With useApiDomains(down, up), that leaves one
        // state for each added domain, in the order given.
        Integer[] states = new Integer[list.size() - 2];
        for (int i = 2; i < list.size(); i++) {
            states[i - 2] = list.get(i).getStateType();
        }
        return Arrays.asList(states);
    }

    @Test
    public void failingDomainIsSwitchedForTheNextOne() {
        LocalBackend.useApiDomains(down.httpsDomain(), up.httpsDomain());

        // Down's 502 makes the client switch to up, which answers.
        assertEquals("1.0.2", get().getResult().getUpdateInfo().getUpdateVersion());

        assertEquals(Collections.singletonList(UPDATE), down.calls);
        assertEquals(Collections.singletonList(UPDATE), up.calls);
        // After the switch, the failed domain is stored with state 3 and the one that answered
        // with state 2.
        assertEquals(Arrays.asList(3, 2), states());
    }

    @Test
    public void functionDomainIsAskedForTheFunctionNameOnly() {
        // With the "2:" prefix, up is asked for the function name instead of the full update path.
        LocalBackend.useApiDomains(down.httpsDomain(), "2:" + up.httpsDomain());

        assertEquals("1.0.2", get().getResult().getUpdateInfo().getUpdateVersion());

        assertEquals(Collections.singletonList("/getUpdateInfoConfig"), up.calls);
    }

    @Test
    public void failoverGivesUpAfterTenSwitchesAndAtOnceWithoutNetwork() {
        LocalBackend.useApiDomains(down.httpsDomain(), up.httpsDomain());
        // Both domains now fail, so the client keeps switching between them.
        up.handle(UPDATE, request -> BackendServer.Response.status(502));
        assertEquals("eNone", failure());
        // 11 calls are the first try plus ten switches, after which the GET fails with eNone.
        assertEquals(11, down.calls.size() + up.calls.size());

        // Setting the list again before the no-network case gives that case a fresh domain list.
        LocalBackend.useApiDomains(down.httpsDomain(), up.httpsDomain());
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("eNetworkNotAvailable", failure());
        // The total is still 11, so without an active network the GET fails without sending any
        // request.
        assertEquals(11, down.calls.size() + up.calls.size());
        assertEquals(Arrays.asList(2, 1), states());
    }
}
