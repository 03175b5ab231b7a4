package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for Firebase Analytics (Google's analytics service, not served by Maven Central and
 * not reachable here): events and user properties go to the device log under the tag
 * "FirebaseAnalytics" instead of Google's servers.
 */
public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;
    private final String appInstanceId = UUID.randomUUID().toString().replace("-", "");

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "event " + name + " " + params);
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "user property " + name + " = " + value);
    }

    public void setUserId(String id) {
        Log.i(TAG, "user id " + id);
    }

    /** This installation's id, made at random for the process. */
    public Task<String> getAppInstanceId() {
        return Tasks.forResult(appInstanceId);
    }
}
