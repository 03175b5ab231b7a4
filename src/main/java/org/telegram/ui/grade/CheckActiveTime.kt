/*
 * Ends the chain with true when the stored continuous login days reach the configured activeDays,
 * and resets that counter to zero when it does; otherwise the next filter decides.
 */
package org.telegram.ui.grade

import com.valviza.unblock.free.accelerator.top.mmkv.MmKvManagerXpn

/**
 * 连续登陆天数
 */
class CheckActiveTime : BaseGradeFilter() {

    override fun process(configBean: GradeConfigBean) {
        // Missing config gives 0, so any user passes.
        val continuousDays = configBean.data?.showCondition?.activeDays ?: 0
        val userLoginDays = MmKvManagerXpn.USER.getContinuousLoginDays()
        mLog.i("CheckActiveTime continuousDays $continuousDays userLoginDays $userLoginDays")
        if (userLoginDays >= continuousDays) {
            MmKvManagerXpn.USER.updateContinuousLoginDays(0)
            onResult(true)
            return
        }
        super.process(configBean)
    }
}
