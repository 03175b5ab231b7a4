/*
 * Uncaught-exception handler that saves the previous default and installs itself as the default in
 * its constructor. On a crash it restores the saved handler, reports pending statistics, flushes
 * the application's logs and then passes the exception on to the saved handler.
 */
package com.valviza.unblock.free.accelerator.top;

import com.dalbemex.logger.Logger;
import com.valviza.unblock.free.accelerator.top.stat.StatisticsUtil;

public class AcceleratorCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final Logger sLog = Logger.createOnlineDebugLogger(AcceleratorCrashHandler.class.getCanonicalName());

    private final Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;

    public AcceleratorCrashHandler() {
        // 获取默认的未捕获异常处理器
        mUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        //恢复原来的默认异常处理器,避免死循环
        Thread.setDefaultUncaughtExceptionHandler(mUncaughtExceptionHandler);
        sLog.i("crash start");

        // Statistics reporting and the "crash end" line both come before flushXLog, so their
        // output is written out too.
        StatisticsUtil.handleReportOnWait();
        sLog.i("crash end");
        // 在交给默认处理器(可能结束进程)之前刷新日志
        flushXLog();
        //使用系统默认错误处理器进行捕获异常处理
        mUncaughtExceptionHandler.uncaughtException(t, e);
    }

    private void flushXLog() {
        AcceleratorApplication.getInstance().flushLog();
    }
}
