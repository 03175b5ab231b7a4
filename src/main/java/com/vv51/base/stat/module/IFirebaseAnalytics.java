/*
 * Contract for an analytics sink: events with Bundle parameters, user properties, and whole
 * statistics records.
 */
package com.vv51.base.stat.module;

import android.os.Bundle;

public interface IFirebaseAnalytics {

    void logEvent(String k, Bundle v);

    void setUserProperty(String k, String v);

    void reportStatistics(StatisticsBean statistics, long statId);
}
