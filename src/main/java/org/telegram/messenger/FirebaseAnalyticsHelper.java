/*
 * Holds one process-wide FirebaseAnalytics handle behind a private constructor. init must run
 * before getInstance is used, because until then getInstance returns null. setMid, which goes
 * through getInstance, would also fail before init. init obtains the handle for the application
 * and at once tags it with the device mid user property.
 */
package org.telegram.messenger;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.vv51.base.ApplicationHolder;
import com.vv51.base.SystemInformation;
import com.draravio.kangaroo.logger.Logger;

/**
 * 持有唯一的FirebaseAnalytics实例
 */
public class FirebaseAnalyticsHelper {

    private static final Logger mLogger = Logger.createOnlineDebugLogger(FirebaseAnalyticsHelper.class);
    private static final FirebaseAnalyticsHelper sInstance = new FirebaseAnalyticsHelper();

    /**
     * Null until init runs, and assigned again on every call to init.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    private FirebaseAnalyticsHelper() {

    }

    public void init() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(ApplicationHolder.getApplicationLike());
        setMid();
    }

    public static FirebaseAnalytics getInstance(){
        return sInstance.mFirebaseAnalytics;
    }

    public static FirebaseAnalyticsHelper getInstanceHelper(){
        return sInstance;
    }

    public void setMid() {
        String mid = SystemInformation.getMid(ApplicationHolder.getApplicationLike());
        getInstance().setUserProperty("mid", mid);
        // Logs the value that was sent, which makes it possible to check the property from the
        // debug log.
        mLogger.i("setMid : %s", mid);
    }

}
