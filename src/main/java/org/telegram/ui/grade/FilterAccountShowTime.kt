/*
 * Stops the chain with false while fewer than accountIntervalHours whole hours have passed since
 * the account's gradeTime from config; otherwise the next filter decides.
 */
package org.telegram.ui.grade

import com.vv51.base.ServerTime

/**
 * 检查账号上次评分至今的间隔
 * */
class FilterAccountShowTime : BaseGradeFilter() {

    override fun process(configBean: GradeConfigBean) {
        // 读取上次展示时间
        val lastShowTime = getLastShowTime(configBean)
        val currentTime = ServerTime.getTime()
        val intervalHour = configBean.data?.showRate?.accountIntervalHours ?: 0
        mLog.i("FilterAccountShowTime lastShowTime $lastShowTime intervalHour $intervalHour")
        // The default of 4320 hours is 180 days; a gradeTime of 0 passes whenever the server time
        // is positive.
        if ((currentTime - lastShowTime) / HOUR < intervalHour) {
            onResult(false)
            return
        }
        super.process(configBean)
    }

    private fun getLastShowTime(bean: GradeConfigBean) =
        bean.data?.gradeTime ?: 0L
}
