/*
 * Checks that when LaunchActivity goes to the background, files in the external cache's download
 * directory that are more than a day old are deleted, and newer ones are kept. One file is
 * backdated two days, and one keeps its current time. The old file must survive launch and idle,
 * which shows the deletion waits for pause and stop. After stop, the test idles the main looper in
 * 100 ms steps until the file is gone.
 */
package org.telegram.messenger.clean;

import static backend.LocalBackend.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.telegram.ui.LaunchActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.FileTime;
import java.util.concurrent.TimeUnit;

/**
 * Runs in a JVM of its own (pom.xml, surefire): the trigger queue is static, and tasks left in it
 * by the apps of other tests would run first.
 */
@RunWith(RobolectricTestRunner.class)
public class TriggerConfigTest {

    @Test
    public void downloadsOlderThanADayGoWhenTheAppGoesToBackground() throws Exception {
        File download = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "download");
        download.mkdirs();
        File old = new File(download, "old.apk");
        File fresh = new File(download, "fresh.apk");
        old.createNewFile();
        fresh.createNewFile();
        FileTime twoDaysAgo = FileTime.fromMillis(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2));
        // Sets the last-modified and last-access times two days back; null leaves the creation
        // time unchanged.
        Files.getFileAttributeView(old.toPath(), BasicFileAttributeView.class).setTimes(twoDaysAgo, twoDaysAgo, null);

        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // After launch, the old file is still there, so the cleanup does not run at start.
        assertTrue(old.exists());

        controller.pause().stop();
        // The result of waitFor is not checked here; the assertions below decide the test.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return !old.exists();
        });

        assertFalse(old.exists());
        assertTrue(fresh.exists());
    }
}
