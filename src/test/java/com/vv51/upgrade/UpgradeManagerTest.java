/*
 * Drives UpgradeManager.startCheckUpdate against a local BackendServer and watches what the check
 * puts into a FrameLayout. Before each check, the test swaps in a new update-info answer. Each
 * check first waits until the server logs a new call, then polls the main looper until exactly one
 * child is visible. The first test covers a newer version with a prompt the user can dismiss, a
 * forced update whose cancel becomes Exit, and the installed version, which adds nothing. The
 * second test downloads an APK and checks it against the MD5 the answer carries.
 */
package com.vv51.upgrade;

import static backend.LocalBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.tencent.mmkv.MMKV;
import com.vv51.base.locale.AppLocaleInfoProvider;
import com.vv51.base.locale.LocaleInfoProviderHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import backend.BackendServer;
import backend.LocalBackend;

/**
 * The upgrade check against the backend stand-in, answering as the test sets it (the installed
 * version code is 1, from the manifest).
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {

    /**
     * A new server for each test; its calls list holds the request paths it received, in order.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        LocaleInfoProviderHolder.setLocaleInfoProvider(new AppLocaleInfoProvider(RuntimeEnvironment.getApplication()));
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // The server must be running before useApiDomains can point the app's API domains at its
        // HTTPS address.
        server = LocalBackend.start();
        LocalBackend.useApiDomains(server.httpsDomain());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("live.api.domain");
        // The domain property is set to a loopback port instead of being cleared, so calls after
        // this test still stay on the local machine.
        System.setProperty("vv51.api.domain", "127.0.0.1:1");
    }

    /**
     * Builds the update JSON: retCode 1000, the version code, the force flag, a download URL on
     * this server plus the file path, and the expected MD5 as updateFileSign. For example,
     * answer(2, 0, "/app.apk", "") offers version code 2, not forced, with an empty signature.
     */
    private String answer(long versionCode, int force, String file, String md5) {
        return "{\"retCode\":1000,\"result\":{\"updateInfo\":{\"updateVersion\":\"1.0.2\",\"updateVersionCode\":" + versionCode
                + ",\"forceUpdate\":" + force + ",\"updateUrl\":\"https://" + server.httpsDomain() + file
                + "\",\"updateFileSign\":\"" + md5 + "\",\"updateDescMap\":{\"en\":{\"desc\":\"Faster start\"}}}}}";
    }

    /** The one child view on screen, or null. */
    private static View shown(FrameLayout frame) {
        View shown = null;
        for (int i = 0; i < frame.getChildCount(); i++) {
            // If a second child is visible, assertNull fails, so the result is the single visible
            // child or null.
            if (frame.getChildAt(i).getVisibility() == View.VISIBLE) {
                assertNull(shown);
                shown = frame.getChildAt(i);
            }
        }
        return shown;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private FrameLayout startCheck(Activity activity, String json) throws InterruptedException {
        // The handler is replaced on each call, so repeated checks in one test get different
        // answers from the same path.
        server.handle("/topvpn/tgconf/getUpdateInfoConfig.htm", request -> BackendServer.encrypted(JsonParser.parseString(json)));
        // The call count taken before the check makes the wait end only on this check's request,
        // not an earlier one.
        int asked = server.calls.size();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        UpgradeManager.startCheckUpdate(activity, frame);
        // This returns once the request has arrived, but the view may not be added yet, so callers
        // still wait for shown(frame).
        assertTrue(waitFor(() -> server.calls.size() > asked));
        return frame;
    }

    @Test
    public void checkShowsNothingAnUpdateOrAForcedUpdate() throws Exception {
        // a newer version: the prompt, which cancel closes
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Version code 2 is above the installed 1 and the force flag is 0, so a prompt that can be
        // dismissed appears.
        FrameLayout frame = startCheck(activity, answer(2, 0, "/app.apk", ""));
        assertTrue(waitFor(() -> shown(frame) != null));
        View prompt = shown(frame);
        assertEquals("New version available", text(prompt, R.id.title));
        assertEquals("Faster start", text(prompt, R.id.desc));
        assertEquals("Update", text(prompt, R.id.confirm));
        assertEquals("Cancel", text(prompt, R.id.cancel));
        prompt.findViewById(R.id.cancel).performClick();
        assertNull(shown(frame));
        // Cancelling a non-forced prompt leaves the activity running.
        assertFalse(activity.isFinishing());

        // a forced one: cancel becomes exit, which closes the activity
        FrameLayout forced = startCheck(activity, answer(2, 1, "/app.apk", ""));
        // The same activity gets a new frame; a force flag of 1 turns cancel into Exit.
        assertTrue(waitFor(() -> shown(forced) != null));
        assertEquals("Exit", text(shown(forced), R.id.cancel));
        shown(forced).findViewById(R.id.cancel).performClick();
        assertTrue(activity.isFinishing());

        // the installed version: nothing is shown, forced or not
        FrameLayout current = startCheck(Robolectric.buildActivity(Activity.class).setup().get(), answer(1, 1, "/app.apk", ""));
        // Nothing will appear to wait for, so this gives the check about 500 ms (20 × 25 ms),
        // idling the main looper each time, before asserting that no child was added.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, current.getChildCount());
        // The first request the server ever received was the update-info path.
        assertEquals("/topvpn/tgconf/getUpdateInfoConfig.htm", server.calls.get(0));
    }

    @Test
    public void downloadedApkIsInstalledOnlyWhenItsMd5Matches() throws Exception {
        byte[] apk = "apk bytes".getBytes(StandardCharsets.UTF_8);
        // BigInteger with signum 1 reads the digest as positive, and %032x puts back leading
        // zeros, giving 32 lower-case hex digits.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        // Both paths serve the same bytes, so only updateFileSign decides whether a download
        // matches.
        server.handle("/bad.apk", request -> new BackendServer.Response(200, null, apk));
        server.handle("/app.apk", request -> new BackendServer.Response(200, null, apk));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // an APK whose MD5 is not the backend's: the error view, no installer
        FrameLayout bad = startCheck(activity, answer(2, 0, "/bad.apk", "0123456789abcdef0123456789abcdef"));
        assertTrue(waitFor(() -> shown(bad) != null));
        shown(bad).findViewById(R.id.confirm).performClick();
        // Confirm starts the download; when the digest does not match, the same view switches to
        // an Error title.
        assertTrue(waitFor(() -> text(shown(bad), R.id.title).equals("Error")));
        assertEquals(activity.getString(R.string.download_failed_1), text(shown(bad), R.id.desc));
        // No installer intent was started for the mismatched file.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the right APK goes to the installer through the FileProvider
        FrameLayout good = startCheck(activity, answer(2, 0, "/app.apk", md5));
        assertTrue(waitFor(() -> shown(good) != null));
        shown(good).findViewById(R.id.confirm).performClick();
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        // The regex strips the last path segment, the file name, so only the provider authority
        // and the upgrade_download path are compared.
        assertEquals("content://org.telegram.messenger.regular.provider/upgrade_download/", uri.toString().replaceAll("[^/]*$", ""));
    }
}
