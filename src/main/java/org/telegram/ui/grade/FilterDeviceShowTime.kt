/*
 * Stops the chain with false while fewer than deviceIntervalHours whole hours have passed since
 * the later of the stored Google Play launch time and the config's gradeTime; otherwise the next
 * filter decides.
 */
package org.telegram.ui.grade

import com.valviza.unblock.free.accelerator.top.mmkv.MmKvManagerXpn
import com.vv51.base.ServerTime

/**
 * 检查设备上次跳转谷歌商店或评分至今的间隔
 * */
class FilterDeviceShowTime : BaseGradeFilter() {

    override fun process(configBean: GradeConfigBean) {
        // 读取上次展示时间
        val lastShowTime = getLastShowTime(configBean)
        val currentTime = ServerTime.getTime()
        val intervalHour = configBean.data?.showRate?.deviceIntervalHours ?: 0
        mLog.i("FilterDeviceShowTime lastShowTime $lastShowTime intervalHour $intervalHour")
        if ((currentTime - lastShowTime) / HOUR < intervalHour) {
            onResult(false)
            return
        }
        super.process(configBean)
    }

    private fun getLastShowTime(bean: GradeConfigBean): Long {
        val startGooglePlayTime = MmKvManagerXpn.USER.getStartGooglePlayTime()
        // The later time wins: a store visit 10 h ago and a grade 100 h ago give 10 elapsed hours.
        return maxOf(startGooglePlayTime, bean.data?.gradeTime ?: 0L)
    }
}
