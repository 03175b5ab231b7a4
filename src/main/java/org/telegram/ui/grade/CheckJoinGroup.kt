/*
 * Ends the chain with true only when the caller came from the join-group entry and storage marks
 * this as the first group join; otherwise the next filter decides.
 */
package org.telegram.ui.grade

import com.valviza.unblock.free.accelerator.top.mmkv.MmKvManagerXpn

/**
 * 检查用户是否首次加群 且 来自加群入口
 */
class CheckJoinGroup(private val fromJoinGroup: Boolean) : BaseGradeFilter() {

    override fun process(configBean: GradeConfigBean) {
        val isFirstJoinGroup = MmKvManagerXpn.USER.getFirstJoinGroup()
        mLog.i("CheckJoinGroup isFirstJoinGroup $isFirstJoinGroup fromJoinGroup $fromJoinGroup")
        if (fromJoinGroup && isFirstJoinGroup) {
            onResult(true)
            return
        }
        super.process(configBean)
    }
}
