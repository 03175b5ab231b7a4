/*
 * Stops the chain with false when grading is disabled or the config data is missing; otherwise the
 * next filter decides.
 */
package org.telegram.ui.grade

/**
 * 判断评分是否开启
 */
class CheckEnable : BaseGradeFilter() {

    override fun process(configBean: GradeConfigBean) {
        val enable = configBean.data?.enable ?: false
        mLog.i("CheckEnable enable $enable")
        if (!enable) {
            onResult(false)
            return
        }
        super.process(configBean)
    }
}
