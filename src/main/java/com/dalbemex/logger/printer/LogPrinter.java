/*
 * Defines tag-based logging at four levels, each with a format-plus-arguments form and an Object
 * form, plus an error form that carries a Throwable; every method returns an int.
 */
package com.dalbemex.logger.printer;

public interface LogPrinter {
    int d(String tag, String format, Object... args);

    int d(String tag, Object msg);

    int i(String tag, String format, Object... args);

    int i(String tag, Object msg);

    int w(String tag, String format, Object... args);

    int w(String tag, Object msg);

    int e(String tag, String format, Object... args);

    int e(String tag, Throwable ex, String format, Object... args);

    int e(String tag, Object msg);
}
