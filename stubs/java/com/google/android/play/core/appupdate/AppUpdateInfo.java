/*
 * Stand-in for Google Play's in-app update answer (a Play Store service that can't be reached
 * here): whether an update is available, and its version code.
 */
package com.google.android.play.core.appupdate;

public class AppUpdateInfo {
    private final int updateAvailability;
    private final int availableVersionCode;

    AppUpdateInfo(int updateAvailability, int availableVersionCode) {
        this.updateAvailability = updateAvailability;
        this.availableVersionCode = availableVersionCode;
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    public int availableVersionCode() {
        return availableVersionCode;
    }
}
