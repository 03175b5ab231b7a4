/*
 * Binds a fixed tag to a LogPrinter so callers pass only a message. Each level method forwards the
 * tag and its arguments to the printer and returns the printer's int result. Instances come only
 * from the static factories, which take the printer from LogConfiger at creation time.
 */
package com.dalbemex.logger;

import android.util.Log;

import com.dalbemex.logger.configer.LogConfiger;
import com.dalbemex.logger.printer.LogPrinter;

public final class Logger {

    /**
     * The printer is fetched once here and kept in the new Logger.
     */
    public static Logger createOnlineDebugLogger(String tag) {
        return new Logger(tag, LogConfiger.getOnlineDebugPrinter());
    }

    public static Logger createOnlineDebugLogger(Class<?> clazz) {
        return createOnlineDebugLogger(clazz.getName());
    }

    /**
     * Delegates to android.util.Log, which renders the throwable's stack trace as a string.
     */
    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    private final String tag;
    private LogPrinter printer;

    private Logger(String tag, LogPrinter printer) {
        this.tag = tag;
        this.printer = printer;
    }

    public int d(String msg, Object... format) {
        return printer.d(tag, msg, format);
    }

    public int d(Object msg) {
        return printer.d(tag, msg);
    }

    public int i(String msg, Object... format) {
        return printer.i(tag, msg, format);
    }

    public int i(Object msg) {
        return printer.i(tag, msg);
    }

    public int w(String msg, Object... format) {
        return printer.w(tag, msg, format);
    }

    public int w(Object msg) {
        return printer.w(tag, msg);
    }

    public int e(String msg, Object... format) {
        return printer.e(tag, msg, format);
    }

    /**
     * The throwable travels to the printer separately from the formatted message.
     */
    public int e(Throwable ex, String msg, Object... format) {
        return printer.e(tag, ex, msg, format);
    }

    public int e(Object msg) {
        return printer.e(tag, msg);
    }
}
