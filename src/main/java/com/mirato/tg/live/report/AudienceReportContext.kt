/*
 * Holds one audience viewing session's SystemClock.elapsedRealtime() stamps and derives
 * millisecond costs from them. Unset stamps stay 0, so each cost is meaningful only after the
 * later of its two stamps has been written.
 */
package com.mirato.tg.live.report

import android.os.SystemClock

class AudienceReportContext(val chatId: Long) {
    var addRemoteSinkTime: Long = 0
    var firstFrameRenderedTime: Long = 0
    var removeRemoteSinkTime: Long = 0
    var endTime: Long = 0
    var destroyTime: Long = 0
    var setFromVvLiveTime: Long = 0
    val createTime = SystemClock.elapsedRealtime()
    var fromVv = true



    fun destroyCost(): Long {
        return destroyTime - createTime
    }

    /**
     * Measured from the last sink removal if one was stamped, otherwise from creation; for
     * example, a removal at 5000 and an add at 5300 give 300.
     */
    fun addRemoteSinkCost(): Long {
        return if (removeRemoteSinkTime > 0) {
            addRemoteSinkTime - removeRemoteSinkTime
        } else {
            addRemoteSinkTime - createTime
        }
    }

    fun firstFrameRenderedCost(): Long {
        return firstFrameRenderedTime - addRemoteSinkTime
    }

    fun endCost(): Long {
        return endTime - createTime
    }
}
