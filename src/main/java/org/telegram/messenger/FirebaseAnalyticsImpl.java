/*
 * Adapts the shared FirebaseAnalytics handle to IFirebaseAnalytics. Each construction calls the
 * helper's init, so every new instance fetches the handle again and sets the mid property again.
 * logEvent and setUserProperty forward directly to the shared handle. reportStatistics passes the
 * bean and this object to Statistics2Firebase.
 */
package org.telegram.messenger;

import android.os.Bundle;

import com.vv51.base.stat.module.IFirebaseAnalytics;
import com.vv51.base.stat.module.Statistics2Firebase;
import com.vv51.base.stat.module.StatisticsBean;

public class FirebaseAnalyticsImpl implements IFirebaseAnalytics {

    public FirebaseAnalyticsImpl() {
        // This must come before any logEvent or setUserProperty call, since those read the handle
        // that init assigns.
        FirebaseAnalyticsHelper.getInstanceHelper().init();
    }

    @Override
    public void reportStatistics(StatisticsBean statisticsBean, long streamLevel) {

        Statistics2Firebase.report2Firebase(this, statisticsBean, streamLevel);

    }

    @Override
    public void logEvent(String event, Bundle bundle) {
        FirebaseAnalyticsHelper.getInstance().logEvent(event, bundle);
    }

    @Override
    public void setUserProperty(String event, String value) {
        FirebaseAnalyticsHelper.getInstance().setUserProperty(event,  value);
    }



}
