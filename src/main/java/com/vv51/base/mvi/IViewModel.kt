package com.vv51.base.mvi

/**
 * @Description: MVI ViewModel
 */
interface IViewModel<S : IUiState> {
    /**
     * 创建初始化的[IUiState]
     */
    fun initUIState(paramsMap: Map<String, Any?>): S

    /**
     * 处理[IUiIntent]
     */
    fun handleUiIntent(uiIntent: IUiIntent)
}
