/*
 * Contract for a statistics sink that reports events with a JSON object or string params and holds
 * a Firebase analytics hook.
 */
package com.vv51.base.stat;

import com.alibaba.fastjson.JSONObject;
import com.vv51.base.stat.module.IFirebaseAnalytics;

public interface Stat {

    void Report(String event, JSONObject jsonObject);

    void Report(String event, String params);

    void setIFirebaseAnalytics(IFirebaseAnalytics firebaseAnalytics);

    IFirebaseAnalytics getIFirebaseAnalytics();
}
