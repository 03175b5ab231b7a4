/*
 * Turns a millisecond timestamp into a relative age string. Both formatters work out whole elapsed
 * seconds against the current clock, then pick the first bucket whose upper bound the age is
 * below. Posts get localized plural strings for up to a week, then a month-and-day date that adds
 * the year when the post is from another year. Comments use short unit suffixes and keep counting
 * in weeks without limit. A timestamp in the future gives a negative age and falls into the "now"
 * branch.
 */
package com.mirato.tg.home.common

import org.telegram.messenger.LocaleController
import java.text.SimpleDateFormat
import java.util.Date

object TimeUtil {
    fun formatPostTime(time: Long): String {
        // Integer division truncates, so 1,999 ms elapsed gives 1 and selects the seconds branch.
        val seconds = (System.currentTimeMillis() - time) / 1000
        return if (seconds < 1) { // 一秒以内 刚刚
            "now"

        } else if (seconds < 60) { // 一分钟以内 xx秒之前
            LocaleController.formatPluralString("home_seconds_ago",seconds.toInt())

        } else if (seconds < 60 * 60) { // 一小时以内 xx分钟之前
            val minute = seconds / 60
            LocaleController.formatPluralString("home_minutes_ago",minute.toInt())

        } else if (seconds < 60 * 60 * 24) { // 一天以内 xx小时之前
            // Truncates toward zero, so 7,199 seconds gives 1 hour.
            val hour = seconds / 60 / 60
            LocaleController.formatPluralString("home_hours_ago",hour.toInt())

        } else if (seconds < 60 * 60 * 24 * 7) { // 一周以内 xx天之前
            // The week bound is 604,800 seconds, so 6 days 23 hours still shows 6 days.
            val day = seconds / 60 / 60 / 24
            LocaleController.formatPluralString("home_days_ago",day.toInt())

        } else if (isThisYear(time)) { // 本年内 xx月xx日
            // Numeric pattern, so 7 March gives "03 07".
            formatTimeByPattern(time, "MM dd")

        } else {
            formatTimeByPattern(time, "MM dd,yyyy")
        }
    }

    fun formatCommentTime(time: Long): String {
        val seconds = (System.currentTimeMillis() - time) / 1000
        return if (seconds < 1) { // 一秒以内 刚刚
            "now"

        } else if (seconds < 60) { // 一分钟以内 xx秒之前
            "${seconds}s"

        } else if (seconds < 60 * 60) { // 一小时以内 xx分钟之前
            val minute = seconds / 60
            "${minute}m"

        } else if (seconds < 60 * 60 * 24) { // 一天以内 xx小时之前
            val hour = seconds / 60 / 60
            "${hour}h"

        } else if (seconds < 60 * 60 * 24 * 7) { // 一周以内 xx天之前
            val day = seconds / 60 / 60 / 24
            "${day}d"

        } else  { // 一周以上 xx周之前
            // For example, 20 days (1,728,000 s) gives "2w".
            val week = seconds / 60 / 60 / 24 / 7
            "${week}w"

        }
    }

    /**
     * Compares the four-digit years as strings, using the default time zone for both.
     */
    private fun isThisYear(time: Long): Boolean {
        return formatTimeByPattern(time, "yyyy") == formatTimeByPattern(
            System.currentTimeMillis(),
            "yyyy"
        )
    }

    private fun formatTimeByPattern(time: Long, pattern: String): String {
        // A new formatter is built on every call, using the default locale and time zone.
        val formatter = SimpleDateFormat(pattern)
        return formatter.format(Date(time))
    }
}
