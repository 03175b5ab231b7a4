/*
 * Shows the error message from the upgrade context under an error title. Retry asks the presenter
 * to start the download check again and then hides this view. Cancel only hides it, and is removed
 * entirely for forced updates so the error cannot be dismissed.
 */
package com.vv51.upgrade.internel

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.vv51.base.util.RsrcsUtils
import com.vv51.upgrade.R

class ErrorView(
    activity: Activity,
    frameLayout: FrameLayout,
    upgradeView: UpgradeView
) : DefaultUpgradeChildView(activity, frameLayout, upgradeView) {

    override fun onShow(upgradeContext: UpgradeContext) {
        super.onShow(upgradeContext)
        var updateInfo = upgradeContext.updateInfo
        titleTv.text = RsrcsUtils.getString(R.string.error)
        descTv.text = upgradeContext.errorMsg
        confirmTv.text = RsrcsUtils.getString(R.string.retry)
        confirmTv.setOnClickListener {
            // The retry is started before the view hides, while upgradeContext is still the same
            // shared object.
            upgradeView.presenter.startCheckDownload(upgradeContext)
            hide(upgradeContext)
        }
        if (updateInfo.isForceUpdate) {
            cancelTv.visibility = View.GONE
        } else {
            // Visibility is set explicitly so cancel appears even if an earlier show hid it.
            cancelTv.visibility = View.VISIBLE
            cancelTv.text = RsrcsUtils.getString(R.string.cancel)
            cancelTv.setOnClickListener {
                hide(upgradeContext)
            }
        }
    }
}
