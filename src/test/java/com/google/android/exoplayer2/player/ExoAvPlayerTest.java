/*
 * Drives ExoAvPlayer directly under Robolectric in three ways: a looping file preview, a
 * create-destroy-create cycle, and a load failure reported to statistics. Each test gives the view
 * container through setPlayerVisitor before create. Waits go through runUntil, which advances the
 * main looper clock in 10 ms steps until the condition holds. After each test the player is
 * destroyed and the analytics hook cleared, so one test's reporter never sees the next test's
 * events.
 */
package com.google.android.exoplayer2.player;

import static com.google.android.exoplayer2.player.VideoPlayerManagerTest.runUntil;
import static com.google.android.exoplayer2.player.VideoPlayerManagerTest.writeWav;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.exoplayer2.player.datasource.BasePlayerDataSource;
import com.google.android.exoplayer2.player.datasource.LocalDataSource;
import com.vv51.base.stat.StatisticsUtil;
import com.vv51.base.stat.module.IFirebaseAnalytics;
import com.vv51.base.stat.module.StatisticsBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ExoAvPlayerTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own player; tearDown destroys it.
     */
    private final ExoAvPlayer player = new ExoAvPlayer();

    @After
    public void tearDown() {
        player.destroy();
        StatisticsUtil.setIFirebaseAnalytics(null);
    }

    /**
     * Reads a private String field of StatisticsBean by reflection. A missing or inaccessible
     * field fails the test as an AssertionError instead of a checked exception.
     */
    static String field(StatisticsBean bean, String name) {
        try {
            Field field = StatisticsBean.class.getDeclaredField(name);
            field.setAccessible(true);
            return (String) field.get(bean);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The publish page's preview: no callback, a file:// uri through LocalDataSource, looping. */
    @Test
    public void previewPlaysAFileUriWithoutCacheAndPauses() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // 2000 samples at 8000 Hz give a quarter second of tone.
        File wav = writeWav(new File(context.getCacheDir(), "preview.wav"), 8000, 2000);
        RelativeLayout item = new RelativeLayout(context);
        player.setPlayerVisitor(() -> item);
        player.create(context);
        player.setLoopPlay(true);
        player.attachPlayer();
        // LocalDataSource takes the file uri without going through the disk cache.
        player.setPlayerDataSource(new LocalDataSource());

        player.start(Uri.fromFile(wav).toString(), 0);
        assertTrue(runUntil(player::isPlaying));
        player.pause(true);
        // isPlaying is polled rather than read once after pause, because the state change arrives
        // through the looper.
        assertTrue(runUntil(() -> !player.isPlaying()));
    }

    /** Made again after destroy, the player shows its video on the surface it keeps. */
    @Test
    public void createAgainAfterDestroyBindsTheNewPlayerToTheSurface() {
        Context context = RuntimeEnvironment.getApplication();
        RelativeLayout item = new RelativeLayout(context);
        player.setPlayerVisitor(() -> item);
        player.create(context);
        // destroy and then create on the same object: the surface the object keeps must be bound
        // to the new inner player.
        player.destroy();
        player.create(context);
        player.attachPlayer();

        // The container's first child is a wrapping ViewGroup whose first child is the
        // TextureView. A non-null listener shows the new player is bound to it.
        TextureView surface = (TextureView) ((ViewGroup) item.getChildAt(0)).getChildAt(0);
        assertNotNull(surface.getSurfaceTextureListener());
    }

    /** A missing file ends in the player's error report (after the load errors), with its own event text. */
    @Test
    public void missingFileIsReportedAsLoadAndPlayerError() throws Exception {
        // A copy-on-write list, since reports may be added while runUntil reads the list.
        List<JSONObject> errors = new CopyOnWriteArrayList<>();
        StatisticsUtil.setIFirebaseAnalytics(new IFirebaseAnalytics() {
            @Override public void logEvent(String k, Bundle v) { }
            @Override public void setUserProperty(String k, String v) { }
            @Override public void reportStatistics(StatisticsBean bean, long statId) {
                // Only reports keyed exoplayer_play_error are kept, each value parsed as JSON.
                // Other events and user properties are ignored.
                if (field(bean, "key").equals("exoplayer_play_error")) errors.add(JSON.parseObject(field(bean, "value")));
            }
        });
        Context context = RuntimeEnvironment.getApplication();
        String missing = new File(context.getCacheDir(), "gone.mp4").getAbsolutePath();
        VideoPlayerManagerTest.Recorder callback = new VideoPlayerManagerTest.Recorder();
        player.setPlayerVisitor(() -> new RelativeLayout(context));
        player.create(context);
        player.setCallBack(callback);
        BasePlayerDataSource dataSource = new BasePlayerDataSource();
        // The cache is opened before the source is handed to the player and destroyed only after
        // the failure is seen.
        dataSource.initCache();
        player.setPlayerDataSource(dataSource);

        player.start(missing, 0);
        // Waits for the first type 1002 report. Earlier type 1001 reports stay at the front of the
        // list, which the checks below rely on.
        assertTrue(runUntil(() -> errors.stream().anyMatch(e -> e.getLongValue("type") == 1002)));
        dataSource.destroy();

        JSONObject load = errors.get(0);
        assertEquals(1001, load.getLongValue("type"));
        // Only the message prefix is checked, since the text after the indented second line
        // carries the failure detail.
        assertTrue(load.getString("msg"), load.getString("msg").startsWith("internalError [mediaPos=0, window=0, onLoadError\n  "));
        JSONObject failed = errors.get(errors.size() - 1);
        assertEquals(1002, failed.getLongValue("type"));
        assertEquals(missing, failed.getString("url"));
        // The report carries a 32-character uuid alongside the failing path.
        assertEquals(32, failed.getString("uuid").length());
        assertTrue(failed.getString("msg"), failed.getString("msg").startsWith("playerFailed [mediaPos=0, window=0\n  "));
        assertTrue(failed.getString("msg").contains("gone.mp4"));
        // The file never loads, so the callback never gets prepared.
        assertFalse(callback.events.contains("prepared"));
    }
}
