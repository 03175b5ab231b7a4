/*
 * View model whose initial state is an empty CommonState. Each UI intent becomes a fresh state
 * that copies only the current page number and records the intent. That state then goes to the
 * subclass's requestData.
 */
package com.obleria

import com.vv51.base.mvi.BaseViewModel
import com.vv51.base.mvi.IUiIntent

abstract class CommonViewModel<T> : BaseViewModel<CommonState<T>> {

    abstract fun requestData(intent: IUiIntent, state: CommonState<T>)

    constructor() : this(emptyMap<String, Any>())

    constructor(paramsMap: Map<String, *>) : super(paramsMap)

    override fun initUIState(paramsMap: Map<String, *>): CommonState<T> {
        return CommonState()
    }

    override fun handleUiIntent(uiIntent: IUiIntent) {
        val state = CommonState<T>()
        state.page = (uiStateFlow.value as CommonState<*>).page
        state.intent = uiIntent
        requestData(uiIntent, state)
    }

}
