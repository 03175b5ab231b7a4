/*
 * Base for one panel of the upgrade UI that lazily inflates its own view into a shared FrameLayout
 * and switches it between GONE and VISIBLE. The first call to show, hide or isShow triggers
 * inflation. show and hide ignore repeated calls, so the onShow and onHide hooks run only when the
 * visibility actually changes.
 */
package com.vv51.upgrade.internel

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.draravio.kangaroo.logger.Logger

abstract class UpgradeChildView(
        val activity: Activity,
        val frameLayout: FrameLayout,
        val upgradeView: UpgradeView
): com.vv51.upgrade.internel.IUpgradeChildView {
    private val mLogger = Logger.createOnlineDebugLogger(javaClass)

    /**
     * Built on first access. It starts GONE so nothing appears until show is called, it is added
     * to the container only if onCreateView did not already attach it, and onViewCreated runs once
     * it is in the container.
     */
    internal val rootView : View by lazy {
        val inflater = LayoutInflater.from(activity)
        onCreateView(inflater, frameLayout).apply {
            visibility = View.GONE
            if (parent == null) {
                frameLayout.addView(this)
            }
        }.also {
            onViewCreated(it)
        }
    }

    final override fun show(upgradeContext: UpgradeContext) {
        val show = isShow()
        if (show) {
            mLogger.i("show %s, %s", upgradeContext, show)
            return
        }
        rootView.visibility = View.VISIBLE
        onShow(upgradeContext)
    }

    open fun onShow(upgradeContext: UpgradeContext) {
        mLogger.i("onShow %s", upgradeContext)
    }

    open fun isShow(): Boolean {
        return rootView.visibility == View.VISIBLE
    }

    final override fun hide(upgradeContext: UpgradeContext) {
        val hidden = !isShow()
        if (hidden) {
            mLogger.i("hide %s, %s", upgradeContext, hidden)
            return
        }
        rootView.visibility = View.GONE
        onHide(upgradeContext)
    }

    open fun onHide(upgradeContext: UpgradeContext) {
        mLogger.i("onHide %s", upgradeContext)
    }

    abstract fun onCreateView(inflater: LayoutInflater, frameLayout: FrameLayout): View

    abstract fun onViewCreated(view: View)
}
