/*
 * Returns device wall-clock time in epoch milliseconds, callable statically from Java.
 */
package com.vv51.base.util

object ServerTimeUtil {

    @JvmStatic
    fun getCurrentTime(): Long {
        return System.currentTimeMillis()
    }
}
