/*
 * Drives the app's VPN screens under Robolectric. Each test builds the activity the app would
 * open, taps its views, and checks what was stored, which activity or service was started, and
 * what the screen shows. setUp resets MMKV keys, the connection states of V2RayConnectHelper and
 * its static receiver flag, because these statics persist from one test to the next in one JVM;
 * tearDown clears the login state. Private fields (the panel binding, lazy MMKV delegates, the
 * login store) are reached by reflection. connect and runService chain a button tap, the queued
 * service intent and the service's own lifecycle, then wait for the panel to report the
 * connection.
 */
package com.valviza.unblock.free.accelerator.top;

import static backend.LocalBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belvetec.ang.service.TgV2RayVpnService;
import com.belvetec.ang.util.MmkvManager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonElement;
import com.mirato.tg.login.service.LoginServiceImpl;
import com.obleria.base.event.LoginSuccessEvent;
import com.obleria.base.manage.LoginManager;
import com.tencent.mmkv.MMKV;
import com.vv51.base.guide.ShowTipGuideView;
import com.valviza.unblock.free.accelerator.top.main.XpnCloseManager;
import com.valviza.unblock.free.accelerator.top.v2ray.V2RayConnectHelper;
import com.valviza.unblock.free.accelerator.top.about.AboutActivity;
import com.valviza.unblock.free.accelerator.top.databinding.ActivityMainBinding;
import com.valviza.unblock.free.accelerator.top.dialog.ForbiddenDialog;
import com.valviza.unblock.free.accelerator.top.dialog.PraiseDialog;
import com.valviza.unblock.free.accelerator.top.language.LanguageSetActivity;
import com.valviza.unblock.free.accelerator.top.main.InitMainHttp;
import com.valviza.unblock.free.accelerator.top.main.MainActivity;
import com.valviza.unblock.free.accelerator.top.main.ModelSwitchDialog;
import com.valviza.unblock.free.accelerator.top.main.ServerSelectFragment;
import com.valviza.unblock.free.accelerator.top.main.XpnConnectFragment;
import com.valviza.unblock.free.accelerator.top.mmkv.MmKvManagerXpn;
import com.valviza.unblock.free.accelerator.top.privacystate.PrivacyStateDialog;
import com.valviza.unblock.free.accelerator.top.privacystate.SimpleWebViewDialog;
import com.valviza.unblock.free.accelerator.top.proxyapp.ProxyAppActivity;
import com.valviza.unblock.free.accelerator.top.splash.SplashActivity;
import com.valviza.unblock.free.accelerator.top.startapp.StartAppActivity;
import com.valviza.unblock.free.accelerator.top.util.Const;
import com.valviza.unblock.free.accelerator.top.vip.VipLoginActivity;
import com.valviza.unblock.free.accelerator.top.web.WebPageActivity;

import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;
import org.telegram.ui.LaunchActivity;

import java.util.concurrent.TimeUnit;

import host.ShadowVpnServiceBuilder;

/**
 * The VPN part's screens, each reached the way the app reaches it, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VpnScreensTest extends VpnTest {
    /**
     * Set afresh in setUp. Tests use it for string resources, the shadow package manager, and the
     * queues of started and stopped services.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the stores and the connection state outlive a test in this JVM: each test starts as a first start
        MMKV config = store("configStorage");
        // Clearing the statement key puts the splash back to showing PrivacyStateDialog. Clearing
        // the two language keys undoes a choice stored by
        // languageChoiceIsStoredAndRestartsTheMainScreen.
        config.removeValueForKey("private_statement");
        config.removeValueForKey("language");
        config.removeValueForKey("language_tg");
        // Marks the connect guide as already shown so it stays off the panel in most tests.
        // theFirstStartShowsTheConnectGuide removes this key again to see the guide.
        config.encode("key_has_show_vpn_guid", true);
        // With no stored server choice, the connecting tests expect the connection to use resource
        // id 2, the fastest server.
        store("serverStorage").removeValueForKey("server_net_select_xpn");
        // Both states go back to 0, so a test that ended connected does not leave the panel
        // connected for the next one.
        V2RayConnectHelper.INSTANCE.setConnectState(0);
        V2RayConnectHelper.INSTANCE.setConnectingState(0);
        // the VPN consent is given, unless a test asks for it
        ShadowVpnService.setPrepareResult(null);
        // the receiver of the service's messages is registered once a JVM, on the first test's application
        java.lang.reflect.Field registered = V2RayConnectHelper.class.getDeclaredField("mIsRegisterBroadcast");
        // The static flag is reset to false so that the helper registers again, this time against
        // this test's application.
        registered.setAccessible(true);
        registered.set(null, false);
    }

    @After
    public void tearDown() throws Exception {
        // The close manager is a singleton that outlives the test, so its onLogin hook is called
        // before the stored login is removed.
        XpnCloseManager.Companion.getInstance().onLogin();
        // Removes the login written by aUserNotLoggedInIsDisconnectedAfterEightMinutesUntilLogin,
        // so every later test starts logged out.
        loginStore().removeValueForKey("loginInfo");
    }

    /**
     * Kotlin keeps a `by lazy` property in a field named name$delegate, here read as a static.
     * Forcing its value returns the MMKV instance the app itself uses. An unknown name throws
     * NoSuchFieldException.
     */
    private static MMKV store(String name) throws Exception {
        java.lang.reflect.Field field = MmKvManagerXpn.class.getDeclaredField(name + "$delegate");
        field.setAccessible(true);
        return (MMKV) ((kotlin.Lazy<?>) field.get(null)).getValue();
    }

    /** The client's login store, as its login service opened it in this JVM. */
    private static MMKV loginStore() throws Exception {
        // loginService is read as a static of LoginManager, while mmkv is an instance field read
        // from that service object.
        java.lang.reflect.Field service = LoginManager.class.getDeclaredField("loginService");
        service.setAccessible(true);
        java.lang.reflect.Field store = LoginServiceImpl.class.getDeclaredField("mmkv");
        store.setAccessible(true);
        return (MMKV) store.get(service.get(null));
    }

    /**
     * Checks each fragment of the activity, then that fragment's direct children, and returns the
     * first instance of type. Deeper nesting is not searched. A null result lets tests assert that
     * a dialog is absent, as afterAgreementTheSplashShowsNoConsentAndMovesOn does.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return type.cast(child);
                }
            }
        }
        return null;
    }

    /**
     * requireDialog throws IllegalStateException when the fragment has no dialog, so call this
     * only once the dialog fragment has been shown.
     */
    private static View dialogView(DialogFragment dialog, int id) {
        return dialog.requireDialog().findViewById(id);
    }

    /**
     * Registers the package in the shadow package manager with one activity named package +
     * ".Main". The label is the text the app lists show, for example "Notes".
     */
    private void installApp(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        // The MAIN/LAUNCHER filter makes the fake activity answer queries for launchable apps,
        // which the start-app and proxy-app lists read.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * Returns the private mBinding of the first XpnConnectFragment found. If no such fragment
     * exists, Field.get with a null object throws NullPointerException for this instance field.
     */
    private ActivityMainBinding panel(FragmentActivity activity) throws Exception {
        XpnConnectFragment connect = fragment(activity, XpnConnectFragment.class);
        java.lang.reflect.Field binding = XpnConnectFragment.class.getDeclaredField("mBinding");
        binding.setAccessible(true);
        return (ActivityMainBinding) binding.get(connect);
    }

    /** The main screen, after the bootstrap that the splash starts. */
    private MainActivity mainScreen() {
        // Runs the bootstrap request with a null argument before the activity is built. Tests that
        // only inspect menus skip this and build MainActivity directly.
        InitMainHttp.INSTANCE.initHttpApiRequest(null);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the panel's button and runs the VPN service that it starts, until the panel shows the connection. */
    private ServiceController<TgV2RayVpnService> connect(FragmentActivity activity) throws Exception {
        // Advancing the looper one second lets work posted during activity setup run before the
        // tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        panel(activity).layoutConnect.flConnectStateStart.performClick();
        return runService(activity);
    }

    private ServiceController<TgV2RayVpnService> runService(FragmentActivity activity) throws Exception {
        // Robolectric only queues started services. The test waits for the queued intent, takes it
        // off the queue, and builds TgV2RayVpnService from that same intent, calling create and
        // then startCommand with flags 0 and startId 1.
        assertTrue(waitFor(() -> shadowOf(app).peekNextStartedService() != null));
        ServiceController<TgV2RayVpnService> service = Robolectric.buildService(TgV2RayVpnService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The connect-complete text on the panel is the only sign of success checked. A connection
        // that never completes makes waitFor return false and fails the assertion.
        TextView state = panel(activity).layoutConnect.tvConnect;
        assertTrue(waitFor(() -> app.getString(R.string.hint_connect_complete).equals(state.getText().toString())));
        return service;
    }

    private ServerSelectFragment openServers(MainActivity activity) throws Exception {
        // Idling before and after the tap on the line row lets the ServerSelectFragment be added,
        // so fragment can find it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        panel(activity).rlSelectLine.performClick();
        ShadowLooper.idleMainLooper();
        return fragment(activity, ServerSelectFragment.class);
    }

    /** The server list, once it shows both servers with their measured latency, fastest first. */
    private RecyclerView serverList(MainActivity activity) throws Exception {
        // Under Robolectric the RecyclerView creates rows only on layout, so each poll measures
        // and lays out at 1080x1920. It then requires two rows, with the second row's speed text
        // ending in "ms", meaning both latencies have arrived.
        RecyclerView list = openServers(activity).requireDialog().findViewById(R.id.recycler_view);
        assertTrue(waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() == 2 && ((TextView) list.getChildAt(1).findViewById(R.id.tv_speed)).getText().toString().endsWith("ms");
        }));
        return list;
    }

    @Test
    public void theConnectPanelAsksForTheVpnConsentConnectsAndDisconnects() throws Exception {
        MainActivity activity = mainScreen();
        // Before any tap the panel shows the connect-start text.
        assertEquals(app.getString(R.string.hint_connect_start), panel(activity).layoutConnect.tvConnect.getText().toString());
        // A non-null prepare result means VpnService.prepare reports that consent is still needed.
        // The tap then starts that intent for result with request code 10001 instead of starting
        // the service.
        ShadowVpnService.setPrepareResult(new Intent("consent"));
        panel(activity).layoutConnect.flConnectStateStart.performClick();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10001, consent.requestCode);
        // Sending RESULT_OK back through the activity is what lets the connect go on and start
        // TgV2RayVpnService.
        shadowOf(activity).receiveResult(consent.intent, android.app.Activity.RESULT_OK, null);
        ServiceController<TgV2RayVpnService> service = runService(activity);
        // Once the connection completes, the rlStartApp row is expected to be visible.
        assertEquals(View.VISIBLE, panel(activity).rlStartApp.getVisibility());

        // A second tap while connected stops the service. The test destroys the controller itself
        // so the service side shuts down; the panel then returns to the start text, and no new
        // start is queued.
        panel(activity).layoutConnect.flConnectStateStart.performClick();
        assertEquals(TgV2RayVpnService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.hint_connect_start), panel(activity).layoutConnect.tvConnect.getText().toString());
        assertNull(shadowOf(app).peekNextStartedService());
    }

    @Test
    public void theLaunchersVpnTabConnectsThroughTheFastestServer() throws Exception {
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // btn_4 on the launcher opens the VPN tab. The connect helper finds the same
        // XpnConnectFragment panel under LaunchActivity.
        launcher.findViewById(org.telegram.messenger.R.id.btn_4).performClick();
        ServiceController<TgV2RayVpnService> service = connect(launcher);
        assertEquals(2, V2RayConnectHelper.INSTANCE.getServerConfig().getResourceID());
        service.destroy();
    }

    @Test
    public void closingThePanelClosesTheMainScreen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The arrow on the panel is expected to finish MainActivity after the looper idles.
        panel(activity).ivArrowDown.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aServerChosenWhileConnectedReconnectsThroughItAsAutoDoes() throws Exception {
        MainActivity activity = mainScreen();
        // Connecting with no server chosen uses resource 2, the server that serverList later shows
        // first.
        ServiceController<TgV2RayVpnService> service = connect(activity);
        assertEquals(2, V2RayConnectHelper.INSTANCE.getServerConfig().getResourceID());

        RecyclerView list = serverList(activity);
        // The second row is the slower one, because the list is ordered fastest first.
        View slow = list.getChildAt(1);
        assertEquals("Slow line", ((TextView) slow.findViewById(R.id.tv_name)).getText().toString());
        // Tapping it stores resource id 1 as the selection and shows its name on the panel. While
        // connected this also stops the service: the stop intent is taken off the queue, the old
        // controller is destroyed, and the restarted service connects through server 1.
        slow.performClick();
        assertEquals(1, MmKvManagerXpn.SERVER.INSTANCE.getServerNetSelect());
        assertEquals("Slow line", panel(activity).tvSelectLine.getText().toString());
        shadowOf(app).getNextStoppedService();
        service.destroy();
        service = runService(activity);
        assertEquals(1, V2RayConnectHelper.INSTANCE.getServerConfig().getResourceID());

        // Auto stores -1, shows the select_lines_hint text, and reconnects the same way, back
        // through server 2.
        openServers(activity).requireDialog().findViewById(R.id.fl_server_select_auto).performClick();
        assertEquals(-1, MmKvManagerXpn.SERVER.INSTANCE.getServerNetSelect());
        assertEquals(app.getString(R.string.select_lines_hint), panel(activity).tvSelectLine.getText().toString());
        shadowOf(app).getNextStoppedService();
        service.destroy();
        service = runService(activity);
        assertEquals(2, V2RayConnectHelper.INSTANCE.getServerConfig().getResourceID());
        service.destroy();
    }

    @Test
    public void aUserNotLoggedInIsDisconnectedAfterEightMinutesUntilLogin() throws Exception {
        MainActivity activity = mainScreen();
        ServiceController<TgV2RayVpnService> service = connect(activity);
        // After 479 seconds no stop is queued, and one more second queues it. So the limit for a
        // logged-out user is exactly 480 seconds, which is eight minutes.
        ShadowLooper.idleMainLooper(479, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStoppedService());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(TgV2RayVpnService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        ShadowLooper.idleMainLooper();

        // no reconnecting until the user logs in
        panel(activity).layoutConnect.flConnectStateStart.performClick();
        // While logged out, a tap only toasts connect_not_login and starts no service.
        assertEquals(app.getString(R.string.connect_not_login), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedService());

        // a logged-in user keeps the connection
        loginStore().encode("loginInfo", "{\"spaceUser\":{\"userId\":7}}");
        EventBus.getDefault().post(new LoginSuccessEvent());
        service = connect(activity);
        // A logged-in connection is still running a full eight minutes later, because no stop is
        // queued.
        ShadowLooper.idleMainLooper(8, TimeUnit.MINUTES);
        assertNull(shadowOf(app).getNextStoppedService());
        service.destroy();
    }

    @Test
    public void theSpeedTestOfAProxyServerFetchesItsCheckUrlThroughIt() throws Exception {
        // Sets protocolType to 1 on every server in the loaded vpn_servers JSON, so the list
        // fetched next comes back as proxy servers.
        for (JsonElement server : server.load("vpn_servers").getAsJsonObject().getAsJsonArray("servers")) {
            server.getAsJsonObject().addProperty("protocolType", 1);
        }
        MainActivity activity = mainScreen();
        // Fetches the list again with false. The wait ends only once a stored server has protocol
        // type 1, so the edited JSON has reached the store.
        V2RayConnectHelper.INSTANCE.requestServerList(false);
        assertTrue(waitFor(() -> MmKvManagerXpn.SERVER.INSTANCE.decodeServerNetList().stream().anyMatch(s -> s.getProtocolType() == 1)));
        RecyclerView list = serverList(activity);
        // the slow line's check URL answers after 600 ms
        assertEquals("Slow line", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        // A speed text such as "612ms" has "ms" stripped and is parsed. It must be at least 600,
        // and the text itself serves as the failure message.
        String speed = ((TextView) list.getChildAt(1).findViewById(R.id.tv_speed)).getText().toString();
        assertTrue(speed, Integer.parseInt(speed.replace("ms", "")) >= 600);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void onAPhoneScreenEveryMenuRowCanBeScrolledTo() throws Exception {
        // The qualifiers give a 360x640 dp screen. The panel's menu is checked there without the
        // bootstrap request.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The BottomSheetBehavior sits on the parent of the binding's root, not on the root
        // itself.
        ActivityMainBinding panel = panel(activity);
        // the sheet dragged open, then each row scrolled to
        BottomSheetBehavior.from((View) panel.getRoot().getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Rect shown = new Rect();
        for (View row : new View[]{panel.rlMenuShare, panel.rlMenuPraise, panel.rlMenuService}) {
            // With immediate set to true, the scrolling parents are asked to bring the whole row
            // into view. The check then needs the visible rect to have the row's full height, so a
            // row that is only partly shown fails.
            row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue(row.getGlobalVisibleRect(shown) && shown.height() == row.getHeight());
        }
    }

    @Test
    public void theDrawerMenuOpensItsPagesAndTheSwitchStoresAutoConnect() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityMainBinding panel = panel(activity);
        // A single click leaves the stored auto-connect flag false.
        panel.switchAutoConnect.performClick();
        assertFalse(MmKvManagerXpn.CONFIG.INSTANCE.getAutoConnectVpn());

        View[] items = {panel.rlMenuAbout, panel.rlMenuLanguage, panel.rlMenuService, panel.tvDrawerLogin};
        Class<?>[] pages = {AboutActivity.class, LanguageSetActivity.class, WebPageActivity.class, VipLoginActivity.class};
        // items and pages are parallel arrays, and each click must start the activity at the same
        // index. getNextStartedActivity removes the intent from the queue, so each pass sees only
        // its own start.
        for (int i = 0; i < items.length; i++) {
            items[i].performClick();
            assertEquals(pages[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // Share is expected to be a chooser that wraps an ACTION_SEND intent.
        panel.rlMenuShare.performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
    }

    @Test
    public void theRatingDialogSendsFiveStarsToThePlayStore() throws Exception {
        // With a package named com.android.vending installed, the praise row is expected to be
        // visible.
        installApp("com.android.vending", "Play Store");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, panel(activity).rlMenuPraise.getVisibility());
        panel(activity).rlMenuPraise.performClick();
        ShadowLooper.idleMainLooper();
        // Setting 5 on the RatingBar and tapping start opens the store: the intent targets
        // com.android.vending and carries the share URL as its data.
        PraiseDialog praise = fragment(activity, PraiseDialog.class);
        ((android.widget.RatingBar) dialogView(praise, R.id.rating_bar)).setRating(5);
        dialogView(praise, R.id.tv_praise_start).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        assertEquals(Const.URL.getUrlShare(), store.getDataString());
    }

    @Test
    public void theFirstStartShowsTheConnectGuide() throws Exception {
        // Removing the flag that setUp sets lets the guide appear. Its view sits in the connect
        // fragment's dialog window, and the flag is written back as shown.
        store("configStorage").removeValueForKey("key_has_show_vpn_guid");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View decor = fragment(activity, XpnConnectFragment.class).requireDialog().getWindow().getDecorView();
        assertNotNull(decor.findViewById(R.id.tv_vpn_guid_connect));
        assertTrue(MmKvManagerXpn.CONFIG.INSTANCE.hasShowVpnGuide());
    }

    /** A guide given no anchor shows only its background over the parent, with no description. */
    @Test
    public void aGuideWithoutAnAnchorShowsOnlyTheBackground() {
        // The guide is built with only a parent view. After it is measured, laid out and drawn at
        // 100x100, it holds a single child view.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        new ShowTipGuideView.Builder(parent.getContext()).setParentView(parent).build().show();
        ViewGroup guide = (ViewGroup) parent.getChildAt(0);
        guide.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        guide.layout(0, 0, 100, 100);
        guide.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        assertEquals(1, guide.getChildCount());
    }

    @Test
    public void firstStartShowsTheConsentAndAgreeingOpensTheMainScreen() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // setUp cleared private_statement, so the splash is expected to add PrivacyStateDialog.
        PrivacyStateDialog consent = fragment(splash, PrivacyStateDialog.class);
        assertNotNull(consent);

        // the terms inside the text open the web dialog
        TextView content = (TextView) dialogView(consent, R.id.ast_content);
        // The consent text is a Spanned with exactly two ClickableSpans. Clicking the first one
        // adds SimpleWebViewDialog as a child of the consent dialog under that tag.
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(content);
        ShadowLooper.idleMainLooper();
        assertNotNull(consent.getChildFragmentManager().findFragmentByTag("SimpleWebViewDialog"));

        // After agreeing, isPrivateStatement reads false, and MainActivity is started with the
        // extra "from" set to 1. getIntExtra falls back to 0 when the extra is missing.
        dialogView(consent, R.id.tv_privacy_state).performClick();
        assertFalse(MmKvManagerXpn.CONFIG.INSTANCE.isPrivateStatement());
        assertTrue(waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("from", 0));
    }

    @Test
    public void rejectingTheConsentClosesTheSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Rejecting finishes the splash right away, and isPrivateStatement reads true afterwards.
        dialogView(fragment(splash, PrivacyStateDialog.class), R.id.tv_privacy_reject).performClick();
        assertTrue(splash.isFinishing());
        assertTrue(MmKvManagerXpn.CONFIG.INSTANCE.isPrivateStatement());
    }

    @Test
    public void afterAgreementTheSplashShowsNoConsentAndMovesOn() throws Exception {
        // After setPrivateStatement, the splash adds no consent dialog and goes on to start
        // MainActivity.
        MmKvManagerXpn.CONFIG.INSTANCE.setPrivateStatement();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(fragment(splash, PrivacyStateDialog.class));
        assertTrue(waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void proxyModeSwitchesAndThePerAppListChoosesApps() throws Exception {
        installApp("com.example.notes", "Notes");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each mode row writes the proxy model flag: the global row writes false and the per-app
        // row writes true.
        panel(activity).rlSelectModel.performClick();
        ShadowLooper.idleMainLooper();
        ModelSwitchDialog mode = fragment(activity, ModelSwitchDialog.class);
        dialogView(mode, R.id.ll_global_layout).performClick();
        assertFalse(MmkvManager.INSTANCE.getSeverProxyModel());
        dialogView(mode, R.id.ll_app_layout).performClick();
        assertTrue(MmkvManager.INSTANCE.getSeverProxyModel());

        // The edit button starts ProxyAppActivity, and the test builds that activity from the same
        // intent.
        dialogView(mode, R.id.tv_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProxyAppActivity.class.getName(), edit.getComponent().getClassName());
        ProxyAppActivity apps = Robolectric.buildActivity(ProxyAppActivity.class, edit).setup().get();
        RecyclerView list = apps.findViewById(R.id.recycler_view);
        // The wait ends once the adapter is set and has at least one row. The list is then laid
        // out by hand so its first row exists.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("Notes", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // Tapping the row's csv_select view adds com.example.notes to the stored proxy app set.
        row.findViewById(R.id.csv_select).performClick();
        assertTrue(MmkvManager.INSTANCE.getProxyAppSet().stream().anyMatch(a -> a.getPackageName().equals("com.example.notes")));

        // a search lists the chosen app as on
        ((TextView) apps.findViewById(R.id.et_search)).setText("NOT");
        // The search text is "NOT" in upper case, yet the Notes row must be listed and shown as
        // selected, so the filter must ignore case.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(list.getChildAt(0).findViewById(R.id.csv_select).isSelected());

        // the VPN interface lets the chosen apps through, and the core takes it
        ServiceController<TgV2RayVpnService> service = connect(mainScreen());
        // connect builds a fresh main screen. The shadow VPN builder records the interface that
        // was established, and its allowed applications must contain the chosen package. The first
        // V2RayPoint log line shows that the core received the interface's fd.
        assertTrue(ShadowVpnServiceBuilder.established.allowedApplications.contains("com.example.notes"));
        assertTrue(ShadowLog.getLogsForTag("V2RayPoint").get(0).msg.startsWith("VPN interface taken: fd"));
        service.destroy();
    }

    @Test
    public void startAppsListsSearchesAndLaunches() throws Exception {
        installApp("com.example.notes", "Notes");
        installApp("com.example.maps", "Maps");
        installApp("com.example.othervpn", "Other VPN");
        // Three launchable packages are installed, and once the adapter is set the list is
        // expected to hold two rows.
        StartAppActivity activity = Robolectric.buildActivity(StartAppActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        assertEquals(2, list.getAdapter().getItemCount());

        ((TextView) activity.findViewById(R.id.et_search)).setText("NOT");
        // Searching "NOT" leaves one row. Its enter button launches the Notes package.
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.tv_enter).performClick();
        assertEquals("com.example.notes", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheTerms() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version row must show exactly what SystemUtil.getVersionName returns for the
        // activity.
        assertEquals(com.valviza.unblock.free.accelerator.top.util.SystemUtil.getVersionName(activity),
                ((TextView) activity.findViewById(R.id.tv_version_name)).getText().toString());
        // The terms row passes the terms URL to WebPageActivity in the "url" extra. The page built
        // from that intent loads the same URL into its WebView.
        activity.findViewById(R.id.fl_service_terms).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(Const.URL.getUrlTermsOfService(), web.getStringExtra("url"));

        WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class, web).setup().get();
        assertEquals(Const.URL.getUrlTermsOfService(), shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void languageChoiceIsStoredAndRestartsTheMainScreen() {
        LanguageSetActivity activity = Robolectric.buildActivity(LanguageSetActivity.class).setup().get();
        // Choosing Russian stores 5, switches the application's first configured locale to "ru",
        // moves the selected state from the English row to the Russian one, and restarts
        // MainActivity with "from" set to 2.
        activity.findViewById(R.id.fl_language_ru).performClick();
        assertEquals(5, MmKvManagerXpn.CONFIG.INSTANCE.getLanguage());
        assertEquals("ru", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(activity.findViewById(R.id.fl_language_ru).isSelected());
        assertFalse(activity.findViewById(R.id.fl_language_en).isSelected());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(2, main.getIntExtra("from", 0));

        // the language already chosen changes nothing
        activity.findViewById(R.id.fl_language_ru).performClick();
        // A second tap on the language already chosen starts nothing, so no intent is queued.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void vipLoginStoresTheTokenAndTheStatus() throws Exception {
        // The user store is read once the login finishes, to see the VIP status written from the
        // server's answer.
        MMKV user = store("userStorage");
        // the stand-in ships no VIP account: the test writes its own
        server.load("vpn_users").getAsJsonObject().add("vip", JsonParser.parseString("[{\"userId\":\"vip-test\",\"password\":\"test-password\"}]"));
        // The vip array added to vpn_users holds one account, with the user id and password typed
        // below.
        VipLoginActivity activity = Robolectric.buildActivity(VipLoginActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.et_vip_login_username)).setText("vip-test");
        ((TextView) activity.findViewById(R.id.et_vip_login_password)).setText("wrong-password");
        // A wrong password leads to the sign_in_failed toast, and the activity stays open.
        activity.findViewById(R.id.tv_vip_login_login).performClick();
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals(app.getString(R.string.sign_in_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((TextView) activity.findViewById(R.id.et_vip_login_password)).setText("test-password");
        // The right password finishes the activity with result code 10002 and stores a non-empty
        // VIP token.
        activity.findViewById(R.id.tv_vip_login_login).performClick();
        assertTrue(waitFor(activity::isFinishing));
        assertEquals(10002, shadowOf(activity).getResultCode());
        // The wait that follows reads IS_VIP with true as the default, so it passes only once
        // false has actually been written.
        assertFalse(MmKvManagerXpn.USER.INSTANCE.getVipToken().isEmpty());
        // the status the stand-in answers: not VIP
        assertTrue(waitFor(() -> !user.decodeBool("IS_VIP", true)));
    }

    @Test
    public void aForbiddenUserGetsTheBlockingDialog() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setting the bootstrap's forbidden flag to true and idling the looper makes MainActivity
        // add ForbiddenDialog and show it.
        InitMainHttp.INSTANCE.getMIsForbidden().setValue(true);
        ShadowLooper.idleMainLooper();
        ForbiddenDialog forbidden = fragment(activity, ForbiddenDialog.class);
        assertNotNull(forbidden);
        assertTrue(forbidden.requireDialog().isShowing());
    }

}
