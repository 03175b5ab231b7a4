/*
 * Shows download progress for a new version. onShow sets the title, an install button, and a
 * cancel button that is hidden for forced updates, then resets progress to 0 of 100. Install is
 * passed to the presenter only after progress reaches 100.
 */
package com.vv51.upgrade.internel

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.vv51.base.util.RsrcsUtils
import com.vv51.upgrade.R

class DownloadView(
    activity: Activity,
    frameLayout: FrameLayout,
    upgradeView: UpgradeView
) : DefaultUpgradeChildView(activity, frameLayout, upgradeView),
    IUpgradeDownloadView {

    override fun onShow(upgradeContext: UpgradeContext) {
        super.onShow(upgradeContext)
        var updateInfo = upgradeContext.updateInfo
        titleTv.text = RsrcsUtils.getString(R.string.download_new_version)
        descTv.text = updateInfo.updateVersion
        confirmTv.text = RsrcsUtils.getString(R.string.install)
        // The listener reads progressBar at click time, so it sees whatever showProgressBar last
        // set.
        confirmTv.setOnClickListener {
            // 下载完成后才允许安装
            if (progressBar.progress != 100) {
                return@setOnClickListener
            }
            upgradeView.presenter.startCheckInstall(upgradeContext)
        }
        if (updateInfo.isForceUpdate) {
            cancelTv.visibility = View.GONE
        } else {
            cancelTv.text = RsrcsUtils.getString(R.string.cancel)
            cancelTv.setOnClickListener {
                // Cancel hides this view and then asks the presenter to stop the download.
                rootView.visibility = View.GONE
                upgradeView.presenter.stopDownload(upgradeContext)
            }
        }
        // This resets the bar to 0 of 100 each time the view is shown.
        showProgressBar(upgradeContext, 0, 100)
    }

    override fun showProgressBar(upgradeContext: UpgradeContext, progress: Int, max: Int) {
        var updateInfo = upgradeContext.updateInfo
        progressBar.visibility = View.VISIBLE
        progressBar.progress = progress
        progressBar.max = max
        // For example, version "2.1" at progress 45 shows "2.1", a blank line, then "45%".
        descTv.text = updateInfo.updateVersion + "\n\n" + progress + "%"
    }
}
