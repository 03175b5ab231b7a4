package org.telegram.ui.ActionBar

import com.vv51.base.mvi.IUiState

/**
 * The title bar's state: the title it shows.
 */
data class TitlebarUiState(val title: String) : IUiState
