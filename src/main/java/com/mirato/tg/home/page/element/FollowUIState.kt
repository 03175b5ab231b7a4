/*
 * The relation to render, plus a flag that stays true until a follow change succeeds.
 */
package com.mirato.tg.home.page.element

import com.vv51.base.mvi.IUiState

data class FollowUIState(
    val relation: Int,
    val isFirstVisible: Boolean
) : IUiState
