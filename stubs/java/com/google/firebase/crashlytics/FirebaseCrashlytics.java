package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Stand-in for Firebase Crashlytics (Google's service, not served by Maven Central): keys, the
 * user id and the recorded exceptions go to the device log under the tag "FirebaseCrashlytics".
 */
public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCustomKey(String key, String value) {
        Log.i(TAG, "key " + key + " = " + value);
    }

    public void setUserId(String userId) {
        Log.i(TAG, "user id " + userId);
    }

    public void recordException(Throwable throwable) {
        Log.e(TAG, "exception", throwable);
    }
}
