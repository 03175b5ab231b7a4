package com.vv51.base.stat.module;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.vv51.base.stat.StatisticsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the place of the analytics service in a test and keeps the reports (event, value) that
 * reach it.
 */
public class StatCapture implements IFirebaseAnalytics {

    private final List<String[]> reports = new ArrayList<>();

    public static StatCapture install() {
        StatCapture capture = new StatCapture();
        StatisticsUtil.setIFirebaseAnalytics(capture);
        return capture;
    }

    @Override
    public synchronized void reportStatistics(StatisticsBean statistics, long statId) {
        reports.add(new String[]{statistics.key, statistics.value});
    }

    @Override
    public void logEvent(String k, Bundle v) {
    }

    @Override
    public void setUserProperty(String k, String v) {
    }

    /** The values of the event's reports so far, in order. */
    public synchronized List<JSONObject> of(String event) {
        List<JSONObject> values = new ArrayList<>();
        for (String[] report : reports) {
            if (report[0].equals(event)) {
                values.add(JSON.parseObject(report[1]));
            }
        }
        return values;
    }
}
