/*
 * Immutable UI state holding a post's like flag and like count.
 */
package com.mirato.tg.home.page.element

import com.vv51.base.mvi.IUiState

data class LikeUIState(
    val likeOrNot: Int,
    val likeCount: Long
): IUiState
