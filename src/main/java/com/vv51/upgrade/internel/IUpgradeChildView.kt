/*
 * Contract for an upgrade screen that is shown and hidden with a shared UpgradeContext.
 */
package com.vv51.upgrade.internel

interface IUpgradeChildView {

    fun show(upgradeContext: UpgradeContext)

    fun hide(upgradeContext: UpgradeContext)
}
