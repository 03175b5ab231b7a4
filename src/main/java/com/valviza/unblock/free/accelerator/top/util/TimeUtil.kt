/*
 * Date helpers built on ServerTimeUtil's clock: a same-day check, the current time as a formatted
 * string, and a minutes-window check.
 */
package com.valviza.unblock.free.accelerator.top.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeUtil {
    /** 是否同一天 */
    fun isSameDay(timeInMillis: Long): Boolean {
        val dateOne = Calendar.getInstance()
        dateOne.time = Date(timeInMillis)
        val dateTwo = Calendar.getInstance()
        dateTwo.time = Date(ServerTimeUtil.getCurrentTime())
        // Compares year and day of year in the default time zone, so 23:59 and 00:01 on
        // consecutive days count as different days.
        return dateOne.get(Calendar.YEAR) == dateTwo.get(Calendar.YEAR) && dateOne.get(Calendar.DAY_OF_YEAR) == dateTwo.get(Calendar.DAY_OF_YEAR)
    }

    /** 获取时间戳  "yyyy-MM-dd" */
    fun getTimeStamp(format: String): String {
        val sdf = SimpleDateFormat(format, Locale.US)
        return sdf.format(Date())
    }

    /**
     * 是否还在时间间隔内
     * @param startTime 开始时间毫秒
     * @param minutes 时间间隔 分钟
     */
    fun isWithInInterval(startTime: Long, minutes: Long): Boolean {
        // Zero means no start was recorded, which is always outside the window.
        if (startTime == 0L) { //为空
            return false
        }

        val currentTime = ServerTimeUtil.getCurrentTime()

        // Example: start at 10:00 with minutes 30 gives true until 10:30 and false from then on; a
        // start in the future gives true.
        return currentTime - startTime < minutes * 60 * 1000
    }
}
