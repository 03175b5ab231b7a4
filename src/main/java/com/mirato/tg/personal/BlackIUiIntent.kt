/*
 * MVI intent to block or unblock one user, named by both id and name.
 */
package com.mirato.tg.personal

import com.vv51.base.mvi.IUiIntent

data class BlackIUiIntent(
    /**
     * 修改拉黑用户id
     */
    val toUserId: Long,
    val toUserName: String,
    val block: Boolean

) : IUiIntent
