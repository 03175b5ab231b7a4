/*
 * Default styles: a Normal style with black and white backgrounds, and a FullScreen style that is
 * light only outside night mode.
 */
@file:JvmName("IStatusBarStyleKt")

package com.vv51.base.statusBar

/**
 * 状态栏样式，用于 client 改变状态栏样式
 */

val DEFAULT_NORNAL = IStatusBarStyle.Normal(
    bgDarkColor = android.R.color.black,
    bgLightColor = android.R.color.white
)

private val DEFAULT_FULLSCREEN = IStatusBarStyle.FullScreen(
    isLightStatusBar = { nightMode: Boolean -> !nightMode }
)
