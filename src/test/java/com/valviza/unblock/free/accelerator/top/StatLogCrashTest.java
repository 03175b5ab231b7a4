/*
 * Checks the VPN client's statistics upload, crash handler and log upload, on top of VpnTest,
 * which provides the running server. Statistics are sent once a connected network is reported,
 * then read back from the server's vpn_stats store. The crash handler is exercised directly with a
 * recording default handler installed, and the session's log files are read through logText. The
 * log upload is driven from AboutActivity's button, and the zip written to a temporary storage
 * directory is opened to look for the logged marker line.
 */
package com.valviza.unblock.free.accelerator.top;

import static backend.LocalBackend.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalbemex.logger.Logger;
import com.valviza.unblock.free.accelerator.top.about.AboutActivity;
import com.valviza.unblock.free.accelerator.top.log.LoggerSpecter;
import com.valviza.unblock.free.accelerator.top.stat.StatisticsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The VPN client's statistics, crash handler and log files, as the start sets them up; the log
 * files uploaded from the About page.
 */
@RunWith(RobolectricTestRunner.class)
public class StatLogCrashTest extends VpnTest {

    @Test
    public void statisticsReachTheUploadEndpoint() throws Exception {
        // Gives the app an active, connected Wi-Fi network, which the statistics report relies on
        // here to send.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        StatisticsUtil.reportStatistics("vpn_test_event", "{\"value\":1}");
        assertTrue(waitFor(() -> stats().contains("vpn_test_event")));
    }

    @Test
    public void theCrashHandlerFlushesTheLogAndHandsOver() throws Exception {
        List<Throwable> handedOver = new ArrayList<>();
        // The recording handler is installed before AcceleratorCrashHandler is built; assertSame
        // then proves the very same exception object is handed on.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOver.add(e));
        AcceleratorCrashHandler handler = new AcceleratorCrashHandler();
        RuntimeException crash = new RuntimeException("boom");
        handler.uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, handedOver.get(0));
        // The session log must already contain "crash end" when the handler returns.
        assertTrue(logText().contains("crash end"));
    }

    @Test
    public void logFilesAreWrittenZippedAndUploaded() throws Exception {
        // A temporary directory set as the storage dir property, so the uploaded archive can be
        // read back from disk.
        File bucket = Files.createTempDirectory("storage").toFile();
        System.setProperty("firebase.storage.dir", bucket.getPath());
        // Writes a marker line through the online debug logger before the upload, so the archive's
        // content can be checked for it.
        Logger.createOnlineDebugLogger(StatLogCrashTest.class).i("marker line");
        // About's "Upload log", until the upload reports its success
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.fl_log_upload_action).performClick();
        // Waits until the latest toast is the upload-success string, which means the archive has
        // been written.
        assertTrue(waitFor(() -> about.getString(R.string.upload_log_success).equals(ShadowToast.getTextOfLatestToast())));
        System.clearProperty("firebase.storage.dir");
        File day = Objects.requireNonNull(new File(bucket, "log").listFiles())[0];
        File zip = Objects.requireNonNull(day.listFiles())[0];
        assertTrue(zip.getName().endsWith("_log.zip"));
        // Concatenates each entry's name and its UTF-8 content, and the assertion prints this
        // listing when it fails.
        String entries = "";
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                entries += entry.getName() + "\n" + new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        assertTrue(entries, entries.contains(".xlog") && entries.contains("marker line"));
    }

    private String stats() {
        try {
            // server.load throws a checked IOException; wrapping it lets stats() be called inside
            // waitFor's lambda.
            return server.load("vpn_stats").toString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The text of the current session's log files. */
    private static String logText() throws Exception {
        // listFiles returns null for a missing directory, which the assertion turns into a clear
        // failure.
        File[] files = new File(LoggerSpecter.getLogCurrentDirPath()).listFiles();
        assertNotNull(files);
        StringBuilder text = new StringBuilder();
        for (File file : files) {
            text.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        return text.toString();
    }
}
