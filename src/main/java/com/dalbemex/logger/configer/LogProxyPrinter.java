/*
 * Implements LogPrinter by handing every call, with its arguments unchanged, to a wrapped printer
 * that setLogPrinter can replace at runtime. Code holding the proxy can therefore switch its
 * output target without being rebuilt. The return value is whatever the wrapped printer returns.
 */
package com.dalbemex.logger.configer;

import com.dalbemex.logger.printer.LogPrinter;

public class LogProxyPrinter implements LogPrinter {
    private LogPrinter logPrinter;

    public LogProxyPrinter(LogPrinter logPrinter) {
        this.logPrinter = logPrinter;
    }

    /**
     * The next logging call goes to the new printer; a null printer makes every later call throw
     * NullPointerException.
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
    public int e(String tag, Throwable ex, String format, Object... args) {
        return logPrinter.e(tag, ex, format, args);
    }

    @Override
    public int e(String tag, Object msg) {
        return logPrinter.e(tag, msg);
    }
}
