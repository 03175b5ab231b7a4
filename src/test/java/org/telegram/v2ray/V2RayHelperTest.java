package org.telegram.v2ray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belvetec.ang.service.TgV2RayVpnService;
import com.valviza.unblock.free.accelerator.top.main.XpnConnectFragment;
import com.valviza.unblock.free.accelerator.top.mmkv.MmKvManagerXpn;
import com.valviza.unblock.free.accelerator.top.v2ray.V2RayConnectHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.R;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ProxyListActivity;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import backend.LauncherTest;
import backend.LocalBackend;

/**
 * The launcher's VPN button and the VPN reconnect watcher that the start registers: when the
 * messaging client is stuck connecting, it offers the VPN.
 */
@RunWith(RobolectricTestRunner.class)
public class V2RayHelperTest extends LauncherTest {

    @Before
    public void setUp() throws Exception {
        MmKvManagerXpn.CONFIG.INSTANCE.saveAutoConnectVpn(false);
    }

    @Test
    public void vpnButtonOpensTheConnectPanelThroughV2RayHelper() throws Exception {
        // Clears the flag first so the test can see the button set it.
        VpnReconnectManager.Companion.instance().setMHasShowVpnPage(false);
        pressVpn();

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("connectFragment") instanceof XpnConnectFragment);
        assertTrue(VpnReconnectManager.Companion.instance().getMHasShowVpnPage());
    }

    @Test
    public void vpnButtonWithTheClientsProxyOnOpensTheProxyPage() throws Exception {
        useProxy();

        pressVpn();

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("connectFragment"));
        assertTrue(activity.getActionBarLayout().getFragmentStack().get(0) instanceof ProxyListActivity);
    }

    @Test
    public void watcherOffersTheVpnWhenTheClientIsStuckConnecting() throws Exception {
        loseTheServer();

        DialogFragment dialog = decision();

        assertEquals("The VPN is off. Turn it on?", text(dialog, R.id.desc));
        Thread.sleep(600); // the VPN page's double-tap guard
        dialog.requireView().findViewById(R.id.confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("connectFragment") instanceof XpnConnectFragment);
    }

    @Test
    public void noReconnectWhenSignedOutOrTheUserTurnedTheVpnOff() throws Exception {
        TLRPC.User user = UserConfig.getInstance(UserConfig.selectedAccount).getCurrentUser();
        // Signed out, the watcher shows nothing; the user is put back before the next case.
        UserConfig.getInstance(UserConfig.selectedAccount).setCurrentUser(null);
        loseTheServer();
        assertNull(decision());
        UserConfig.getInstance(UserConfig.selectedAccount).setCurrentUser(user);

        // onClick(false) acts as the user turning the VPN off, and the state is posted again so
        // the watcher checks once more; onClick(true) at the end switches it back on for later
        // tests.
        V2RayConnectHelper.INSTANCE.getMConnectClickListener().onClick(false);
        stateChanged();
        assertNull(decision());
        V2RayConnectHelper.INSTANCE.getMConnectClickListener().onClick(true);
    }

    @Test
    public void inTheBackgroundTheCheckWaitsForTheReturn() throws Exception {
        // A paused and stopped launcher gets no dialog; the check runs once start and resume are
        // driven.
        launch.pause().stop();
        loseTheServer();
        assertNull(decision());

        launch.start().resume();

        assertEquals("The VPN is off. Turn it on?", text(decision(), R.id.desc));
    }

    @Test
    public void anotherVpnOrTheClientsProxyIsAskedAboutFirst() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        // The active network now reports a VPN transport, so the watcher asks about switching from
        // the other VPN.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), vpn);
        loseTheServer();
        DialogFragment dialog = decision();
        assertEquals("Another VPN is on. Use this one instead?", text(dialog, R.id.desc));
        dialog.dismissNow();

        // With the proxy also on, posting the state again brings up the close-proxy dialog, and
        // its confirm opens the proxy list.
        useProxy();
        stateChanged();
        dialog = decision();
        assertEquals("The proxy is closed", text(dialog, R.id.desc));
        dialog.requireView().findViewById(R.id.confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getActionBarLayout().getFragmentStack().get(0) instanceof ProxyListActivity);
    }

    @Test
    public void turningTheClientsProxyOnStopsTheVpn() {
        useProxy();

        // With proxy_enabled set, this notification makes the app stop TgV2RayVpnService, and
        // Robolectric records the stop intent.
        NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.proxySettingsChanged);

        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(TgV2RayVpnService.class.getName(), stopped.getComponent().getClassName());
    }

    private void pressVpn() throws InterruptedException {
        // Sleeps past the VPN page's open guard, so a press soon after an earlier open is not
        // ignored.
        Thread.sleep(600); // the VPN page's double-tap guard
        activity.findViewById(R.id.btn_4).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void useProxy() {
        // commit() writes synchronously, so the button and the watcher read the proxy as on right
        // away.
        MessagesController.getGlobalMainSettings().edit().putBoolean("proxy_enabled", true)
                .putString("proxy_ip", "127.0.0.1").putInt("proxy_port", 1080).commit();
    }

    private static void send() throws InterruptedException {
        AtomicBoolean answered = new AtomicBoolean();
        TLRPC.TL_account_setPrivacy request = new TLRPC.TL_account_setPrivacy();
        request.key = new TLRPC.TL_inputPrivacyKeyPhoneNumber();
        // Waits for the callback, which fires on a response or an error, so the request is known
        // to have completed before going on.
        ConnectionsManager.getInstance(UserConfig.selectedAccount).sendRequest(request, (response, error) -> answered.set(true));
        assertTrue(LocalBackend.waitFor(answered::get));
    }

    /** The client reaches its server, then its requests no longer do: its link goes over to connecting. */
    static void loseTheServer() throws InterruptedException {
        send();
        // The first request has reached the backend; after this domain switch the second cannot,
        // which leaves the client connecting.
        System.setProperty("live.api.domain", "127.0.0.1:1");
        send();
        ShadowLooper.idleMainLooper();
    }

    /** The client tells its (unchanged) connection state again. */
    private void stateChanged() {
        NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(NotificationCenter.didUpdateConnectionState);
    }

    /** The dialog the watcher shows 2 s after the state change, or null. */
    private DialogFragment decision() {
        // Advances the main looper two seconds to run the watcher's delayed check, then idles
        // again so the dialog's fragment transaction commits.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        // Returns the VPN dialog if it is shown, else the close-proxy dialog, else null.
        for (String tag : new String[]{"StartVpnVerifyDialog", "showCloseProxyDialog"}) {
            DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (dialog != null) {
                return dialog;
            }
        }
        return null;
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.requireView().findViewById(id)).getText().toString();
    }
}
