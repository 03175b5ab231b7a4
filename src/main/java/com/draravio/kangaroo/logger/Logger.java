/*
 * Wraps a tag and a LogPrinter fixed at construction; each level method passes the tag and its
 * arguments to that printer and returns the printer's int result. Factories choose between the
 * printers from LogConfiger.getDefaultPrinter and getOnlineDebugPrinter, and the Class overloads
 * derive the tag from the class name.
 */
package com.draravio.kangaroo.logger;

import android.util.Log;

import com.draravio.kangaroo.logger.configer.LogConfiger;
import com.draravio.kangaroo.logger.printer.LogPrinter;

public final class Logger {
    private final String tag;
    private LogPrinter printer;

    public static Logger createLogger(String tag) {
        return new Logger(tag, LogConfiger.getDefaultPrinter());
    }

    public static Logger createLogger(Class clazz) {
        // getName gives the fully qualified name, e.g. "com.draravio.kangaroo.logger.Logger",
        // unlike the simple name used by the eagle Logger.
        return createLogger(clazz.getName());
    }

    public static Logger createOnlineDebugLogger(String tag) {
        return new Logger(tag, LogConfiger.getOnlineDebugPrinter());
    }

    public static Logger createOnlineDebugLogger(Class clazz) {
        return createOnlineDebugLogger(clazz.getName());
    }

    public static String getStackTraceString(Throwable tr) {
        // Delegates to android.util.Log.getStackTraceString, which returns the trace as text for
        // building a message.
        return Log.getStackTraceString(tr);
    }

    private Logger(String tag, LogPrinter printer) {
        this.tag = tag;
        this.printer = printer;
    }

    public int d(String format, Object... args) {
        return printer.d(tag, format, args);
    }

    public int d(Object msg) {
        return printer.d(tag, msg);
    }

    public int i(String format, Object... args) {
        return printer.i(tag, format, args);
    }

    public int i(Object msg) {
        return printer.i(tag, msg);
    }

    public int w(String format, Object... args) {
        return printer.w(tag, format, args);
    }

    public int w(Object msg) {
        return printer.w(tag, msg);
    }

    public int e(String format, Object... args) {
        return printer.e(tag, format, args);
    }

    public int e(Throwable tr, String format, Object... args) {
        return printer.e(tag, tr, format, args);
    }

    public int e(Object msg) {
        return printer.e(tag, msg);
    }
}
