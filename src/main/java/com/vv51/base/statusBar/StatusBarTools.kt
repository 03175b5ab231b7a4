/*
 * Helpers for laying content out under the status bar: one makes a view extend into that area, and
 * the other reads its height in pixels from the platform dimension resource.
 */
package com.vv51.base.statusBar

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.View

object StatusBarTools {

    /**
     * 设置填充状态栏（设置顶部状态栏不占用内容，而是填充到状态栏）
     * 5.0+版本
     */
    fun setFitsSystemWindows(view: View) {
        // Below API 21 the view is left unchanged.
        if (Build.VERSION.SDK_INT < 21){
            return
        }
        view.fitsSystemWindows = true
        // Consuming the insets stops them from being passed to child views.
        view.setOnApplyWindowInsetsListener { _, insets ->
            insets.consumeSystemWindowInsets()
        }
        view.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    /**
     * 获取状态栏高度
     */
    @SuppressLint("InternalInsetResource")
    fun getStatusBarHeight(context: Context): Int {
        var statusBarHeight = 0
        val resourceId = context.resources.getIdentifier(
            "status_bar_height",
            "dimen", "android"
        )
        // getIdentifier returns 0 when the resource is missing, so in that case the height stays
        // at 0.
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = context.resources.getDimensionPixelSize(resourceId)
        }
        return statusBarHeight
    }
}
