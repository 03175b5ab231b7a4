/*
 * Keeps all its state in static fields guarded by the class lock, so every instance shares one
 * writer and one directory. open must run before logging, because until then, and after
 * appenderClose, sLogDir is null and each line is dropped. The writer is reopened in append mode
 * whenever the day changes, so a restart on the same day continues the same file.
 */
package com.dalbemex.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the log lines as plain text into {@code <log dir>/<name prefix>_<yyyyMMdd>.xlog}, one
 * file a day, from the level given to {@link #open} up. The cache folder and the public key are
 * accepted and not used: the files are neither cached elsewhere nor encrypted.
 */
public class Xlog implements Log.LogImp {
    private static int sLevel;
    private static File sLogDir;
    private static String sNamePrefix;
    private static Writer sWriter;
    private static String sDay;

    public static synchronized void open(boolean isLoadLib, int level, int mode, String cacheDir, String logDir,
                                         String namePrefix, String pubKey) {
        // Closes any file from an earlier open, so a new prefix or directory takes effect from the
        // next line.
        closeWriter();
        sLevel = level;
        sLogDir = new File(logDir);
        sLogDir.mkdirs();
        sNamePrefix = namePrefix;
    }

    @Override
    public void log(int level, String tag, String msg) {
        synchronized (Xlog.class) {
            if (sLogDir == null || level < sLevel) {
                return;
            }
            Date now = new Date();
            String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
            try {
                // Also covers the first line after open or after a failed write, since both leave
                // sWriter null.
                if (sWriter == null || !day.equals(sDay)) {
                    closeWriter();
                    sLogDir.mkdirs();
                    sWriter = new FileWriter(new File(sLogDir, sNamePrefix + "_" + day + ".xlog"), true);
                    sDay = day;
                }
                // The level indexes into "VDIWEF": 1 gives D, 4 gives E, and anything above 5 is
                // clamped to F.
                sWriter.write("[" + "VDIWEF".charAt(Math.min(level, 5)) + "]["
                        + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now) + "]["
                        + tag + "] " + msg + "\n");
            } catch (IOException e) {
                // A failed write drops the writer, so the next line tries to reopen the file.
                closeWriter();
            }
        }
    }

    @Override
    public void appenderFlush() {
        synchronized (Xlog.class) {
            try {
                if (sWriter != null) {
                    sWriter.flush();
                }
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void appenderClose() {
        synchronized (Xlog.class) {
            closeWriter();
            sLogDir = null;
        }
    }

    private static void closeWriter() {
        try {
            if (sWriter != null) {
                sWriter.close();
            }
        } catch (IOException ignored) {
        }
        sWriter = null;
    }
}
