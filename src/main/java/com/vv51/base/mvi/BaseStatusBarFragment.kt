/*
 * Fragment base that wraps each subclass's content in a StatusBarLayout and draws the status bar
 * in the style chosen by statusBarStyle and the skin's night mode. Subclasses supply content
 * through onCreateContentView, because onCreateView is final. The layout is kept so that
 * showStatusBar, run from onViewCreated, can repaint it; isLightStatusBar decides whether the
 * status bar background counts as light.
 */
package com.vv51.base.mvi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils
import com.zalsabex.SkinConfig
import com.vv51.base.ApplicationHolder
import com.vv51.base.stat.StatisticsUtil
import com.vv51.base.statusBar.DEFAULT_NORNAL
import com.vv51.base.statusBar.IStatusBarStyle
import com.vv51.base.statusBar.StatusBarLayout

abstract class BaseStatusBarFragment : BaseFragment() {
    private var statusBarLayout: StatusBarLayout? = null

    /**
     * 状态栏样式，继承需重写，默认是平时正常模式
     */
    protected open val statusBarStyle: IStatusBarStyle = DEFAULT_NORNAL

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val context = container?.context ?: this.context
        // Without any context the raw content is returned unwrapped, statusBarLayout stays null
        // and showStatusBar has no effect.
        return if (context == null) {
            onCreateContentView(inflater, container, savedInstanceState)
        } else {
            val statusBarLayout = StatusBarLayout(context)
            // The wrapper is passed as the container so the content is built against it, then
            // added to fill it in both directions.
            val contentView = onCreateContentView(inflater, statusBarLayout, savedInstanceState)
            if (contentView != null) statusBarLayout.addView(
                contentView, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
                )
            )
            this.statusBarLayout = statusBarLayout
            statusBarLayout
        }
    }

    protected open fun onCreateContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showStatusBar()
    }

    override fun onResume() {
        super.onResume()
        StatisticsUtil.reportUserBehaviorVisitPath(javaClass.toString())
    }

    /**
     * Normal styles compare the background's luminance with 0.7: white (1.0) counts as light,
     * while mid grey 0x808080 (about 0.22) does not.
     */
    fun isLightStatusBar(): Boolean {
        val isInNightMode = SkinConfig.isInNightMode()
        return when (val style = this.statusBarStyle) {
            is IStatusBarStyle.Normal -> {
                val bg = style.getBgColor(isInNightMode)
                val bgColor = ApplicationHolder.getApplicationLike().resources.getColor(bg)
                val luminance = ColorUtils.calculateLuminance(bgColor)
                luminance > 0.7f//255*0.7≈178后面使用黑色字体
            }

            is IStatusBarStyle.FullScreen -> style.isLightStatusBar(isInNightMode)
            // With no style, the bar counts as light only outside night mode.
            IStatusBarStyle.None -> !isInNightMode
        }
    }

    fun showStatusBar() {
        statusBarLayout?.showStatusBar(SkinConfig.isInNightMode(), statusBarStyle)
    }

    /**
     * Empty hook; subclasses override it to react to a theme color.
     */
    open fun updateThemeColor(@ColorInt color: Int) {

    }
}
