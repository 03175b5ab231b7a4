/*
 * Contract a BaseUiElement subclass fills in: setupView once at attach, build for each state,
 * createViewModel once.
 */
package com.vv51.base.mvi

import android.view.View

/**
 * @Description: UiElement代表Ui元素, 每个UiElement拥有自己的ViewModel根据UiElements负责的UiState生成视图
 */
interface IUiElement<S : IUiState> {

    /**
     * 根据传入的[view]初始化视图结构。
     */
    fun setupView(view: View)

    /**
     * 根据[uiState]创建build视图
     */
    fun build(uiState: S)

    fun createViewModel(paramsMap: Map<String, Any?>): BaseViewModel<S>


}
