/*
 * Immutable profile record whose fields all default to empty or zero, so SpaceUser() builds a
 * placeholder with no data.
 */
package com.mirato.tg.personal

import androidx.annotation.Keep

@Keep
data class SpaceUser(
    val tgId: String = "",
    val userId: Long = 0,
    val nickName: String = "",
    val uname: String = "",
    val description: String = "",
    val photo1: String = "",
    val postsNum: Int = 0,
    val fansAmount: Int = 0,
    val attentionAmount: Int = 0,
    val insFansAmount: Int = 0,
    val insAttentionAmount: Int = 0
)
