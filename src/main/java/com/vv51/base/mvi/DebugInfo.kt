/*
 * Mutable timing and naming record for one UiElement; toString gives the two-line text the debug
 * overlay draws.
 */
package com.vv51.base.mvi

data class DebugInfo(
        var uiElementName: String? = null,
        var viewModelName: String? = null,
        var setupViewCost: Long? = 0,
        var buildCost: Long? = 0,
) {
    override fun toString(): String {
        return "UiElement: $uiElementName,  ViewModel: $viewModelName, \nsetupViewCost: $setupViewCost, buildCost: $buildCost"
    }
}
