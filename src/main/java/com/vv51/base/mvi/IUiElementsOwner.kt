/*
 * Owns the stored UiElements and by default broadcasts each intent to every stored element's VM,
 * including the sender's own.
 */
package com.vv51.base.mvi

/**
 * @Description: IUiElementsOwner用来管理UiElements
 */
interface IUiElementsOwner {
    /**
     * 保存就收集UiElement用于UiIntent的分发
     */
    val uiElementStore: UiElementStore


    /**
     * 将[IUiIntent]交给所有UiElement的viewModel处理
     */
    fun dispatchUiIntent(uiIntent: IUiIntent) {

        uiElementStore.values().forEach {
            it.vm.handleUiIntent(uiIntent)
        }
    }


    /**
     * 根据[t]的Class对象查找其实例
     */
    fun <T : BaseViewModel<*>> findViewModelByType(t: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        val viewModelT = uiElementStore.values()
                .firstOrNull {
                    // Exact class match, so a subclass of t is not found; the first hit in store
                    // order wins.
                    it.vm.javaClass == t
                }?.vm as T
        return viewModelT
    }


}
