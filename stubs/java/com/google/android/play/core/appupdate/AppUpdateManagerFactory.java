/*
 * Stand-in for Google Play's in-app update (com.google.android.play:app-update, a Play Store
 * service that can't be reached here): the update manager of the calls the app makes.
 */
package com.google.android.play.core.appupdate;

import android.content.Context;

public class AppUpdateManagerFactory {

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }
}
