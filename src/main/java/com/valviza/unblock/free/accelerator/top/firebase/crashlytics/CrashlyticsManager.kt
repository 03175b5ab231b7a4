/*
 * Tags crash reports in both Firebase Crashlytics and CrashlyticsNative with the stored user id as
 * a custom key. It also sets the device id from SystemInformation.getMid as the Crashlytics user
 * id.
 */
package com.valviza.unblock.free.accelerator.top.firebase.crashlytics

import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication
import com.valviza.unblock.free.accelerator.top.mmkv.MmKvManagerXpn
import com.vv51.base.SystemInformation

object CrashlyticsManager {

    @JvmStatic
    fun init() {
        // The native side is initialised before any of its setters are called.
        CrashlyticsNative.init()
        Firebase.crashlytics.setCustomKey("userId", MmKvManagerXpn.USER.getUserId().toString())
        CrashlyticsNative.SetCustomKey("userId", MmKvManagerXpn.USER.getUserId().toString())
        updateUserId()
    }

    /**
     * This can be called alone to refresh the user id in both reporters.
     */
    fun updateUserId() {
        Firebase.crashlytics.setUserId(SystemInformation.getMid(AcceleratorApplication.getApplicationLike()))
        CrashlyticsNative.setUserId(SystemInformation.getMid(AcceleratorApplication.getApplicationLike()))
    }

}
