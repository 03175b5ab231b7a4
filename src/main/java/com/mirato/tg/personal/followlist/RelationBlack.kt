/*
 * Wraps a block-state integer, with constants for four states: no block, the signed-in user
 * blocked the target, the target blocked them, or both.
 */
package com.mirato.tg.personal.followlist

import androidx.annotation.Keep

@Keep
data class RelationBlack(val relationBlack: Int){
    companion object{

        /**
         * 未拉黑
         */
        const val NO_RELATION = 0

        /**
         * 登陆用户拉黑目标用户
         */
        const val TARGET_BLOCKED_BY_SELF = 1

        /**
         * 目标用户拉黑登陆用户
         */
        const val SELF_BLOCKED_BY_TARGET = 2

        /**
         * 双方互相拉黑
         */
        const val MUTUAL_BLOCKED = 3
    }
}
