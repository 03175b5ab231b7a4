/*
 * Derives the log and zip locations and the debug-dependent logging settings, and starts a new log
 * session folder. Both path helpers prefer the app's external files directory and fall back to
 * internal storage when it is unavailable. setFolder stores a timestamped folder name in MMKV
 * config, which getLogCurrentDirPath then appends under the xlog root, and then hands off to
 * LogManager.
 */
package com.valviza.unblock.free.accelerator.top.log;

import com.dalbemex.logger.printer.LogPrinter;
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication;
import com.valviza.unblock.free.accelerator.top.BuildConfig;
import com.valviza.unblock.free.accelerator.top.log.printer.EmptyPrinter;
import com.valviza.unblock.free.accelerator.top.log.printer.XFileLogPrinter;
import com.valviza.unblock.free.accelerator.top.mmkv.MmKvManagerXpn;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LoggerSpecter {

    public static String getFileLogPath(){
        // getExternalFilesDir may return null, for example when external storage is unavailable,
        // so the internal files directory serves as the fallback.
        File file = AcceleratorApplication.getApplicationLike().getExternalFilesDir("");
        if (file != null) {
            return file.getAbsolutePath() + File.separator + "xlog";
        } else {
            return AcceleratorApplication.getApplicationLike().getFilesDir().getAbsolutePath() + File.separator + "xlog";
        }
    }

    public static String getLogCurrentDirPath(){
        // The folder name is the value last saved by setFolder; a root of .../xlog plus a name N
        // gives .../xlog/N.
        return getFileLogPath() + File.separator + MmKvManagerXpn.CONFIG.getLoggerDirCurrent();
    }

    public static String getZipPath(){
        File file = AcceleratorApplication.getApplicationLike().getExternalFilesDir("");
        if (file != null) {
            // The trailing separator lets callers append a file name directly.
            return file.getAbsolutePath() + File.separator + "zip" + File.separator;
        } else {
            return AcceleratorApplication.getApplicationLike().getFilesDir().getAbsolutePath() + File.separator + "zip" + File.separator;
        }
    }

    public static int getLogLevel(){
        return BuildConfig.IS_DEBUG ? 0 : 2;
    }

    public static boolean isConsoleLogOpen(){
        return BuildConfig.IS_DEBUG;
    }

    public static LogPrinter getLogPrinter(){
        return BuildConfig.IS_DEBUG ? new XFileLogPrinter() : new EmptyPrinter();
    }

    public static void setFolder() {
        // Only the main process writes a new folder name; other processes read whatever name is
        // already stored, so they log into that same folder.
        if (AcceleratorApplication.getInstance().isMainProcess()) {
            // The pattern yields two-digit year, month, day, hour, minute and second joined by
            // underscores, so names within a century sort chronologically as text.
            SimpleDateFormat sdf = new SimpleDateFormat("yy_MM_dd_HH_mm_ss", Locale.CHINA);
            String date = sdf.format(new Date());
            MmKvManagerXpn.CONFIG.saveLoggerDirCurrent(date);
        }
        LogManager.getInstance().initLogIfNotOnline();
    }
}
