/*
 * Opens the audience side of a stream with no backend of its own. Setup resets both domain
 * properties and registers the channel as not owned. It then puts a live stream group call into
 * the controller and joins it through VoIPHelper.startCall, which pushes the audience page. Setup
 * waits for the "addRemoteSink" entry in the live_audience_view reports, and tests compare their
 * checks against that report list, flattened to its type strings in order by types(). Teardown
 * closes the pages and hangs up through LiveFixture.leaveCall.
 */
package com.mirato.tg.live;

import static backend.LocalBackend.waitFor;
import static com.mirato.tg.live.LiveFixture.find;
import static com.mirato.tg.live.LiveFixture.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.vv51.base.factory.ServiceProviderFactory;
import com.vv51.base.stat.module.StatCapture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.telegram.messenger.AccountInstance;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.NotificationCenterConstForLive;
import org.telegram.messenger.voip.VoIPService;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.Components.voip.LiveTextureView;
import org.telegram.ui.Components.voip.VoIPHelper;
import org.telegram.start.LiveEntry;
import org.telegram.ui.LaunchActivity;
import org.webrtc.VideoFrame;

import java.util.ArrayList;
import java.util.List;

/**
 * The audience view, opened as the host opens a live stream it joins: the stream's video through
 * the call's sink, the audience count, the chat, the ended overlay, and its statistics.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveAudienceTest {

    private LaunchActivity activity;
    private StatCapture stats;
    private BaseFragment fragment;

    @Before
    public void openStream() throws Exception {
        // Reset here rather than relying on whatever another class left behind.
        System.setProperty("vv51.api.domain", "127.0.0.1:1");
        System.clearProperty("live.api.domain");
        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        stats = StatCapture.install();
        TLRPC.Chat chat = LiveFixture.channel(false);
        // This must come after LiveFixture.channel, which sets the chat's group call to null, and
        // before startCall, which joins the call found for the chat.
        MessagesController.getInstance(0).putGroupCall(LiveFixture.CHAT_ID, LiveEntry.streamOf(LiveFixture.CHAT_ID));
        VoIPHelper.startCall(chat, null, null, false, activity, null, AccountInstance.getInstance(0));
        fragment = top(activity);
        // Tests start only once the remote video sink has been attached.
        assertTrue(waitFor(() -> types().contains("addRemoteSink")));
    }

    @After
    public void leave() {
        LiveFixture.leaveCall(activity);
    }

    /**
     * Collects the type of every audience report in arrival order, duplicates kept, so that counts
     * and positions can be checked.
     */
    private List<String> types() {
        List<String> types = new ArrayList<>();
        for (JSONObject report : stats.of("live_audience_view")) {
            types.add(report.getString("type"));
        }
        return types;
    }

    @Test
    public void joiningALiveStreamShowsItsVideoAndAudience() throws Exception {
        assertTrue(fragment instanceof LiveAudienceFragment);
        View view = fragment.getFragmentView();
        // contentEquals compares the TextView's CharSequence directly; the count must reach "2".
        assertTrue(waitFor(() -> "2".contentEquals(((TextView) view.findViewById(R.id.audience_count)).getText())));
        // The spinner shows until a frame has been drawn.
        assertEquals(View.VISIBLE, find(view, ProgressBar.class).getVisibility());

        // A single frame handed straight to the texture view's renderer stands for the arriving
        // video.
        find(view, LiveTextureView.class).renderer.onFrame(new VideoFrame(720, 1280, 0));
        assertTrue(waitFor(() -> types().contains("firstFrameRendered")));
        assertEquals(View.GONE, find(view, ProgressBar.class).getVisibility());
        // The first report names chat 2001 and has type "create".
        assertEquals(LiveFixture.CHAT_ID, stats.of("live_audience_view").get(0).getLongValue("chatId"));
        assertEquals("create", types().get(0));
    }

    @Test
    public void theVideoSinkLeavesInTheBackgroundAndComesBackOnce() throws Exception {
        NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenterConstForLive.BECAME_BACKGROUND);
        // Going to the background has to detach the video sink.
        assertTrue(waitFor(() -> types().contains("removeRemoteSink")));
        NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenterConstForLive.BECAME_FOREGROUND);
        // The foreground notice is posted twice to check that the sink comes back once, not once
        // per notice.
        NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenterConstForLive.BECAME_FOREGROUND);
        // An addRemoteSink must appear after the removal, not only the one from setup.
        assertTrue(waitFor(() -> types().lastIndexOf("addRemoteSink") > types().indexOf("removeRemoteSink")));
        // The wait gives a duplicate add time to show before counting. The expected 2 is setup's
        // add plus exactly one re-add.
        Thread.sleep(300);
        assertEquals(2, types().stream().filter("addRemoteSink"::equals).count());
    }

    @Test
    public void theEndedOverlayShowsWhenTheStreamEnds() throws Exception {
        // The ended overlay is the parent of anchor_photo, so visibility is checked on that
        // parent.
        View ended = fragment.getFragmentView().findViewById(R.id.anchor_photo);
        assertEquals(View.GONE, ((View) ended.getParent()).getVisibility());
        VoIPService.getSharedInstance().hangUp(true, null);
        // The overlay is visible right after hangUp returns, while the "end" report is only waited
        // for.
        assertEquals(View.VISIBLE, ((View) ended.getParent()).getVisibility());
        assertTrue(waitFor(() -> types().contains("end")));
    }

    @Test
    public void theChatButtonShowsAndHidesTheChat() {
        View view = fragment.getFragmentView();
        // The chat panel is found by type; it starts INVISIBLE, not GONE, and the same button
        // toggles it both ways.
        LiveChatHeightExtendView panel = find(view, LiveChatHeightExtendView.class);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        view.findViewById(R.id.chat_button).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(find(panel, android.widget.EditText.class) != null);
        view.findViewById(R.id.chat_button).performClick();
        assertEquals(View.INVISIBLE, panel.getVisibility());
    }

    @Test
    public void theLiveFragmentKeyGivesAnAudienceViewForItsArguments() {
        android.os.Bundle args = new android.os.Bundle();
        args.putLong("chat_id", LiveFixture.CHAT_ID);
        // The factory's "live" key with a chat id builds an audience page, and an unknown key
        // gives null.
        assertTrue(ServiceProviderFactory.get(BaseFragment.class, "live", args) instanceof LiveAudienceFragment);
        assertNull(ServiceProviderFactory.get(BaseFragment.class, "other", args));
    }
}
