/*
 * Contract between the upgrade screen and its presenter. The presenter drives the check, download
 * and install steps through the View callbacks, and every call carries the same UpgradeContext,
 * which holds the fetched update data and the error text.
 */
package com.vv51.upgrade.internel

interface UpgradeConstruct {
    interface View {
        val currentVersionCode: Long

        var presenter: Presenter

        fun showNeedUpgradeView(upgradeContext: UpgradeContext)

        fun showDownloadView(upgradeContext: UpgradeContext)

        fun showProgressBar(upgradeContext: UpgradeContext, current: Int, total: Int)

        fun startInstall(upgradeContext: UpgradeContext)

        fun showToast(upgradeContext: UpgradeContext, string: String)

        fun showErrorView(upgradeContext: UpgradeContext)
    }

    interface Presenter {

        fun startCheckUpdate(upgradeContext: UpgradeContext)

        fun startCheckDownload(upgradeContext: UpgradeContext)

        fun startCheckInstall(upgradeContext: UpgradeContext)

        fun stopDownload(upgradeContext: UpgradeContext)
    }
}
