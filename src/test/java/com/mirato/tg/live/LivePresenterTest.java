/*
 * Tests the two presenters without views, against a local backend whose call log is counted. The
 * heartbeat test replaces RxJava's computation scheduler with a TestScheduler, so a minute passes
 * by moving that clock, while the HTTP calls still take real time. The status test opens and
 * closes a stream through the anchor presenter. After each step it runs a fresh audience poll and
 * keeps only the poll's first answer. Teardown resets the RxJava hooks before stopping the server.
 */
package com.mirato.tg.live;

import static backend.LocalBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.LocalBackend;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * The rules under the live views: the broadcaster's heartbeat once a minute from the start (on a
 * test clock), and what the audience's status poll makes of the backend's answers.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePresenterTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // HttpApiUtil hands these calls on to live.api.domain, which LocalBackend sets
        backend = LocalBackend.start();
        System.setProperty("vv51.api.domain", backend.httpsDomain());
        LiveFixture.channel(true);
    }

    @After
    public void stopBackend() {
        // Without the reset, later tests would keep getting the test clock for computation work.
        RxJavaHooks.reset();
        backend.stop();
        System.setProperty("vv51.api.domain", "127.0.0.1:1");
        System.clearProperty("live.api.domain");
    }

    private long hearts() {
        // Counts every heart.htm call the server logged, repeats included.
        return backend.calls.stream().filter("/service/live/heart.htm"::equals).count();
    }

    private void assertHeartsStay(long count) throws InterruptedException {
        // A real-time pause, because the HTTP work runs on real threads: after 500 ms the count
        // must still be the same, so nothing extra arrived.
        Thread.sleep(500);
        assertEquals(count, hearts());
    }

    @Test
    public void theHeartbeatGoesAtOnceAndThenEveryMinuteUntilStopped() throws Exception {
        TestScheduler clock = new TestScheduler();
        // Every computation scheduler the code asks for becomes this one clock.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        LiveAnchorPresenter anchor = new LiveAnchorPresenter(LiveFixture.CHAT_ID);
        anchor.startLiveHeart();
        // Starting twice must not add a second timer: only one heartbeat follows.
        anchor.startLiveHeart();
        // triggerActions runs what is due at time zero, which is the immediate first heartbeat.
        clock.triggerActions();
        assertTrue(waitFor(() -> hearts() == 1));
        // At 59 seconds the second beat is not yet due; the 60th second brings it.
        clock.advanceTimeBy(59, TimeUnit.SECONDS);
        assertHeartsStay(1);
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertTrue(waitFor(() -> hearts() == 2));
        anchor.stopLiveHeart();
        // Five minutes on the clock after the stop bring no further heartbeat.
        clock.advanceTimeBy(5, TimeUnit.MINUTES);
        assertHeartsStay(2);
    }

    /** The first answer of a new status poll of the channel. */
    private boolean pollOnce() throws InterruptedException {
        List<Boolean> seen = new ArrayList<>();
        LiveAudiencePresenter audience = new LiveAudiencePresenter(1, LiveFixture.CHAT_ID);
        // The view receives each poll answer as a Boolean, appended to seen.
        audience.setView(seen::add);
        audience.queryLiveStatus();
        assertTrue(waitFor(() -> !seen.isEmpty()));
        // The loop is stopped after the first answer, so the next pollOnce starts a fresh
        // presenter.
        audience.stopLiveStatusQueryLoop();
        return seen.get(0);
    }

    @Test
    public void theStatusPollTellsThisAppsStreamsAndTakesErrorsForThem() throws Exception {
        // No stream has been opened yet, so the answer is false.
        assertEquals(false, pollOnce());
        LiveAnchorPresenter anchor = new LiveAnchorPresenter(LiveFixture.CHAT_ID);
        // Request 0 reaches open.htm and request 1 reaches close.htm, as the waits on the server's
        // log show.
        anchor.sendHttpRequest(0);
        assertTrue(waitFor(() -> backend.calls.contains("/service/live/open.htm")));
        assertEquals(true, pollOnce());
        anchor.sendHttpRequest(1);
        assertTrue(waitFor(() -> backend.calls.contains("/service/live/close.htm")));
        assertEquals(false, pollOnce());
        backend.stop();
        // With the backend stopped the poll fails, and a failed poll is answered as true.
        assertEquals(true, pollOnce());
    }
}
