/*
 * Runs the VPN engine the way the app starts it, on top of VpnTest's server. One test runs the
 * bootstrap that fills the user, config, proxy-app and server stores. Another connects through the
 * service: it registers for broadcasts, loads servers, starts the service through Robolectric's
 * controller, checks traffic, then stops it. The failover test seeds the stored domain list so the
 * helper first picks an address that refuses connections, then checks that a real request moves to
 * the server's domain and that rewritten URLs keep their encoded parameters.
 */
package com.valviza.unblock.free.accelerator.top;

import static backend.LocalBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.belvetec.ang.service.TgV2RayVpnService;
import com.belvetec.ang.traffic.TrafficStatBean;
import com.belvetec.ang.traffic.TrafficStatManager;
import com.belvetec.ang.util.MessageUtil;
import com.belvetec.ang.util.MmkvManager;
import com.valviza.unblock.free.accelerator.top.main.InitMainHttp;
import com.valviza.unblock.free.accelerator.top.mmkv.MmKvManagerXpn;
import com.valviza.unblock.free.accelerator.top.repository.RepositoryService;
import com.valviza.unblock.free.accelerator.top.repository.datasource.http.ApiDomainHelper;
import com.valviza.unblock.free.accelerator.top.repository.datasource.http.DataSourceHttpApi;
import com.valviza.unblock.free.accelerator.top.repository.entities.ApiDomain;
import com.valviza.unblock.free.accelerator.top.repository.entities.http.ConfigBean;
import com.valviza.unblock.free.accelerator.top.v2ray.V2RayConnectHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The VPN engine against the backend stand-in, started as the app starts it (ApplicationLoader):
 * the bootstrap, the connection through the fastest server and back, the API domain failover.
 */
@RunWith(RobolectricTestRunner.class)
public class VpnEngineTest extends VpnTest {

    @Test
    public void bootstrapFillsUserConfigAppsAndServers() throws Exception {
        // The bootstrap fills three separate stores, so the wait covers all three: two servers, a
        // loaded config and a non-empty proxy app set.
        InitMainHttp.INSTANCE.initHttpApiRequest(null);
        assertTrue(waitFor(() -> MmKvManagerXpn.SERVER.INSTANCE.decodeServerNetList().size() == 2
                && InitMainHttp.INSTANCE.getMConfig().getConfigBean() != null
                && !MmkvManager.INSTANCE.getProxyAppSet().isEmpty()));
        // The registered user gets an id above 100000 and a 32-character token.
        assertTrue(MmKvManagerXpn.USER.INSTANCE.getUserId() > 100000);
        assertEquals(32, MmKvManagerXpn.USER.INSTANCE.getUserToken().length());
        ConfigBean config = InitMainHttp.INSTANCE.getMConfig().getConfigBean();
        assertEquals("https://t.me/example_group", config.getResult().getTgGroupAndroid());
        assertEquals("org.telegram.messenger.regular", MmkvManager.INSTANCE.getProxyAppSet().get(0).getPackageName());
        assertEquals("Fast line", MmKvManagerXpn.SERVER.INSTANCE.decodeServerNetList().get(1).getLinkName());
    }

    @Test
    public void autoSelectConnectsThroughTheFastestServerAndStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Stores -1 as the selected server before connecting; the connection is later expected to
        // use resource ID 2.
        MmKvManagerXpn.SERVER.INSTANCE.saveServerNetSelect(-1);
        // Registers for the connection broadcasts before starting, so the state changes below
        // reach getConnectState.
        V2RayConnectHelper.INSTANCE.registerBroadcast();
        V2RayConnectHelper.INSTANCE.requestServerList(false);
        assertTrue(waitFor(() -> MmKvManagerXpn.SERVER.INSTANCE.decodeServerNetList().size() == 2));

        V2RayConnectHelper.INSTANCE.startV2Ray(app);
        // Robolectric only records a started service, so the test builds TgV2RayVpnService from
        // that intent and runs create and startCommand itself.
        assertTrue(waitFor(() -> shadowOf(app).peekNextStartedService() != null));
        Intent start = shadowOf(app).getNextStartedService();
        ServiceController<TgV2RayVpnService> service = Robolectric.buildService(TgV2RayVpnService.class, start).create().startCommand(0, 1);
        // Waits for the connect state LiveData to read 3; at the end of the test it returns to 0.
        assertTrue(waitFor(() -> Integer.valueOf(3).equals(V2RayConnectHelper.INSTANCE.getConnectState().getValue())));
        assertEquals(2, V2RayConnectHelper.INSTANCE.getServerConfig().getResourceID());
        assertTrue(MessageUtil.INSTANCE.isServiceRunning());
        List<TrafficStatBean> traffic = new ArrayList<>();
        // One statistics pass delivers one bean to the list, and non-zero up and down totals show
        // traffic went through the running service.
        new TrafficStatManager(traffic::add).trafficStatisticsAction();
        assertTrue(traffic.get(0).getTrafficUpTotal() > 0 && traffic.get(0).getTrafficDownTotal() > 0);

        // stopService is only recorded by the shadow, so destroy runs the service's teardown that
        // drives the state back to 0.
        V2RayConnectHelper.INSTANCE.stopService(app, false);
        assertEquals(TgV2RayVpnService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertTrue(waitFor(() -> Integer.valueOf(0).equals(V2RayConnectHelper.INSTANCE.getConnectState().getValue())));
        assertFalse(MessageUtil.INSTANCE.isServiceRunning());
    }

    @Test
    public void aDeadDomainFailsOverToTheNextOne() throws Exception {
        // Clears vpn.api.domain so the helper chooses from the stored domain list instead.
        System.clearProperty("vpn.api.domain");
        ApiDomainHelper helper = ApiDomainHelper.getInstance();
        // the built-in seeds stand first as failed, so that the app neither adds them back nor turns to them
        List<ApiDomain> domains = new ArrayList<>();
        for (String seed : new String[]{"edge-one.example", "203.0.113.7", "api.mirror-one.example"}) {
            // The second argument is 3 for the name starting with "api." and 1 for the others.
            ApiDomain failed = new ApiDomain(seed, seed.startsWith("api.") ? 3 : 1);
            failed.setStateType(3);
            domains.add(failed);
        }
        // Port 1 on localhost refuses connections, so this entry is picked first but fails on use,
        // and the server's domain after it is what failover must reach.
        domains.add(new ApiDomain("127.0.0.1:1", 1));
        domains.add(new ApiDomain(server.httpsDomain(), 1));
        MmKvManagerXpn.CONFIG.INSTANCE.updateDomainList(domains);
        helper.findApiDomainCanUse();
        assertEquals("127.0.0.1:1", helper.getApiDomainCanUse().getDomain());
        DataSourceHttpApi api = AcceleratorApplication.getInstance().getServiceFactory()
                .getServiceProvider(RepositoryService.class).getDataSource(DataSourceHttpApi.class);
        List<Object> answers = new ArrayList<>();
        // Both the result and any error go into answers; a successful ConfigBean shows the request
        // was retried on the next domain, which the helper now reports.
        api.getAllConfig().subscribe(answers::add, answers::add);
        assertTrue(waitFor(() -> !answers.isEmpty()));
        assertTrue(((ConfigBean) answers.get(0)).isSuccess());
        assertEquals(server.httpsDomain(), helper.getApiDomainCanUse().getDomain());
        // a request moved to the new domain keeps its parameters as they were encoded
        String moved = helper.handlerUrl("https://127.0.0.1:1/topvpn/vip/login.htm?parameter=%7B%22password%22%3A%22a%2Bb%26c%22%7D");
        assertEquals("{\"password\":\"a+b&c\"}", Uri.parse(moved).getQueryParameter("parameter"));
    }
}
