/*
 * A vertical LinearLayout that draws under the status bar and holds a spacer View, one status bar
 * high, as its first child. Content added later sits below that spacer. showStatusBar shows and
 * colours the spacer for Normal styles and hides it for the other styles.
 */
package com.vv51.base.statusBar

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.draravio.kangaroo.logger.Logger

class StatusBarLayout(context: Context) : LinearLayout(context) {

    private val logger = Logger.createLogger(StatusBarLayout::class.java)

    // 状态栏底色
    private var statusBarBgView: View? = null

    /**
     * Kotlin runs property initializers and init blocks in the order they are declared, so logger
     * is ready when the spacer is logged and added.
     */
    init {
        init(context)
    }

    private fun init(context: Context) {
        this.orientation = VERTICAL
        //拉伸自己布局到状态栏
        StatusBarTools.setFitsSystemWindows(this)
        initStatusBarView(context)
    }

    private fun initStatusBarView(context: Context) {
        val statusBarVew = View(context)
        val statusbarHeight = StatusBarTools.getStatusBarHeight(context)
        logger.d("initStatusBarView statusBarHeight:$statusbarHeight")
        this.addView(statusBarVew, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusbarHeight))
        // The spacer stays GONE, taking up no height, until showStatusBar receives a Normal style.
        statusBarVew.visibility = GONE
        statusBarBgView = statusBarVew
    }

    fun showStatusBar(nightMode: Boolean, style: IStatusBarStyle) {
        if (style is IStatusBarStyle.Normal) {
            // setBackgroundResource takes the @ColorRes id as a resource and resolves it itself.
            statusBarBgView!!.visibility = VISIBLE
            if (nightMode) {
                statusBarBgView!!.setBackgroundResource(style.bgDarkColor)
            } else {
                statusBarBgView!!.setBackgroundResource(style.bgLightColor)
            }
        } else if (style is IStatusBarStyle.FullScreen) {
            statusBarBgView!!.visibility = GONE
        } else if (style == IStatusBarStyle.None) {
            statusBarBgView!!.visibility = GONE
        }
    }
}
