/*
 * Global switch; when false, BaseUiElement draws no debug or error overlay.
 */
package com.vv51.base.mvi

object Mvi {
    var isDebug = true
}
