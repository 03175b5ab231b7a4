/*
 * Activity base that, after the parent onCreate finishes, sets up Firebase Analytics through
 * AnalyticsHelper each time a subclass is created.
 */
package com.valviza.unblock.free.accelerator.top.firebase.analytics

import android.annotation.SuppressLint
import android.os.Bundle

import com.dalbemex.chameleon.appbase.BaseActivity

open class AnalyticsActivity : BaseActivity() {

    @SuppressLint("MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.initFirebaseAnalytics(this)
    }

}
