package com.mirato.tg.personal

import com.vv51.base.mvi.IUiIntent

/**
 * 用户信息加载的意图
 *
 * @property toUserId
 */
data class LoadUserInfoIUiIntent(
    val toUserId: Long,
    /**
     * 加载结束的回调，参数为是否成功
     */
    val intentCallBack: ((LoadUserInfoIUiIntent, isSuccess: Boolean) -> Unit)? = null
) : IUiIntent
