/*
 * Tracks in mCurrentActivity the activity last created or resumed, and clears it when that
 * activity is destroyed. The first onActivityCreated also calls CrashlyticsManager.init, guarded
 * by a flag so that the call is made only once.
 */
package com.valviza.unblock.free.accelerator.top;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.valviza.unblock.free.accelerator.top.firebase.crashlytics.CrashlyticsManager;

/**
 * Keeps the activity in front, and in the main process starts crash reporting with the first
 * activity.
 */
public class MyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private Activity mCurrentActivity;
    /**
     * Set on the first create and never reset, so later activities skip the init call.
     */
    private boolean mCrashlyticsInited;

    public Activity getCurrentActivity() {
        // Null before any activity is created and after the stored one is destroyed.
        return mCurrentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mCurrentActivity = activity;
        if (!mCrashlyticsInited) {
            mCrashlyticsInited = true;
            CrashlyticsManager.init();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resume updates it too, so going back to an earlier activity makes it current again.
        mCurrentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Another activity being destroyed leaves the stored one in place.
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
        }
    }
}
