/*
 * Contract for a feed view that can be switched on and off by visibility.
 */
package com.mirato.tg.home.feed.autoplay

import android.view.View

interface IDetectableView {
    fun activate()
    fun deactivate()
    fun getDetectableView(): View
}
