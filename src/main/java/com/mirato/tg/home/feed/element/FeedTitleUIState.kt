/*
 * UI state telling the title bar whether to show the follow label.
 */
package com.mirato.tg.home.feed.element

import com.vv51.base.mvi.IUiState

data class FeedTitleUIState(val showFollow: Boolean = false) : IUiState
