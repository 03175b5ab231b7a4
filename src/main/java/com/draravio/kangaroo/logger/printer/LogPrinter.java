/*
 * For each level d, i, w and e declares a format-with-arguments method and an Object method, plus
 * an e taking a Throwable; all take a tag first and return int.
 */
package com.draravio.kangaroo.logger.printer;

public interface LogPrinter {
    int d(String tag, String format, Object... args);
    int d(String tag, Object msg);

    int i(String tag, String format, Object... args);
    int i(String tag, Object msg);

    int w(String tag, String format, Object... args);
    int w(String tag, Object msg);

    int e(String tag, String format, Object... args);
    int e(String tag, Throwable tr, String format, Object... args);
    int e(String tag, Object msg);
}
