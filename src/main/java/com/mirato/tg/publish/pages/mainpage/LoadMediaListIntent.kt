/*
 * An IUiIntent that carries which MediaSelectorUIState.LoadCate media list to load.
 */
package com.mirato.tg.publish.pages.mainpage

import com.vv51.base.mvi.IUiIntent

data class LoadMediaListIntent(val loadCate: MediaSelectorUIState.LoadCate) : IUiIntent
