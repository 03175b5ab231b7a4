/*
 * Installs an analytics sink that queues matching reports, then reports one HTTP call through
 * StatisticsUtil.reportBaseSta_Http. It checks the resulting basesta_http report. Its JSON value
 * should carry the duration passed in as time, and a code made of the HTTP status followed by the
 * body's retCode text. The report may arrive from another thread, so it is taken from a queue with
 * a timed poll.
 */
package com.vv51.base.stat.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.vv51.base.net.HttpResultCallback;
import com.vv51.base.net.OkHttpTools;
import com.vv51.base.stat.StatisticsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HttpStatisticsTest {

    @Test
    public void httpReportCarriesTheCallsDurationAndServerCode() throws Exception {
        // Capacity is 4, and add throws once four matching reports are waiting.
        BlockingQueue<StatisticsBean> reported = new ArrayBlockingQueue<>(4);
        StatisticsUtil.setIFirebaseAnalytics(new IFirebaseAnalytics() {
            @Override
            public void logEvent(String k, Bundle v) {
            }

            @Override
            public void setUserProperty(String k, String v) {
            }

            @Override
            public void reportStatistics(StatisticsBean statistics, long statId) {
                // reports of other tests' calls may still be on their way
                if (statistics.value.contains("/api/list")) reported.add(statistics);
            }
        });

        // The arguments are the URL, the result, status 200, the response body, 1234 as the
        // duration, and a new ReportInfo.
        StatisticsUtil.reportBaseSta_Http("http://127.0.0.1/api/list?page=2", HttpResultCallback.HttpDownloaderResult.eSuccessful,
                200, "{\"retCode\":1000}", 1234, OkHttpTools.ReportInfo.create());

        StatisticsBean bean = reported.poll(10, TimeUnit.SECONDS);
        assertTrue(bean != null);
        assertEquals("basesta_http", bean.key);
        JSONObject value = JSON.parseObject(bean.value);
        assertEquals(1234L, value.getLongValue("time"));
        // The expected code puts the status first, then the body with its outer braces dropped:
        // {"retCode":1000} becomes "retCode":1000.
        assertEquals("200 \"retCode\":1000", value.getString("code"));
    }
}
