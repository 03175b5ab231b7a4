/*
 * Carries the target object id, the like toggle value and the current like count.
 */
package com.mirato.tg.home.page.element

import com.vv51.base.mvi.IUiIntent

data class LikeIntent(val objectId: Long, val likeOrNot: Int, val likeCount: Long) : IUiIntent
