/*
 * Static hook taking an IFirebaseCrashlytics; set stores nothing and does nothing.
 */
package com.vv51.base.crash;

public class FirebaseCrashlyticsHolder {

    public static void set(IFirebaseCrashlytics crashlytics) {
    }
}
