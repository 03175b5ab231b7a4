/*
 * Describes how a client wants the status bar drawn: as a coloured background strip, as
 * full-screen content with a night-mode-dependent light or dark bar, or with no bar at all.
 */
package com.vv51.base.statusBar

import androidx.annotation.ColorRes

/**
 * 状态栏样式，用于 client 改变状态栏样式
 */
sealed interface IStatusBarStyle {

    /**
     * 状态栏样式正常，高度随着屏幕适配。背景有底色。字体黑白变化
     */
    data class Normal(
        @ColorRes val bgDarkColor: Int,
        @ColorRes val bgLightColor: Int,
    ) : IStatusBarStyle {
        /**
         * In night mode this returns the dark resource, so getBgColor(true) gives bgDarkColor.
         */
        fun getBgColor(nightMode: Boolean): Int {
            return if (nightMode) bgDarkColor else bgLightColor
        }
    }

    /**
     * 沉浸式阅读
     */
    class FullScreen(
        val isLightStatusBar: (nightMode: Boolean) -> Boolean,
    ) : IStatusBarStyle

    /**
     * 无状态栏
     */
    object None : IStatusBarStyle
}
