/*
 * Reads the accelerator key from the application's ToolKit instance and returns an empty string
 * instead of null.
 */
package com.vv51.serviceconfig.util

import com.dalbemex.ToolKit
import com.vv51.base.ApplicationHolder

object Utils {

    fun getAcceleratorKey(): String {
        val toolKit = ToolKit.getInstance(ApplicationHolder.getApplicationLike())
        val key = toolKit.acceleratorTKey
        if (key == null) {
            return ""
        }
        return key
    }
}
