/*
 * Accepts statistic key/value pairs from callers, stamps each with server time, this instance's
 * module name and the shared page name, and hands it as a task to a per-instance
 * StatSingleThreadPool started in the constructor. Every report is also passed to
 * Statistics2Firebase before it is queued. report queues a StatisticsRunnable, ReportToDelay a
 * DelayStatisticsRunnable, and uploadDelayReports an Upload action for the module. Page name and
 * network type are static, so all instances share them, and each network change is forwarded to
 * StatisticsCache. handleReportOnWait lets a caller block on a latch while queued work is
 * released.
 */
package com.valviza.unblock.free.accelerator.top.stat.module;

import android.app.Application;
import android.content.Context;

import com.dalbemex.logger.Logger;
import com.alibaba.fastjson.JSONObject;
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication;
import com.valviza.unblock.free.accelerator.top.base.NetInformation;
import com.valviza.unblock.free.accelerator.top.util.ServerTimeUtil;
import com.valviza.unblock.free.accelerator.top.util.StringUtil;
import com.vv51.base.SystemInformation;

import java.util.concurrent.CountDownLatch;

public class StatisticsModule {



    private static final Logger log = Logger.createOnlineDebugLogger(StatisticsModule.class);

    /**
     * Shared by all instances and stamped into every bean built after it changes; "none" until
     * setActivityName is first called.
     */
    private static String mActivityName = "none";
    private static NetInformation.NetType mNetType = NetInformation.NetType.NET_TYPE_UNKNOWN;

    private final String mModule;
    private final StatSingleThreadPool mWorkThread;
    private final Context mApplicationContext;

    /**
     * An Application context is kept as given; any other context is replaced by its application
     * context before being handed to worker tasks.
     */
    public StatisticsModule(String module, Context applicationContext) {
        this.mModule = module;
        if (applicationContext instanceof Application) {
            this.mApplicationContext = applicationContext;
        } else {
            this.mApplicationContext = applicationContext.getApplicationContext();
        }
        // The thread name includes this instance's hash code, so each module gets its own
        // distinctly named worker, which starts running here.
        mWorkThread = new StatSingleThreadPool("StatisticsWorkThread@" + this.hashCode());
        mWorkThread.start();
    }

    public static void setActivityName(String activityName) {
        log.i("setActivityName: " + activityName);
        mActivityName = activityName;
    }

    /**
     * Updates the shared type that StatisticsUpCacheThread reads through getNetType, then notifies
     * StatisticsCache of the change.
     */
    public static void setNetType(NetInformation.NetType netType) {
        mNetType = netType;
        StatisticsCache.OnNetTypeChange(netType);
    }

    public static NetInformation.NetType getNetType() {
        return mNetType;
    }

    /**
     * 上报延迟
     */
    public void ReportToDelay(String k, String v) {
        // Unlike report, this path skips the mid check and has no onlySendAtOnce flag; a null key
        // or value is logged and dropped.
        if (mWorkThread == null) {
            return;
        }
        if (k == null) {
            log.e("invalid k!!!");
            return;
        }
        if (v == null) {
            log.e("invalid v!!!");
            return;
        }
        long now = ServerTimeUtil.getCurrentTime();
        // When the pool says its queue is over its limit, the report is discarded rather than
        // queued.
        if (mWorkThread.exceedingTheMaximum()) {
            log.w("Report wait task size out of %d, so throw away!");
            return;
        }
        StatisticsBean bean = StatisticsBeanBuilder.builder()
                .setModule(mModule).setKey(k).setValue(v)
                .setGmt(now)
                .setPageName(mActivityName)
                .createStatisticsBean();
        // The Firebase copy is sent on the caller's thread before the task is queued.
        report2FirebaseIfNeeded(bean);
        DelayStatisticsRunnable task = new DelayStatisticsRunnable(mApplicationContext, bean);
        mWorkThread.execute(task);
    }


    public void report(String k, JSONObject v) {
        // A null JSON object becomes an empty string, so it passes the null check in
        // report(String, String).
        String value = v != null ? v.toJSONString() : "";
        report(k, value);
    }



    /**
     * 异步上报
     */
    public void report(String k, String v) {
        if (k == null) {
            log.w("invalid k!!!");
            return;
        }
        if (v == null) {
            log.w("invalid v!!!");
            return;
        }
        // Time is taken on the caller's thread, so gmt is when report was called, not when the
        // worker runs the task.
        long now = ServerTimeUtil.getCurrentTime();
        handleReport(k, v, now, false);

    }

    /**
     * Returns true when the report must be dropped. In the main process the mid is not checked;
     * elsewhere it must be non-empty, exactly 32 characters and differ from the constant string it
     * is compared with.
     */
    private boolean checkMid() {
        if (AcceleratorApplication.getInstance().isMainProcess()) {
            return false;
        }

        String mid = SystemInformation.getMid(mApplicationContext);
        if (!StringUtil.isEmpty(mid) && mid.length() == 32 && !"00000000000000000000000000000000".equals(mid)) {
            return false;
        }
        log.w("invalid mid(%s), ignore this report.", mid);
        return true;
    }

    /**
     * Shared by both report overloads: after the mid and queue-size checks it builds the bean,
     * copies it to Firebase, and queues a StatisticsRunnable whose flag decides whether the record
     * may be buffered.
     */
    private void handleReport(String k, String v, long now, boolean isOnlySendAtOnce) {
        if (checkMid()) {
            return;
        }
        if (mWorkThread.exceedingTheMaximum()) {
            log.w("Report wait task size out of %d, so throw away!");
            return;
        }

        StatisticsBean bean = StatisticsBeanBuilder.builder().setKey(k)
                .setModule(mModule)
                .setValue(v)
                .setGmt(now)
                .setPageName(mActivityName)
                .createStatisticsBean();

        StatisticsRunnable task = new StatisticsRunnable(mApplicationContext, bean);
        report2FirebaseIfNeeded(bean);
        task.setOnlySendAtOnce(isOnlySendAtOnce);
        log.i("Report >>>>> id=%d, key: %s, value = %s", bean.getStatId(), k, v);
        mWorkThread.execute(task);
    }

    private void report2FirebaseIfNeeded(StatisticsBean bean) {
        if (bean == null) {
            return;
        }
        Statistics2Firebase.report2Firebase(bean, bean.getStatId());
    }

    public void report(String k, String v, boolean onlySendAtOnce) {
        if (k == null) {
            log.e("invalid k!!!");
            return;
        }
        if (v == null) {
            log.e("invalid v!!!");
            return;
        }
        long now = ServerTimeUtil.getCurrentTime();
        handleReport(k, v, now, onlySendAtOnce);
    }

    /**
     * Queues a DelayStatisticsRunnable in Upload mode with a bean carrying only the module name;
     * no key, value or time is set on it.
     */
    public void uploadDelayReports() {
        if (mWorkThread == null) {
            return;
        }
        final StatisticsBeanBuilder builder = StatisticsBeanBuilder.builder();
        builder.setModule(mModule);
        final DelayStatisticsRunnable runnable = new DelayStatisticsRunnable(DelayStatisticsRunnable.ActionType.Upload, builder.createStatisticsBean());
        mWorkThread.execute(runnable);
    }

    /**
     * If tasks are waiting, the latch is counted down by a listener set on the pool and
     * cancelPause is called so the pool resumes; with an empty queue it is counted down at once.
     */
    public void handleReportOnWait(final CountDownLatch latch) {
        if (mWorkThread.taskSize() > 0) {
            mWorkThread.setListener(() -> {
                log.i("handleReportOnCrash " + this);
                latch.countDown();
            });
            mWorkThread.cancelPause();
        } else {
            log.i("no queue " + this);
            latch.countDown();
        }
    }



}
