package com.vv51.base;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * What the running application says of itself: its granted permissions and its version.
 */
public class ApplicationInformation {

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The package's version code, or 0 when the package can't be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The package's version name, or "" when the package can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
