/*
 * Process-wide singleton that runs start-up and shutdown for whichever Android process it lives
 * in, using the Application reached through ApplicationHolder. onCreate sets up log printers, the
 * ServiceWrapper and logger, statistics and the crash handler, then splits by process. The main
 * process watches foreground and background through ProcessLifecycleOwner and tracks activities;
 * other processes only start Crashlytics and child-process stats. The foreground flag, logger and
 * activity callbacks are shared state set during onCreate and read by later methods, so onCreate
 * must run first.
 */
package com.valviza.unblock.free.accelerator.top;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.dalbemex.logger.Logger;
import com.dalbemex.logger.configer.LogConfiger;
import com.dalbemex.xlog.Log;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valviza.unblock.free.accelerator.top.channel.ChannelIdHandler;
import com.valviza.unblock.free.accelerator.top.firebase.analytics.AnalyticsHelper;
import com.valviza.unblock.free.accelerator.top.firebase.crashlytics.CrashlyticsManager;
import com.valviza.unblock.free.accelerator.top.googleplay.InstallReferrerUtil;
import com.valviza.unblock.free.accelerator.top.log.LoggerSpecter;
import com.dalbemex.logger.printer.ConsolePrinter;
import com.valviza.unblock.free.accelerator.top.log.printer.EmptyPrinter;
import com.valviza.unblock.free.accelerator.top.services.ServiceFactory;
import com.valviza.unblock.free.accelerator.top.services.ServiceWrapper;
import com.valviza.unblock.free.accelerator.top.stat.ChildProcessStatUtil;
import com.valviza.unblock.free.accelerator.top.stat.module.Statistics;
import com.valviza.unblock.free.accelerator.top.util.LanguageUtil;
import com.belvetec.ang.util.MessageUtil;
import com.vv51.base.ApplicationHolder;
import com.vv51.base.ICallback;
import com.vv51.base.util.DataDiskCacheUtil;

public class AcceleratorApplication implements LifecycleObserver {
    /**
     * Starts true so the first ON_START after launch is not counted as a return from background;
     * volatile because isAppOnForeground may be read on a different thread from the one that
     * writes it.
     */
    private volatile boolean mAppOnForeground = true;

    private ServiceWrapper m_ServiceWrapper;
    private Logger mLogger;

    private ICallback<Boolean> mRtlCallback;
    private ICallback<Boolean> mThemStyleCallback;

    private MyActivityLifecycleCallbacks mActivityLifecycleCallbacks;

    private FirebaseAnalytics mFirebaseAnalytic;

    /**
     * Holder idiom: INSTANCE is built only when getInstance first touches this class, and JVM
     * class initialisation makes that creation happen once across threads.
     */
    private static class Handler {
        private static final AcceleratorApplication INSTANCE = new AcceleratorApplication();
    }

    private AcceleratorApplication() {
    }

    public static AcceleratorApplication getInstance() {
        return Handler.INSTANCE;
    }

    public static Application getApplicationLike() {
        return AcceleratorApplication.getInstance().getApplication();
    }

    public void onCreate() {
        // Printers are chosen before initLogger creates the logger, so its first lines already go
        // to the console or are dropped.
        initXLog();

        // 创建ServiceFactory用于创建所有Service
        m_ServiceWrapper = new ServiceWrapper();
        // mLogger stays null until here; methods that log without a null check rely on onCreate
        // having reached this point.
        initLogger();

        // 初始化所有Service
        m_ServiceWrapper.construct();

        // Passes whether this is the main process; createServices later calls init again with
        // true.
        Statistics.getInstance().init(getApplication(), isMainProcess());

        // 设置未捕获异常处理器
        Thread.setDefaultUncaughtExceptionHandler(new AcceleratorCrashHandler());

        // 只有主进程才设置ProcessLifecycleOwner
        if (isMainProcess()) {
            // Registered only in the main process, so onForeground and onBackground never run
            // elsewhere and the flag there stays true.
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
            registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks());

            LanguageUtil.setLanguage(getApplication().getResources());
            InstallReferrerUtil.INSTANCE.init(getApplication());
        } else {
            // 子进程未注册MyActivityLifecycleCallbacks,在此初始化CrashlyticsManager
            CrashlyticsManager.init();
            ChildProcessStatUtil.init();
        }

        writeFirstChannelId();

        mLogger.i("application_onCreated");

    }

    public void setThemStyleCallback(ICallback<Boolean> callback) {
        mThemStyleCallback = callback;
    }

    public void setRtlCallback(ICallback<Boolean> callback) {
        mRtlCallback = callback;
    }

    //返回布局是否是RTL布局
    public boolean isRtl() {
        // Returns false when no callback has been set.
        return mRtlCallback != null && mRtlCallback.call();
    }


    /**
     * @return 当前是否是黑暗/深夜模式
     */
    public boolean isThemeDark() {
        return mThemStyleCallback != null && mThemStyleCallback.call();
    }

    /***
     * 应用切换到后台
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onBackground() {
        mAppOnForeground = false;
        mLogger.i("mAppOnForeground false");
        // Flushes buffered log lines on every switch to background.
        flushLog();
    }

    /**
     * 应用切换到前台
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onForeground() {
        // Example: launch sends ON_START with the flag still true, so nothing is reported; ON_STOP
        // sets it false, and the next ON_START reports one background-to-foreground event.
        if (!mAppOnForeground) {
            background2Foreground();
        }
        mAppOnForeground = true;
        mLogger.i("mAppOnForeground true");
        flushLog();
    }

    public void registerActivityLifecycleCallbacks(MyActivityLifecycleCallbacks callback) {
        mActivityLifecycleCallbacks = callback;
        // Kept in a field so onTerminate can unregister it and getCurrentActivity can query it.
        getApplication().registerActivityLifecycleCallbacks(callback);
    }

    private void background2Foreground() {
        AnalyticsHelper.INSTANCE.reportBackground2Foreground();
    }

    private void initXLog() {
        if (LoggerSpecter.isConsoleLogOpen()) {
            LogConfiger.setOnlineDebugPrinter(new ConsolePrinter());
            LogConfiger.setDefaultPrinter(new ConsolePrinter());
        } else {
            LogConfiger.setOnlineDebugPrinter(new EmptyPrinter());
            LogConfiger.setDefaultPrinter(new EmptyPrinter());
        }
    }

    public void initLogger() {
        mLogger = Logger.createOnlineDebugLogger(AcceleratorApplication.class.getSimpleName());
        LoggerSpecter.setFolder();
        mLogger.i("initLogger  %s", getPackageName());

        mLogger.i("logger has inited!!! getToneName = %s ", getCurrentProcessName());
        mLogger.i("current process name:  %s", getPackageName());
    }

    private String getPackageName() {
        return ApplicationHolder.getMainProcessName();
    }

    public boolean isMainProcess() {
        return ApplicationHolder.isMainProcess();
    }


    private void writeFirstChannelId() {
        // Stores the channel id only when the key is absent, so the first recorded value survives
        // later launches even if ChannelIdHandler returns another.
        if (!DataDiskCacheUtil.getInstance().contains("channel_id"))
            DataDiskCacheUtil.getInstance().saveToCache("channel_id", ChannelIdHandler.getInstance().getChannelId());
    }

    public String getCurrentProcessName() {
        return ApplicationHolder.getCurrentProcessName();
    }

    public Application getApplication() {
        return ApplicationHolder.getApplicationLike();
    }

    private void flushAndCloseXLog() {
        this.flushLog();
        this.appendCloseLog();
    }

    public void flushLog() {
        Log.appenderFlush();
        // Outside the main process only the local appender is flushed; the main process also sends
        // a message to the service through MessageUtil.
        if (isMainProcess()) {
            MessageUtil.INSTANCE.sendMsg2Service(ApplicationHolder.getApplicationLike(), 48, "");
        }
    }


    public ServiceWrapper getServiceWrapper() {
        return this.m_ServiceWrapper;
    }

    public ServiceFactory getServiceFactory() {
        return this.m_ServiceWrapper.getServiceFactory();
    }


    public void onLowMemory() {
        mLogger.i("onLowMemory");
        m_ServiceWrapper.save();     //当系统内存不足时,尝试一下保存数据。
    }

    public void createServices() {
        Statistics.getInstance().init(getApplication(), true);
        // 创建所有Service
        if (!getServiceWrapper().isCreated() && !getServiceWrapper().isCreating()) {
            m_ServiceWrapper.create();
        } else if (getServiceWrapper().isCreated() == true) {

        }
    }

    public void destroyService() {
        // Null checks let this run even before onCreate has set the logger and wrapper.
        if (mLogger != null) {
            mLogger.i("destroyService");
        }
        if (m_ServiceWrapper != null) {
            m_ServiceWrapper.destroy();
        }
    }

    public void toForceExitApp() {
        // Order matters: logs are flushed and closed first so nothing buffered is lost, then
        // services are destroyed, then the process is killed.
        flushAndCloseXLog();
        destroyService();
        std_force_kill_current_process();
    }

    private void std_force_kill_current_process() {
        int pid = android.os.Process.myPid();

        android.os.Process.killProcess(pid);
        System.exit(0);
    }

    public void onTerminate() {
        mLogger.i("onTerminate");
        if (mActivityLifecycleCallbacks != null) {
            getApplication().unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        }
    }

    public boolean isAppOnForeground() {
        return mAppOnForeground;
    }

    public FirebaseAnalytics getAnalyticInstance() {
        // When nothing is stored, asks AnalyticsHelper to initialise Firebase Analytics, then
        // returns whatever setAnalyticInstance holds at that moment.
        if (mFirebaseAnalytic == null) {
            AnalyticsHelper.initFirebaseAnalytics(getApplication());
        }
        return mFirebaseAnalytic;
    }

    public void setAnalyticInstance(FirebaseAnalytics instance) {
        mFirebaseAnalytic = instance;
    }

    /**
     * 关闭日志
     */
    public void appendCloseLog() {
        Log.appenderClose();
        if (isMainProcess()) {
            MessageUtil.INSTANCE.sendMsg2Service(getApplication(), 49, "");
        }
    }

    public String getMainProcessName() {
        return getPackageName();
    }

    public Activity getCurrentActivity() {

        // Always the case outside the main process, since the callbacks are registered only there.
        if (mActivityLifecycleCallbacks == null) {
            mLogger.e("mActivityLifecycleCallbacks == null");
            return null;
        }
        return mActivityLifecycleCallbacks.getCurrentActivity();
    }
}
