/*
 * Response model for grade config. data carries the enable flag, the last grade time, the minimum
 * rating for the store, and nested interval and condition settings, each with field defaults.
 * @Keep stops shrinking from renaming these fields.
 */
package org.telegram.ui.grade

import androidx.annotation.Keep
import com.vv51.vpn.config.entities.http.Rsp

@Keep
class GradeConfigBean : Rsp() {
    var data: Result? = null

    inner class Result {
        var gradeTime: Long = 0L
        var enable = true
        var minGradeForMarket = 5
        var deviceId = ""
        var showRate = ShowRate()
        var showCondition = ShowCondition()

        /**
         * 评分频率
         */
        inner class ShowRate {
            // 4320 hours is 180 days.
            var accountIntervalHours = 4320
            var deviceIntervalHours = 4320
        }

        /**
         * 评分条件
         */
        inner class ShowCondition {
            var activeDays = 7
            var continuousUseHours = 2
            var newUserUseHours = 1
            var startTimesOneDay = 20
        }
    }
}
