/*
 * Keyed registry of UiElements kept in insertion order, since mutableMapOf preserves it, which
 * sets the order intents reach their VMs.
 */
package com.vv51.base.mvi

/**
 * @Description: 存储[BaseUiElement], 供[IUiElementsOwner.findViewModelByType]和[IUiElementsOwner.dispatchUiIntent]
 * 操作所有[BaseUiElement]的ViewModel
 */
class UiElementStore {
    private val map: MutableMap<String, BaseUiElement<*>> = mutableMapOf()

    fun put(key: String, uiElement: BaseUiElement<*>) {
        // A repeated key replaces the earlier element.
        map[key] = uiElement
    }

    fun values(): Set<BaseUiElement<*>> {
        //返回一个新的set避免ConcurrentModificationException
        return map.values.toSet()
    }

    fun clear() {
        map.clear()
    }
}
