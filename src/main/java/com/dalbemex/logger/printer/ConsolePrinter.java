/*
 * Writes log lines to android.util.Log at the level named by each method and returns Log's int
 * result. The format variants build the text with String.format under Locale.CHINA. The Object
 * variants log msg.toString().
 */
package com.dalbemex.logger.printer;

import android.util.Log;

import java.util.Locale;

public class ConsolePrinter implements LogPrinter {
    @Override
    public int d(String tag, String format, Object... args) {
        return Log.d(tag, this.format(format, args));
    }

    @Override
    public int i(String tag, String format, Object... args) {
        return Log.i(tag, this.format(format, args));
    }

    @Override
    public int w(String tag, String format, Object... args) {
        return Log.w(tag, this.format(format, args));
    }

    @Override
    public int e(String tag, String format, Object... args) {
        return Log.e(tag, this.format(format, args));
    }

    @Override
    public int e(String tag, Throwable ex, String format, Object... args) {
        // The throwable goes to Log.e as its third argument, so Log adds its stack trace to the
        // line.
        return Log.e(tag, this.format(format, args), ex);
    }

    private String format(String format, Object... args) {
        // A fixed locale keeps output independent of the device locale. A format string that does
        // not match its arguments throws an IllegalFormatException.
        return String.format(Locale.CHINA, format, args);
    }

    @Override
    public int d(String tag, Object msg) {
        // A null msg throws NullPointerException here, and the same holds for the other Object
        // variants.
        return Log.d(tag, msg.toString());
    }

    @Override
    public int i(String tag, Object msg) {
        return Log.i(tag, msg.toString());
    }

    @Override
    public int w(String tag, Object msg) {
        return Log.w(tag, msg.toString());
    }

    @Override
    public int e(String tag, Object msg) {
        return Log.e(tag, msg.toString());
    }
}
