/*
 * Checks that printers installed through the configer after loggers already exist still receive
 * those loggers' output, for both the kangaroo and the dalbemex logger packages. Each recorder
 * keeps only info lines, written as tag:message, so the assertions can compare exact lists. Every
 * other level returns 0 and records nothing. The first test creates both loggers before any
 * printer is set, so it passes only if a logger reaches the printer that was set after it was
 * made.
 */
package com.draravio.kangaroo.logger;

import static org.junit.Assert.assertEquals;

import com.draravio.kangaroo.logger.configer.LogConfiger;
import com.draravio.kangaroo.logger.printer.EmptyPrinter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class LogConfigerTest {

    /** Keeps what each printer was asked to print. */
    static class Recorder extends EmptyPrinter {
        /**
         * Filled in call order. The tag comes from the logger's name, so an assertion can tell
         * which logger printed.
         */
        final List<String> lines = new ArrayList<>();

        @Override
        public int i(String tag, Object msg) {
            lines.add(tag + ":" + msg);
            return 0;
        }
    }

    /**
     * Implements the dalbemex printer interface directly. Only i(tag, msg) records a line; every
     * other overload returns 0 and drops its input.
     */
    static class DalbemexRecorder implements com.dalbemex.logger.printer.LogPrinter {
        final List<String> lines = new ArrayList<>();

        public int d(String tag, String format, Object... args) { return 0; }
        public int d(String tag, Object msg) { return 0; }
        public int i(String tag, String format, Object... args) { return 0; }
        public int i(String tag, Object msg) { lines.add(tag + ":" + msg); return 0; }
        public int w(String tag, String format, Object... args) { return 0; }
        public int w(String tag, Object msg) { return 0; }
        public int e(String tag, String format, Object... args) { return 0; }
        public int e(String tag, Throwable tr, String format, Object... args) { return 0; }
        public int e(String tag, Object msg) { return 0; }
    }

    @Test
    public void printerSetLaterReachesLoggersMadeBefore() {
        // Both loggers exist before either printer is set, and that ordering is what this test
        // checks.
        Logger early = Logger.createLogger("early");
        Logger online = Logger.createOnlineDebugLogger("online");
        Recorder defaults = new Recorder();
        Recorder debug = new Recorder();

        LogConfiger.setDefaultPrinter(defaults);
        LogConfiger.setOnlineDebugPrinter(debug);
        early.i("one");
        online.i("two");

        // Each printer got only its own logger's line: the default printer saw nothing from the
        // online-debug logger, and the reverse.
        assertEquals(List.of("early:one"), defaults.lines);
        assertEquals(List.of("online:two"), debug.lines);
    }

    @Test
    public void dalbemexOnlineLoggerFollowsItsConfiger() {
        // Created from a Class, so the tag expected below is the class's full name.
        com.dalbemex.logger.Logger logger = com.dalbemex.logger.Logger.createOnlineDebugLogger(LogConfigerTest.class);
        DalbemexRecorder recorder = new DalbemexRecorder();

        com.dalbemex.logger.configer.LogConfiger.setOnlineDebugPrinter(recorder);
        logger.i("three");

        assertEquals(List.of(LogConfigerTest.class.getName() + ":three"), recorder.lines);
    }
}
