/*
 * Prompts the user to update, showing updateDescString. Confirm starts the download check through
 * the presenter and hides the prompt. For forced updates, cancel becomes an exit button that exits
 * the app through upgradeView; otherwise it only hides the prompt.
 */
package com.vv51.upgrade.internel

import android.app.Activity
import android.widget.FrameLayout
import com.vv51.base.util.RsrcsUtils
import com.vv51.upgrade.R

class NeedUpgradeView(
    activity: Activity,
    frameLayout: FrameLayout,
    upgradeView: UpgradeView
) : DefaultUpgradeChildView(activity, frameLayout, upgradeView) {

    override fun onShow(upgradeContext: UpgradeContext) {
        super.onShow(upgradeContext)
        var updateInfo = upgradeContext.updateInfo
        titleTv.text = RsrcsUtils.getString(R.string.check_update)
        descTv.text = updateInfo.updateDescString
        confirmTv.text = RsrcsUtils.getString(R.string.update)
        confirmTv.setOnClickListener {
            upgradeView.presenter.startCheckDownload(upgradeContext)
            hide(upgradeContext)
        }
        if (updateInfo.isForceUpdate) {
            // A forced update offers no plain cancel, only exiting the app.
            cancelTv.text = RsrcsUtils.getString(R.string.app_exit)
            cancelTv.setOnClickListener {
                if (updateInfo.isForceUpdate) {
                    upgradeView.exitApp(upgradeContext)
                }
                // hide runs after exitApp as well, so the prompt is dismissed either way.
                hide(upgradeContext)
            }
        } else {
            cancelTv.text = RsrcsUtils.getString(R.string.cancel)
            cancelTv.setOnClickListener {
                hide(upgradeContext)
            }
        }
    }
}
