/*
 * Writes to Android's Log at the level named by each method and returns Log's int result;
 * format-style methods first pass through format, which uses String.format with Locale.CHINA only
 * when arguments are given.
 */
package com.draravio.kangaroo.logger.printer;

import android.util.Log;

import java.util.Locale;

public class ConsolePrinter implements LogPrinter {
    @Override
    public int d(String tag, String format, Object... args) {
        return Log.d(tag, format(format, args));
    }

    @Override
    public int i(String tag, String format, Object... args) {
        return Log.i(tag, format(format, args));
    }

    @Override
    public int w(String tag, String format, Object... args) {
        return Log.w(tag, format(format, args));
    }

    @Override
    public int e(String tag, String format, Object... args) {
        return Log.e(tag, format(format, args));
    }

    @Override
    public int e(String tag, Throwable tr, String format, Object... args) {
        return Log.e(tag, format(format, args), tr);
    }

    private String format(String msg, Object... args) {
        // Without arguments the text is logged as is, so "50%" stays unchanged; ("%d ms", 5)
        // becomes "5 ms".
        return args == null || args.length == 0 ? msg : String.format(Locale.CHINA, msg, args);
    }

    @Override
    public int d(String tag, Object msg) {
        // A null msg makes toString throw NullPointerException; the same holds for the other
        // Object overloads.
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
