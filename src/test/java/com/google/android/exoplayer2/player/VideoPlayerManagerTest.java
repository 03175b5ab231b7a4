package com.google.android.exoplayer2.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.LocalBackend;

/**
 * The feed's player as the pages take it from VideoPlayerManager: a short PCM WAV made here plays
 * through ExoPlayer (no MediaCodec needed for PCM; Robolectric's AudioTrack takes the samples).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerManagerTest {

    static class Recorder implements IVideoPlayer.IVideoPlayerCallback {
        final List<String> events = new ArrayList<>();
        final List<Long> positions = new ArrayList<>();
        long duration = -1;

        @Override public boolean needRefresh() { return true; }
        @Override public void onRefresh(long position) { positions.add(position); }
        @Override public void onPrepared(long d) { duration = d; events.add("prepared"); }
        @Override public void onComplete() { events.add("complete"); }
        @Override public void onSeekComplete() { events.add("seek"); }
        @Override public void onCache(int percent) { }
        @Override public void onError(int errMsg) { events.add("error " + errMsg); }
        @Override public void unBindPlayer() { events.add("unbind"); }
        @Override public void onPlayerStateChanged(int state, boolean play) { if (state == Player.STATE_READY && play) events.add("playing"); }
    }

    /** 16-bit mono PCM WAV of a 440 Hz tone. */
    static File writeWav(File file, int sampleRate, int samples) throws Exception {
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(sampleRate).putInt(sampleRate * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / sampleRate)));
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file;
    }

    /** Waits until done, moving the clock 10 ms a step so the player's thread runs too; whether it was done. */
    static boolean runUntil(BooleanSupplier done) throws InterruptedException {
        return LocalBackend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return done.getAsBoolean();
        });
    }

    @After
    public void tearDown() {
        VideoPlayerManager.INSTANCE.destroyPlayer();
    }

    @Test
    public void playsALocalFileAndReportsPreparedProgressAndComplete() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File wav = writeWav(new File(context.getCacheDir(), "tone.wav"), 8000, 4000);
        RelativeLayout container = new RelativeLayout(context);
        Recorder callback = new Recorder();

        // as the feed's video view does: looping, with progress ticks while it plays
        IVideoPlayer player = VideoPlayerManager.INSTANCE.getPlayer(context, () -> container, callback);
        player.setLoopPlay(true);
        player.attachPlayer();
        player.start(wav.getAbsolutePath(), 0);
        assertTrue(runUntil(() -> callback.positions.size() >= 3));
        assertTrue(container.getChildAt(0) instanceof AspectRatioFrameLayout);
        assertEquals(500, callback.duration);
        assertEquals(Arrays.asList("playing", "prepared"), callback.events.subList(0, 2));
        assertTrue(player.isPlaying());

        // the loop setting is read on start: without it the same file plays to its end
        player.setLoopPlay(false);
        player.start(wav.getAbsolutePath(), 0);
        assertTrue(runUntil(() -> callback.events.contains("complete")));
        assertEquals(2, Collections.frequency(callback.events, "prepared"));
        assertEquals("complete", callback.events.get(callback.events.size() - 1));
        assertFalse(player.isPlaying());
    }

    @Test
    public void poolHoldsTwoPlayersAndHandsOutOnlyOnesNotSlidIn() {
        Context context = RuntimeEnvironment.getApplication();
        RelativeLayout view = new RelativeLayout(context);
        Recorder a = new Recorder(), b = new Recorder(), c = new Recorder();
        VideoPlayerManager pool = VideoPlayerManager.INSTANCE;

        IVideoPlayer first = pool.getPlayer(context, () -> view, a);
        first.setSlideIn(true);
        IVideoPlayer second = pool.getPlayer(context, () -> view, b);
        second.setSlideIn(true);
        assertNotSame(first, second);
        // both on screen: a third card gets none, and no third player is made
        assertNull(pool.getPlayer(context, () -> view, c));

        // the first card scrolls away: its player goes to the third card, and the first card is unbound
        first.setSlideIn(false);
        assertSame(first, pool.getPlayer(context, () -> view, c));
        assertTrue(a.events.contains("unbind"));
        // the main player is the least recently handed out, on screen or not
        assertSame(second, pool.getMainPlayer(context, () -> view, a));
        assertTrue(b.events.contains("unbind"));
    }
}
