/*
 * Implements Stat by logging each event with its payload, then passing it to one StatisticsModule
 * created with the name "livegram". The Firebase analytics hook is set on, and read back from,
 * that same module.
 */
package com.vv51.base.stat;

import com.alibaba.fastjson.JSONObject;
import com.vv51.base.stat.module.IFirebaseAnalytics;
import com.vv51.base.stat.module.StatisticsModule;
import com.draravio.kangaroo.logger.Logger;

public class StatImpl implements Stat {

    protected volatile StatisticsModule MODULE = new StatisticsModule("livegram");
    private Logger LOGGER = Logger.createOnlineDebugLogger("StatImpl");

    @Override
    public void Report(String event, JSONObject jsonObject) {
        // The event is logged before it is delegated, so it appears in the log even if the module
        // call fails.
        LOGGER.i(event + " " + jsonObject);
        MODULE.Report(event, jsonObject);
    }

    @Override
    public void Report(String event, String params) {
        LOGGER.i(event + " " + params);
        MODULE.Report(event, params);
    }

    @Override
    public void setIFirebaseAnalytics(IFirebaseAnalytics firebaseAnalytics) {
        MODULE.setFirebaseAnalytics(firebaseAnalytics);
    }

    @Override
    public IFirebaseAnalytics getIFirebaseAnalytics() {
        return MODULE.getFirebaseAnalytics();
    }
}
