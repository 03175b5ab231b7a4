/*
 * Stand-in for Google Play's in-app update manager (a Play Store service that can't be reached
 * here): the store answers that this installed version is the newest, so no update flow starts.
 */
package com.google.android.play.core.appupdate;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateManager {

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return Tasks.forResult(new AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE, 0));
    }

    /** Starts the store's update screen when an update is available; returns whether it did. */
    public boolean startUpdateFlowForResult(AppUpdateInfo info, int appUpdateType, Activity activity, int requestCode) {
        return info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE;
    }
}
