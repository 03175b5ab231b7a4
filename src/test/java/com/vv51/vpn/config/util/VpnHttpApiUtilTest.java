package com.vv51.vpn.config.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.tencent.mmkv.MMKV;
import com.vv51.base.net.HttpResultException;
import com.vv51.upgrade.internel.http.UpdateInfoRsp;
import com.vv51.vpn.config.LocalApiServer;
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

/**
 * GETs through the API domain list, on two backends on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class VpnHttpApiUtilTest {

    private static final String UPDATE = "/topvpn/tgconf/getUpdateInfoConfig.htm";
    private LocalApiServer down;
    private LocalApiServer up;

    @Before
    public void setUp() throws Exception {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        down = new LocalApiServer();
        down.status = 502;
        up = new LocalApiServer();
        up.json = "{\"retCode\":1000,\"result\":{\"updateInfo\":{\"updateVersion\":\"1.0.2\"}}}";
    }

    @After
    public void tearDown() {
        down.stop();
        up.stop();
    }

    private UpdateInfoRsp get() {
        return VpnHttpApiUtil.requestByGetMethod(VpnHttpApiUtil.getConf().getUpdateInfoConfig(), UpdateInfoRsp.class)
                .timeout(30, TimeUnit.SECONDS).toBlocking().single();
    }

    /** The HTTP result that the GET fails with. */
    private String failure() {
        try {
            get();
        } catch (RuntimeException e) {
            return ((HttpResultException) e.getCause()).getResult().name();
        }
        throw new AssertionError("no error");
    }

    /** The state of each domain in the stored list, seeds left out. */
    private static List<Integer> states() {
        List<ApiDomain> list = MmKvManager.CONFIG.getDomainList();
        Integer[] states = new Integer[list.size() - 2];
        for (int i = 2; i < list.size(); i++) {
            states[i - 2] = list.get(i).getStateType();
        }
        return Arrays.asList(states);
    }

    @Test
    public void failingDomainIsSwitchedForTheNextOne() {
        LocalApiServer.useApiDomains(down.domain(), up.domain());

        assertEquals("1.0.2", get().getResult().getUpdateInfo().getUpdateVersion());

        assertEquals(Collections.singletonList(UPDATE), down.paths);
        assertEquals(Collections.singletonList(UPDATE), up.paths);
        assertEquals(Arrays.asList(3, 2), states());
    }

    @Test
    public void functionDomainIsAskedForTheFunctionNameOnly() {
        LocalApiServer.useApiDomains(down.domain(), "2:" + up.domain());

        assertEquals("1.0.2", get().getResult().getUpdateInfo().getUpdateVersion());

        assertEquals(Collections.singletonList("/getUpdateInfoConfig"), up.paths);
    }

    @Test
    public void failoverGivesUpAfterTenSwitchesAndAtOnceWithoutNetwork() {
        LocalApiServer.useApiDomains(down.domain(), up.domain());
        up.status = 502;
        assertEquals("eNone", failure());
        assertEquals(11, down.paths.size() + up.paths.size());

        LocalApiServer.useApiDomains(down.domain(), up.domain());
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("eNetworkNotAvailable", failure());
        assertEquals(11, down.paths.size() + up.paths.size());
        assertEquals(Arrays.asList(2, 1), states());
    }
}
