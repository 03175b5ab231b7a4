/*
 * An immutable IUiIntent that carries the MediaSelectorUIState.SelectMode to switch to.
 */
package com.mirato.tg.publish.pages.mainpage

import com.vv51.base.mvi.IUiIntent

data class ChangeSelectModeIntent(
    val selectMode: MediaSelectorUIState.SelectMode
) : IUiIntent
