/*
 * Robolectric tests of the launcher activity: how the app and activity are registered, switching
 * tabs in the bottom bar, the update offer fetched from a local backend, analytics events reaching
 * the Firebase log, and a page presented over the tabs. Launchers are kept in a list and destroyed
 * after each test. The update test swaps API domains through system properties and resets them in
 * its finally block.
 */
package org.telegram.ui;

import static backend.LocalBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonParser;
import com.vv51.base.ApplicationHolder;
import com.vv51.base.stat.StatisticsUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.R;
import org.telegram.ui.ActionBar.TgLifecycleFragment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.LocalBackend;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * Minimal fragment with a bare View, used to follow a presented page's lifecycle.
     */
    static class Page extends TgLifecycleFragment {
        @Override
        public View createView(Context context) {
            return new View(context);
        }
    }

    private final List<ActivityController<LaunchActivity>> launched = new ArrayList<>();

    /** A started launcher, destroyed after the test (it stays registered with EventBus until then). */
    private LaunchActivity launch() {
        // setup() drives the activity through create, start and resume; the controller is kept so
        // destroy() can end it after the test.
        launched.add(Robolectric.buildActivity(LaunchActivity.class).setup());
        return launched.get(launched.size() - 1).get();
    }

    @After
    public void destroy() {
        launched.forEach(ActivityController::destroy);
    }

    @Test
    public void startsTheAppAndShowsTheBottomBar() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationLoader);
        assertSame(RuntimeEnvironment.getApplication(), ApplicationHolder.getApplicationLike());

        LaunchActivity activity = launch();

        assertSame(activity, ApplicationHolder.getCurrentActivity());
        assertSame(activity, TelegramActivity.instance);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bottom_bar).getVisibility());
        assertTrue(activity.findViewById(R.id.btn_1).isSelected());

        activity.findViewById(R.id.btn_2).performClick();

        assertTrue(activity.findViewById(R.id.btn_2).isSelected());
        assertFalse(activity.findViewById(R.id.btn_1).isSelected());
    }

    @Test
    public void launcherOffersANewerVersion() throws Exception {
        BackendServer server = LocalBackend.start();
        try {
            LocalBackend.useApiDomains(server.httpsDomain());
            // The update endpoint answers through BackendServer.encrypted with retCode 1000 and
            // version 1.0.2 (code 2), not forced, with an English description, which should lead
            // the launcher to show the upgrade dialog.
            server.handle("/topvpn/tgconf/getUpdateInfoConfig.htm", request -> BackendServer.encrypted(JsonParser.parseString(
                    "{\"retCode\":1000,\"result\":{\"updateInfo\":{\"updateVersion\":\"1.0.2\","
                    + "\"updateVersionCode\":2,\"forceUpdate\":0,\"updateUrl\":\"https://" + server.httpsDomain()
                    + "/app.apk\",\"updateDescMap\":{\"en\":{\"desc\":\"Faster start\"}}}}}")));

            LaunchActivity activity = launch();
            // The upgrade dialog appears only after the config request is answered, so its confirm
            // button is polled for before being read.
            assertTrue(waitFor(() -> activity.findViewById(com.vv51.upgrade.R.id.confirm) != null));
            TextView confirm = activity.findViewById(com.vv51.upgrade.R.id.confirm);

            assertEquals("Update", confirm.getText().toString());
        } finally {
            server.stop();
            System.clearProperty("live.api.domain");
            System.setProperty("vv51.api.domain", "127.0.0.1:1");
        }
    }

    @Test
    public void statisticsEventsReachFirebaseFromTheStart() throws Exception {
        // No activity is launched, so the route to Firebase must already exist from application
        // start; the hyphen in the name shows up as an underscore in the logged event page_open.
        StatisticsUtil.reportCommon("page-open", new JSONObject());

        assertTrue(waitFor(() -> ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.startsWith("event page_open"))));
    }

    @Test
    public void presentedPageCoversTheTabsUntilBack() {
        LaunchActivity activity = launch();
        FrameLayout other = activity.findViewById(R.id.fl_container_tele_other);
        Page page = new Page();

        // presentFragment returns true once the page is pushed; the page is then resumed, attached
        // to this activity, and the only entry in the action bar's stack.
        assertTrue(activity.presentFragment(page));

        assertEquals(Lifecycle.State.RESUMED, page.getLifecycle().getCurrentState());
        assertSame(activity, page.getParentActivity());
        assertEquals(1, activity.getActionBarLayout().getFragmentStack().size());

        // Back with a page presented pops and destroys that page and empties the layout, while the
        // activity keeps running rather than finishing.
        activity.onBackPressed();

        assertEquals(Lifecycle.State.DESTROYED, page.getLifecycle().getCurrentState());
        assertTrue(activity.getActionBarLayout().getFragmentStack().isEmpty());
        assertEquals(0, activity.getActionBarLayout().getChildCount());
        assertFalse(activity.isFinishing());
    }
}
