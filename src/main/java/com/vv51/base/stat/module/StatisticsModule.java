/*
 * Entry point for statistics reports. Report checks the key and value, stamps them with server
 * time, builds a StatisticsBean and passes it with its id to the IFirebaseAnalytics given through
 * setFirebaseAnalytics. Until an instance is set, reports are built and then discarded.
 */
package com.vv51.base.stat.module;

import com.alibaba.fastjson.JSONObject;
import com.vv51.base.ServerTime;
import com.draravio.kangaroo.logger.Logger;

public class StatisticsModule {
    private static final Logger log = Logger.createOnlineDebugLogger(StatisticsModule.class);

    private IFirebaseAnalytics firebaseAnalytics;
    private String mModule;

    public StatisticsModule(String module) {
        mModule = module;
    }

    public void setFirebaseAnalytics(IFirebaseAnalytics firebaseAnalytics) {
        this.firebaseAnalytics = firebaseAnalytics;
    }

    public IFirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    /**
     * A null JSONObject becomes the empty string, so it passes the null check that rejects a null
     * String.
     */
    public void Report(String k, JSONObject v) {
        Report(k, v != null ? v.toJSONString() : "", false);
    }

    public void Report(String k, String v) {
        Report(k, v, false);
    }

    public void Report(String k, String v, boolean isForeground) {
        if (k == null) {
            log.w("invalid k!!!");
            return;
        }
        if (v == null) {
            log.w("invalid v!!!");
            return;
        }
        long gmt = ServerTime.getTime();
        handleReport(k, v, gmt);

    }

    private void handleReport(String k, String v, long gmt) {

        StatisticsBean statisticsBean = StatisticsBeanBuilder.builder()
                .setKey(k)
                .setmModule(mModule)
                .setValue(v)
                .setmGmt(gmt)
                .createStatisticsBean();
        report2FirebaseIfNeeded(statisticsBean);
    }

    private void report2FirebaseIfNeeded(StatisticsBean statisticsBean) {
        // Read once into a local, so the null check and the call below see the same instance even
        // if setFirebaseAnalytics runs meanwhile.
        IFirebaseAnalytics iFirebaseAnalytics = this.firebaseAnalytics;
        if (iFirebaseAnalytics == null) {
            return;
        }
        if (statisticsBean == null) {
            return;
        }
        // This id comes from StatisticsBean.getTimeStamp at construction and is separate from the
        // gmt time read in Report.
        long statId = statisticsBean.getStatId();
        iFirebaseAnalytics.reportStatistics(statisticsBean, statId);
    }
}
