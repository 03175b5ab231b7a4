/*
 * Drives the broadcaster flow under Robolectric. Setup starts a local backend, points the api
 * domain property at it and registers the channel as owned. It then asks the live service for the
 * anchor view, accepts the host dialog that appears and waits for the first "started" upload
 * report. Each test reads three things: the LiveMediaUpload and LivePushStreamInfo reports that
 * StatCapture collects, the paths the backend recorded, and the views of the top page. Teardown
 * leaves the call, stops the backend and resets both domain properties so that no later class
 * reaches this server.
 */
package com.mirato.tg.live;

import static backend.LocalBackend.waitFor;
import static com.mirato.tg.live.LiveFixture.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.vv51.base.factory.ServiceProviderFactory;
import com.vv51.base.stat.module.StatCapture;
import com.vv51.vvlive.vvav.AVTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.NotificationCenterConstForLive;
import org.telegram.ui.ILiveService;
import org.telegram.ui.LaunchActivity;

import java.util.List;

import backend.BackendServer;
import backend.LocalBackend;

/**
 * The broadcaster view, opened through the host's ILiveService: the stream url from the messaging
 * server, a new group call, the push of AVTools to the push stand-in, the backend's open and
 * heartbeat calls, the pause in the background, the end dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveAnchorTest {

    private BackendServer backend;
    private LaunchActivity activity;
    /**
     * Installed after the activity is built; reports are fetched by name through of(...) in the
     * order they arrived.
     */
    private StatCapture stats;

    @Before
    public void openAnchorView() throws Exception {
        // HttpApiUtil hands these calls on to live.api.domain, which LocalBackend sets
        backend = LocalBackend.start();
        // The domain is set before the activity and the anchor view exist, and the open and
        // heartbeat calls the tests assert are then looked up in this server's call log.
        System.setProperty("vv51.api.domain", backend.httpsDomain());
        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        stats = StatCapture.install();
        LiveFixture.channel(true);
        Bundle args = new Bundle();
        // dialog_id carries the chat id negated while chat_id carries it as is, so chat 2001 goes
        // in as -2001 and 2001.
        args.putLong("dialog_id", -LiveFixture.CHAT_ID);
        args.putLong("chat_id", LiveFixture.CHAT_ID);
        ServiceProviderFactory.get(ILiveService.class).showAnchorView(activity, args);
        // Only the host's own AlertDialog subclass satisfies the wait, and waitFor's boolean is
        // asserted, so a dialog that never shows fails setup.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof org.telegram.ui.ActionBar.AlertDialog));
        // Pressing the positive button starts the stream.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Setup waits for the first "started" report so that every test begins with a running
        // push.
        assertTrue(waitFor(() -> states().contains("started")));
    }

    @After
    public void stop() {
        LiveFixture.leaveCall(activity);
        backend.stop();
        System.setProperty("vv51.api.domain", "127.0.0.1:1");
        // LocalBackend sets live.api.domain (see the setup comment), so clearing it undoes what
        // start() did.
        System.clearProperty("live.api.domain");
    }

    /** The push stand-in's reports of its state. */
    private List<String> states() {
        // Turns each upload report into its state in arrival order, for example ["started",
        // "stopped", "started"] after one background and foreground round.
        return stats.of("LiveMediaUpload").stream().map(r -> r.getString("state")).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void startingALiveStreamPushesToTheServersUrlAndOpensIt() throws Exception {
        assertTrue(top(activity) instanceof LiveAnchorFragment);
        assertTrue(MessagesController.getInstance(0).getGroupCall(LiveFixture.CHAT_ID, false).call.rtmp_stream);
        JSONObject started = stats.of("LiveMediaUpload").get(0);
        assertTrue(started.getString("url").matches("rtmp://localhost/live/[0-9a-f]{24}"));
        // The first report is written at the start, before any connection, so it shows not
        // connected and zero bytes sent.
        assertFalse(started.getBooleanValue("connected"));
        assertEquals(0, started.getIntValue("sentBytes"));
        // The push info type is 0 on start; the background and end tests look for type 1 instead.
        assertEquals(0, stats.of("LivePushStreamInfo").get(0).getIntValue("type"));
        // Both calls arrive asynchronously after the start, so both are awaited in one condition.
        assertTrue(waitFor(() -> backend.calls.contains("/service/live/open.htm") && backend.calls.contains("/service/live/heart.htm")));
        assertEquals(View.GONE, top(activity).getFragmentView().findViewById(R.id.display_me_as).getVisibility());
    }

    @Test
    public void thePushPausesInTheBackground() throws Exception {
        NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenterConstForLive.BECAME_BACKGROUND);
        // This report is read right after posting, with no wait, so the second push info report
        // has to exist as soon as postNotificationName returns.
        assertEquals(1, stats.of("LivePushStreamInfo").get(1).getIntValue("type"));
        // equals rather than contains: exactly one stop after the start, with no extra report.
        assertTrue(waitFor(() -> states().equals(java.util.Arrays.asList("started", "stopped"))));
        NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenterConstForLive.BECAME_FOREGROUND);
        // Exactly three reports after the return to the foreground, the third a new "started".
        assertTrue(waitFor(() -> states().size() == 3 && states().get(2).equals("started")));
    }

    @Test
    public void endingTheStreamClosesItAndTheView() throws Exception {
        top(activity).getFragmentView().findViewById(R.id.close).performClick();
        // The close button shows a platform AlertDialog, whose title is read through its
        // Robolectric shadow.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("End live stream", org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Ending removes the chat's group call from the controller, so the lookup turns null.
        assertTrue(waitFor(() -> MessagesController.getInstance(0).getGroupCall(LiveFixture.CHAT_ID, false) == null));
        assertNull(top(activity));
        List<JSONObject> pushStates = stats.of("LivePushStreamInfo");
        // The last push info report has type 1, the same type the background pause writes.
        assertEquals(1, pushStates.get(pushStates.size() - 1).getIntValue("type"));
        assertTrue(waitFor(() -> backend.calls.contains("/service/live/close.htm")));
    }

    @Test
    public void videoOffStopsTheCameraButtons() {
        View bar = top(activity).getFragmentView();
        bar.findViewById(R.id.video_button).performClick();
        // The button's selected state marks video as off, and the AVTools singleton's video flag
        // agrees.
        assertTrue(bar.findViewById(R.id.video_button).isSelected());
        assertFalse(AVTools.getInstance().isEnableVideo());
    }
}
