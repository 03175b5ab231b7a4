/*
 * Ends the chain with true when the given start count reaches the configured daily threshold;
 * otherwise the next filter decides.
 */
package org.telegram.ui.grade

/**
 * 检查启动次数
 */
class CheckAppStartTimes(private val startAppTimes: Int) : BaseGradeFilter() {

    override fun process(configBean: GradeConfigBean) {
        // Missing config falls back to Int.MAX_VALUE, so this check cannot pass.
        val configCount = configBean.data?.showCondition?.startTimesOneDay ?: Int.MAX_VALUE
        mLog.i("CheckAppStartTimes startAppTimes $startAppTimes configCount $configCount")
        if (startAppTimes >= configCount) {
            onResult(true)
            return
        }
        super.process(configBean)
    }
}
