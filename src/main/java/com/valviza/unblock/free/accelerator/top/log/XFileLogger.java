/*
 * Opens the xlog file logger for the current process and routes the logging framework's output
 * through it. init gathers the session log directory, an internal cache directory and a file name
 * prefix built from the process name and app version. It opens Xlog with these, installs it as the
 * log implementation, and then sets the online-debug printer and console switch from
 * LoggerSpecter's build-dependent settings.
 */
package com.valviza.unblock.free.accelerator.top.log;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.dalbemex.logger.Logger;
import com.dalbemex.logger.configer.LogConfiger;
import com.dalbemex.xlog.Log;
import com.dalbemex.xlog.Xlog;
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication;

import java.io.File;

public class XFileLogger {

    private static Logger sLog = Logger.createOnlineDebugLogger(XFileLogger.class);

    public XFileLogger(){}

    public void init(){
        // The session directory name is read from MMKV config, so LoggerSpecter.setFolder should
        // have stored one before this runs.
        String path = LoggerSpecter.getLogCurrentDirPath();
        String prefix = getLogCachePath();
        sLog.i("path = %s", path);
        String namePrefix = getFileName();
        Xlog xlog = new Xlog();
        Xlog.open(true,
                LoggerSpecter.getLogLevel(),
                0,
                prefix,
                path,
                namePrefix,
                "572d1e2710ae5fbca54c76a382fdd44050b3a675cb2bf39feebe85ef63d947aff0fa4943f1112e8b6af34bebebbaefa1a0aae055d9259b89a1858f7cc9af9df1");
        // The implementation is installed only after open, and the printer and console switch are
        // set after it.
        Log.setLogImp(xlog);
        LogConfiger.setOnlineDebugPrinter(LoggerSpecter.getLogPrinter());
        Log.setConsoleLogOpen(LoggerSpecter.isConsoleLogOpen());
        sLog.i("****** initLogger ****** ： " + Thread.currentThread().getName());
    }

    private static String getFileName() {
        // Colons in process names become dots, so a process "app:push" with version "2.1" yields
        // the prefix "app.push_v1_2.1".
        String processName = getCurrentProcessName().replace(':', '.');
        processName = processName + "_v1";
        String namePrefix = processName + "_";
        namePrefix = namePrefix + XFileLogger.getAppVersionName();
        sLog.i("namePrefix = %s", namePrefix);
        return namePrefix;
    }

    /**
     * Returns an empty string when the package lookup throws NameNotFoundException.
     */
    public static String getAppVersionName() {
        String versionName = "";
        try {
            Context application = AcceleratorApplication.getInstance().getApplication();
            versionName = application.getPackageManager().
                    getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Creates files/xlog in internal storage if it is absent and returns its path whether or not
     * mkdirs succeeded.
     */
    public static String getLogCachePath() {
        File pathFileDir = AcceleratorApplication.getApplicationLike().getFilesDir();
        File prefixFileDir = new File(pathFileDir, "xlog");
        if (!prefixFileDir.exists()) {
            prefixFileDir.mkdirs();
        }
        return prefixFileDir.getPath();
    }

    /**
     * Matches the current pid against the running app processes. No match or any exception yields
     * an empty string, and getFileName then builds a prefix that starts with "_v1_".
     */
    private static String getCurrentProcessName() {
        String result = "";
        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) AcceleratorApplication.getInstance().getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                    if (pid == appProcess.pid) {
                        result = appProcess.processName;
                        break;
                    }
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
