package com.draravio.kangaroo.logger.configer;

import com.draravio.kangaroo.logger.printer.ConsolePrinter;
import com.draravio.kangaroo.logger.printer.LogPrinter;

/**
 * Holds the printers that new loggers write to. Loggers keep the proxy, so a printer set later
 * reaches the loggers made before. Both print to the console until set.
 */
public class LogConfiger {
    private static final LogProxyPrinter sDefaultPrinter = new LogProxyPrinter(new ConsolePrinter());
    private static final LogProxyPrinter sOnlineDebugPrinter = new LogProxyPrinter(new ConsolePrinter());

    public static LogPrinter getDefaultPrinter() {
        return sDefaultPrinter;
    }

    public static LogPrinter getOnlineDebugPrinter() {
        return sOnlineDebugPrinter;
    }

    public static void setDefaultPrinter(LogPrinter printer) {
        sDefaultPrinter.setLogPrinter(printer);
    }

    public static void setOnlineDebugPrinter(LogPrinter printer) {
        sOnlineDebugPrinter.setLogPrinter(printer);
    }
}
