/*
 * Holds the title bar's UI state in an MVI view model: it starts with a fixed title, and a
 * ChangeTitleUiIntent first shows "loading..." and then, from a launched coroutine, replaces it
 * with the loaded title.
 */
package org.telegram.ui.ActionBar

import com.vv51.base.mvi.BaseViewModel
import com.vv51.base.mvi.IUiIntent
import kotlinx.coroutines.delay

class TitlebarViewModel(paramsMap: Map<String, Any?>) :
    BaseViewModel<TitlebarUiState>(paramsMap) {

    override fun initUIState(paramsMap: Map<String, Any?>): TitlebarUiState {
        return TitlebarUiState("这是title")
    }

    override fun handleUiIntent(uiIntent: IUiIntent) {
        when (uiIntent) {
            is ChangeTitleUiIntent -> {
                changeState(uiStateFlow.value.copy("loading..."))
                vmScopeLaunch {
                    val title = loadTitle()
                    changeState(uiStateFlow.value.copy(title))
                }
            }
        }
    }

    suspend fun loadTitle(): String {
        // Suspends for 2000 ms, so the loading text stays visible about that long.
        delay(2000)
        return "new title"
    }
}
