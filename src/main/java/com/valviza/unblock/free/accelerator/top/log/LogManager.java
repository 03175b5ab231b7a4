/*
 * Provides a lazily created singleton that picks the console printer or the empty printer for both
 * the default and online-debug logger channels, then initializes the file log printer. The choice
 * rests only on LoggerSpecter.isConsoleLogOpen, which mirrors the debug build flag.
 */
package com.valviza.unblock.free.accelerator.top.log;

import com.dalbemex.logger.Logger;
import com.dalbemex.logger.configer.LogConfiger;
import com.dalbemex.logger.printer.ConsolePrinter;
import com.valviza.unblock.free.accelerator.top.log.printer.EmptyPrinter;
import com.valviza.unblock.free.accelerator.top.log.printer.XFileLogPrinter;

public class LogManager {

    private static final Logger LOG = Logger.createOnlineDebugLogger(LogManager.class);

    private LogManager() {
    }

    public static LogManager getInstance() {
        return LogManagerHolder.INSTANCE;
    }

    /**
     * The holder class delays creating the instance until getInstance first touches it, and JVM
     * class initialization makes that creation happen once across threads.
     */
    private static class LogManagerHolder {
        private static final LogManager INSTANCE = new LogManager();
    }

    public void initLogIfNotOnline() {
        LOG.i("initLogIfNotOnline");
        if (LoggerSpecter.isConsoleLogOpen()) {
            LOG.i("setUpLoadCOnfig_debug-->true");
            LogConfiger.setDefaultPrinter(new ConsolePrinter());
            LogConfiger.setOnlineDebugPrinter(new ConsolePrinter());
        } else {
            LOG.i("setUpLoadCOnfig_debugelse-->false");
            LogConfiger.setDefaultPrinter(new EmptyPrinter());
            LogConfiger.setOnlineDebugPrinter(new EmptyPrinter());
        }
        // Runs after the printers are set, in both branches, so release builds reach it too.
        XFileLogPrinter.init();
        LOG.i("****** initLogger ******");
    }
}
