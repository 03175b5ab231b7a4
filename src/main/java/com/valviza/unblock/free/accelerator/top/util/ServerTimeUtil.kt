/*
 * Returns the device clock in epoch milliseconds for the time checks.
 */
package com.valviza.unblock.free.accelerator.top.util

object ServerTimeUtil {
    @JvmStatic
    fun getCurrentTime(): Long {
        return System.currentTimeMillis()
    }
}
