/*
 * A LogPrinter that ignores its input: every method, whether it takes a format and arguments, a
 * plain object or a throwable, returns 0 without producing output.
 */
package com.valviza.unblock.free.accelerator.top.log.printer;

import com.dalbemex.logger.printer.LogPrinter;

/**
 * Discards everything and returns 0 from every method.
 */
public class EmptyPrinter implements LogPrinter {
    @Override
    public int d(String tag, String format, Object... args) {
        // No formatting happens, so a format that does not match its arguments throws nothing
        // here.
        return 0;
    }

    @Override
    public int d(String tag, Object msg) {
        return 0;
    }

    @Override
    public int i(String tag, String format, Object... args) {
        return 0;
    }

    @Override
    public int i(String tag, Object msg) {
        return 0;
    }

    @Override
    public int w(String tag, String format, Object... args) {
        return 0;
    }

    @Override
    public int w(String tag, Object msg) {
        return 0;
    }

    @Override
    public int e(String tag, String format, Object... args) {
        return 0;
    }

    @Override
    public int e(String tag, Throwable ex, String format, Object... args) {
        // The throwable is dropped and its stack trace is never read.
        return 0;
    }

    @Override
    public int e(String tag, Object msg) {
        return 0;
    }
}
