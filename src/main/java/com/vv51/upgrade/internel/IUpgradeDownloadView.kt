/*
 * Upgrade child view that can also show download progress as a value out of a maximum.
 */
package com.vv51.upgrade.internel

interface IUpgradeDownloadView : IUpgradeChildView {

    fun showProgressBar(upgradeContext: UpgradeContext, progress: Int, max: Int)
}
