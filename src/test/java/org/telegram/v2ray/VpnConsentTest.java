/*
 * Starts a local backend and the launcher, makes VpnService.prepare return a consent intent, runs
 * V2RayHelperTest.loseTheServer and idles the main looper for two seconds. The launcher must then
 * have started that intent for result with code 10001 while the connect state is still 0. Once
 * RESULT_OK comes back, the state must no longer be 0.
 */
package org.telegram.v2ray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.valviza.unblock.free.accelerator.top.v2ray.V2RayConnectHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;
import org.telegram.ui.LaunchActivity;

import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.LocalBackend;

/** The reconnect watcher with auto-connect on: the launcher that asked for the VPN consent connects once it is given. */
@RunWith(RobolectricTestRunner.class)
public class VpnConsentTest {

    @Test
    public void autoConnectAsksForTheVpnConsentAndStartsConnectingOnceGiven() throws Exception {
        BackendServer server = LocalBackend.start();
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent consent = new Intent("android.net.vpn.CONSENT");
        // A non-null prepare result means consent is still needed, so any connect attempt has to
        // ask for it before it can go on.
        ShadowVpnService.setPrepareResult(consent);
        V2RayHelperTest.loseTheServer();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10001, asked.requestCode);
        assertEquals(0, (int) V2RayConnectHelper.INSTANCE.getConnectState().getValue());
        // Cleared before the result is delivered, so the next prepare call reports consent as
        // given instead of asking again.
        ShadowVpnService.setPrepareResult(null);
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, null);

        assertNotEquals(0, (int) V2RayConnectHelper.INSTANCE.getConnectState().getValue());
        server.stop();
    }
}
