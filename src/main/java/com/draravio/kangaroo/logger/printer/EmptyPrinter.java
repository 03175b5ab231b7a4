/*
 * Implements all nine LogPrinter methods by ignoring the arguments and returning 0, so a Logger
 * built on it writes nothing and never dereferences a null message or format.
 */
package com.draravio.kangaroo.logger.printer;

/**
 * Holds no state, so one instance can serve any number of loggers.
 */
public class EmptyPrinter implements LogPrinter {
    @Override
    public int d(String tag, Object msg) {
        return 0;
    }

    @Override
    public int d(String tag, String format, Object... args) {
        return 0;
    }

    @Override
    public int e(String tag, Object msg) {
        return 0;
    }

    @Override
    public int e(String tag, String format, Object... args) {
        return 0;
    }

    @Override
    public int e(String tag, Throwable tr, String format, Object... args) {
        return 0;
    }

    @Override
    public int i(String tag, Object msg) {
        return 0;
    }

    @Override
    public int i(String tag, String format, Object... args) {
        return 0;
    }

    @Override
    public int w(String tag, Object msg) {
        return 0;
    }

    @Override
    public int w(String tag, String format, Object... args) {
        return 0;
    }
}
