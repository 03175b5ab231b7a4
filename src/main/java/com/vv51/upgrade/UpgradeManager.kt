/*
 * Starts the upgrade check. It wires an UpgradeView on the given activity and container to a
 * presenter backed by UpdateInfoDataSource, then starts the check with a new UpgradeContext.
 */
package com.vv51.upgrade

import android.app.Activity
import android.widget.FrameLayout
import com.vv51.upgrade.internel.UpdateInfoDataSource
import com.vv51.upgrade.internel.UpgradeContext
import com.vv51.upgrade.internel.UpgradePresenter
import com.vv51.upgrade.internel.UpgradeView

object UpgradeManager {

    @JvmStatic
    fun startCheckUpdate(activity: Activity, frameLayout: FrameLayout) {
        val upgradeView = UpgradeView(activity, frameLayout)
        val presenter = UpgradePresenter(upgradeView, UpdateInfoDataSource())
        // The presenter is only held locally here, so the view and the context must be what keep
        // it reachable.
        presenter.startCheckUpdate(UpgradeContext(activity))
    }
}
