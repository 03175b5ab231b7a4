/*
 * Holds one UI state in a StateFlow seeded from initUIState, replaces it through changeState, and
 * forwards intents to the owner set by BaseUiElement.createVM.
 */
package com.vv51.base.mvi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

abstract class BaseViewModel<S : IUiState>(
        paramsMap: Map<String, Any?>
) : ViewModel(), IViewModel<S> {
    private lateinit var uiElementsOwner: IUiElementsOwner

    /**
     * initUIState runs during this base constructor, before subclass properties are initialized,
     * so it should rely only on paramsMap.
     */
    private val _uiStateFlow: MutableStateFlow<S> = MutableStateFlow(initUIState(paramsMap))

    val uiStateFlow: StateFlow<S> = _uiStateFlow.asStateFlow()


    internal fun setUiElementsOwner(uiElementsOwner: IUiElementsOwner) {
        this.uiElementsOwner = uiElementsOwner
    }

    fun changeState(uiState: S) {
        logger.d("changeState() called with: uiState = $uiState")
        // StateFlow drops a value equal to the current one, so setting an equal state triggers no
        // new build.
        _uiStateFlow.value = uiState
    }

    fun dispatchUiIntent(uiIntent: IUiIntent) {
        logger.d("dispatchUiIntent() called with: uiIntent = $uiIntent")
        uiElementsOwner.dispatchUiIntent(uiIntent)
    }

    /**
     * 在VM中启动协程执行IO操作的便利设施
     */
    fun vmScopeLaunch(b: suspend CoroutineScope.() -> Unit) {
        // Runs on Dispatchers.IO; results can go back through changeState, since the flow's value
        // may be set from any thread.
        viewModelScope.launch(Dispatchers.IO, block = b)
    }


    override fun onCleared() {
        super.onCleared()
        logger.d("onCleared() called")
        viewModelScope.cancel(CancellationException("viewModelScope cancel"))
    }


}
