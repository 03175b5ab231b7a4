/*
 * Routes log calls to one replaceable backend held in a volatile field, and to the device log when
 * that is enabled. Flush and close go to the backend as well. Each call reads the field once into
 * a local, so an appenderClose that clears it between the check and the call cannot null it out.
 */
package com.dalbemex.xlog;

/**
 * The app's file log: lines go to the {@link LogImp} set by {@link #setLogImp} (an {@link Xlog}),
 * and also to the device log while the console log is open.
 */
public class Log {
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;

    public interface LogImp {
        void log(int level, String tag, String msg);

        void appenderFlush();

        void appenderClose();
    }

    private static volatile LogImp sLogImp;
    private static volatile boolean sConsoleLogOpen;

    public static void setLogImp(LogImp imp) {
        sLogImp = imp;
    }

    public static void setConsoleLogOpen(boolean open) {
        sConsoleLogOpen = open;
    }

    public static void d(String tag, String msg) {
        log(LEVEL_DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(LEVEL_INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(LEVEL_WARNING, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(LEVEL_ERROR, tag, msg);
    }

    private static void log(int level, String tag, String msg) {
        LogImp imp = sLogImp;
        if (imp != null) {
            imp.log(level, tag, msg);
        }
        if (sConsoleLogOpen) {
            // Maps levels to platform priorities by offset. LEVEL_INFO 2 gives DEBUG + 1, which is
            // INFO, and LEVEL_ERROR 4 gives 3 + 3 = 6, which is ERROR. String.valueOf turns a null
            // message into "null".
            android.util.Log.println(android.util.Log.DEBUG + level - LEVEL_DEBUG, tag, String.valueOf(msg));
        }
    }

    public static void appenderFlush() {
        LogImp imp = sLogImp;
        if (imp != null) {
            imp.appenderFlush();
        }
    }

    public static void appenderClose() {
        LogImp imp = sLogImp;
        if (imp != null) {
            imp.appenderClose();
        }
        // Cleared after closing, so later lines are dropped until setLogImp is called again.
        sLogImp = null;
    }
}
