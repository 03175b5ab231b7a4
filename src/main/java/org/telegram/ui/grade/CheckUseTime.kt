/*
 * Ends the chain with true when the whole hours since foregroundTime reach the configured
 * threshold, which differs for first-login users; otherwise the next filter decides.
 */
package org.telegram.ui.grade

import com.vv51.base.ServerTime

/**
 * 连续使用时长判断
 */
class CheckUseTime(
    private val isFirstLogin: Boolean,
    private val foregroundTime: Long
) : BaseGradeFilter() {

    override fun process(configBean: GradeConfigBean) {
        mLog.i("CheckUseTime isFirstLogin $isFirstLogin foregroundTime $foregroundTime")
        // A non-positive foregroundTime counts as no use at all.
        val useTime = if (foregroundTime > 0) ServerTime.getTime() - foregroundTime else 0L
        val hours = if (isFirstLogin) {
            configBean.data?.showCondition?.newUserUseHours ?: 0
        } else {
            configBean.data?.showCondition?.continuousUseHours ?: 0
        }
        // Integer division floors the value: 150 minutes gives 2 hours, which meets a
        // continuousUseHours of 2.
        if ((useTime / HOUR) >= hours) {
            onResult(true)
            return
        }
        super.process(configBean)
    }
}
