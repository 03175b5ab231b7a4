/*
 * Routes each LogPrinter call to the file log. The public methods build the message text, then
 * print maps the level onto the matching xlog call. init sets the file logger up by creating an
 * XFileLogger and calling its init. Every method returns 0.
 */
package com.valviza.unblock.free.accelerator.top.log.printer;

import android.util.Log;

import com.dalbemex.logger.printer.LogPrinter;
import com.valviza.unblock.free.accelerator.top.log.XFileLogger;

/**
 * Writes each line into the log files of xlog (opened by {@link #init}), formatted as the
 * console printer does.
 */
public class XFileLogPrinter implements LogPrinter {

    public static void init() {
        new XFileLogger().init();
    }

    private static int print(int level, String tag, String msg) {
        // Only DEBUG, WARN and ERROR have their own branches; any other level, INFO as well as
        // VERBOSE's 2, is written through i.
        switch (level) {
            case Log.DEBUG:
                com.dalbemex.xlog.Log.d(tag, msg);
                break;
            case Log.WARN:
                com.dalbemex.xlog.Log.w(tag, msg);
                break;
            case Log.ERROR:
                com.dalbemex.xlog.Log.e(tag, msg);
                break;
            default:
                com.dalbemex.xlog.Log.i(tag, msg);
        }
        return 0;
    }

    private static String format(String format, Object... args) {
        // Without arguments, the format is used as it stands, so a literal % is not parsed. With
        // arguments, a bad pattern throws an IllegalFormatException out of the calling method.
        return args == null || args.length == 0 ? format : String.format(format, args);
    }

    @Override
    public int d(String tag, String format, Object... args) {
        return print(Log.DEBUG, tag, format(format, args));
    }

    @Override
    public int d(String tag, Object msg) {
        // String.valueOf turns a null msg into the text null.
        return print(Log.DEBUG, tag, String.valueOf(msg));
    }

    @Override
    public int i(String tag, String format, Object... args) {
        return print(Log.INFO, tag, format(format, args));
    }

    @Override
    public int i(String tag, Object msg) {
        return print(Log.INFO, tag, String.valueOf(msg));
    }

    @Override
    public int w(String tag, String format, Object... args) {
        return print(Log.WARN, tag, format(format, args));
    }

    @Override
    public int w(String tag, Object msg) {
        return print(Log.WARN, tag, String.valueOf(msg));
    }

    @Override
    public int e(String tag, String format, Object... args) {
        return print(Log.ERROR, tag, format(format, args));
    }

    @Override
    public int e(String tag, Throwable ex, String format, Object... args) {
        // The stack trace follows a newline; for a null ex, getStackTraceString gives an empty
        // string and leaves only the trailing newline.
        return print(Log.ERROR, tag, format(format, args) + "\n" + Log.getStackTraceString(ex));
    }

    @Override
    public int e(String tag, Object msg) {
        return print(Log.ERROR, tag, String.valueOf(msg));
    }
}
