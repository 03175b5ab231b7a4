package com.mirato.tg.personal

import com.vv51.base.mvi.IUiIntent

/**
 * 关注/取消关注的意图
 */
data class FollowUiIntent(
    val toUserId: Long,
    /**
     * if true , follow
     * else unfollow
     */
    val follow: Boolean
) : IUiIntent
