/*
 * Forwards every LogPrinter call unchanged to a delegate that setLogPrinter can replace, so code
 * holding this proxy keeps one reference while its output target changes; each method returns
 * whatever the current delegate returns.
 */
package com.draravio.kangaroo.logger.configer;

import com.draravio.kangaroo.logger.printer.LogPrinter;

public class LogProxyPrinter implements LogPrinter {
    /**
     * A null delegate is accepted here and in setLogPrinter, and the next logging call then throws
     * NullPointerException.
     */
    private LogPrinter logPrinter;

    public LogProxyPrinter(LogPrinter logPrinter) {
        this.logPrinter = logPrinter;
    }

    /**
     * Takes effect from the next call on this proxy; Logger instances already built on it need no
     * change.
     */
    public void setLogPrinter(LogPrinter logPrinter) {
        this.logPrinter = logPrinter;
    }

    @Override
    public int d(String tag, String format, Object... args) {
        return logPrinter.d(tag, format, args);
    }

    @Override
    public int d(String tag, Object msg) {
        return logPrinter.d(tag, msg);
    }

    @Override
    public int i(String tag, String format, Object... args) {
        return logPrinter.i(tag, format, args);
    }

    @Override
    public int i(String tag, Object msg) {
        return logPrinter.i(tag, msg);
    }

    @Override
    public int w(String tag, String format, Object... args) {
        return logPrinter.w(tag, format, args);
    }

    @Override
    public int w(String tag, Object msg) {
        return logPrinter.w(tag, msg);
    }

    @Override
    public int e(String tag, String format, Object... args) {
        return logPrinter.e(tag, format, args);
    }

    @Override
    public int e(String tag, Throwable tr, String format, Object... args) {
        return logPrinter.e(tag, tr, format, args);
    }

    @Override
    public int e(String tag, Object msg) {
        return logPrinter.e(tag, msg);
    }
}
