/*
 * Declares three native Crashlytics hooks; the static block loads the accelerator native library
 * once, when the class is first initialized.
 */
package com.valviza.unblock.free.accelerator.top.firebase.crashlytics;

public class CrashlyticsNative {

    static {
        System.loadLibrary("accelerator");
    }

    public static native boolean init();

    public static native void SetCustomKey(String key, String value);

    public static native void setUserId(String userId);
}
