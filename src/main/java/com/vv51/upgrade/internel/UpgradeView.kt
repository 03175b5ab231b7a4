/*
 * Drives the screen side of an app upgrade by stacking three child panels (prompt, download
 * progress, error) in one FrameLayout. Each of showNeedUpgradeView, showDownloadView and
 * showErrorView shows its panel and hides the other two, so exactly one of the three is visible
 * afterwards. Progress updates go straight to the download panel. Installing hides the prompt and
 * error panels, opens the system package installer on the downloaded file, then reports the
 * attempt to statistics.
 */
package com.vv51.upgrade.internel

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.widget.FrameLayout
import android.widget.Toast

import androidx.core.content.FileProvider

import com.alibaba.fastjson.JSONObject
import com.vv51.base.ApplicationHolder
import com.vv51.base.stat.StatisticsUtil
import com.draravio.kangaroo.logger.Logger

class UpgradeView(private val activity: Activity, frameLayout: FrameLayout) : UpgradeConstruct.View {

    private val mLogger = Logger.createOnlineDebugLogger(this.javaClass)
    /**
     * Lateinit: reading it before the owner assigns it throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var presenter: UpgradeConstruct.Presenter

    /**
     * Each panel gets this view as its callback target and shares the same FrameLayout.
     */
    private val needUpgradeView: IUpgradeChildView = NeedUpgradeView(activity, frameLayout, this)
    private val downloadView: IUpgradeDownloadView = DownloadView(activity, frameLayout, this)
    private val errorView: IUpgradeChildView = ErrorView(activity, frameLayout, this)

    override fun showNeedUpgradeView(upgradeContext: UpgradeContext) {
        mLogger.i("showNeedUpgradeView %s", upgradeContext)
        needUpgradeView.show(upgradeContext)
        downloadView.hide(upgradeContext)
        errorView.hide(upgradeContext)
    }

    override fun showDownloadView(upgradeContext: UpgradeContext) {
        mLogger.i("showDownloadView %s", upgradeContext)
        needUpgradeView.hide(upgradeContext)
        downloadView.show(upgradeContext)
        errorView.hide(upgradeContext)
    }

    /**
     * Only forwards current and total to the download panel and changes no panel's visibility.
     */
    override fun showProgressBar(upgradeContext: UpgradeContext, current: Int, total: Int) {
        downloadView.showProgressBar(upgradeContext, current, total)
    }

    override fun showErrorView(upgradeContext: UpgradeContext) {
        mLogger.i("showErrorView %s", upgradeContext)
        needUpgradeView.hide(upgradeContext)
        downloadView.hide(upgradeContext)
        errorView.show(upgradeContext)
    }

    override fun showToast(upgradeContext: UpgradeContext, msg: String) {
        Toast.makeText(upgradeContext.activity, msg, Toast.LENGTH_SHORT)
            .show()
    }

    /**
     * Uses longVersionCode on API 28 and above and widens the int versionCode below that. If
     * looking up its own package fails, it logs and reports the error and returns Long.MAX_VALUE,
     * the largest possible code, instead of throwing.
     */
    override val currentVersionCode: Long get() {
        try {
            val pi = activity.packageManager.getPackageInfo(activity.packageName, 0)
            val longValue = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                pi.longVersionCode
            } else {
                pi.versionCode.toLong()
            }
            mLogger.i("checkVersionNeedUpdate localVersionCode %s", longValue)
            return longValue
        } catch (e: PackageManager.NameNotFoundException) {
            mLogger.e(e, "get packageInfo error:")
            StatisticsUtil.reportUpdateError("getPackageInfoError", e)
        }
        return Long.MAX_VALUE
    }

    /**
     * Leaves the download panel as it is and hides only the other two.
     */
    override fun startInstall(upgradeContext: UpgradeContext) {
        needUpgradeView.hide(upgradeContext)
        errorView.hide(upgradeContext)

        realStartInstall(upgradeContext)
    }

    private fun realStartInstall(context: UpgradeContext) {
        val activity = context.activity
        val file = context.downloadFile
        mLogger.i("startInstall %s, %s", context, file)

        val intent = Intent(Intent.ACTION_VIEW)
        if (Build.VERSION.SDK_INT >= 24) {
            // Plain assignment replaces every flag, so it must come before addFlags below; in the
            // other order the read grant would be wiped.
            intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK)
            val uriFile = FileProvider.getUriForFile(
                activity,
                ApplicationHolder.getMainProcessName() + ".provider", file
            )
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(
                uriFile,
                "application/vnd.android.package-archive"
            )
        } else {
            intent.setDataAndType(
                Uri.fromFile(file),
                "application/vnd.android.package-archive"
            )
        }

        // The report runs only after startActivity returns, so an exception while starting the
        // installer skips it.
        activity.startActivity(intent)
        reportStartInstall(context)
    }

    /**
     * Copies four fields of context.updateInfo into a fastjson object for the start-install
     * statistic.
     */
    private fun reportStartInstall(context: UpgradeContext) {
        val jsonObject = JSONObject()
        jsonObject["version"] = context.updateInfo.updateVersion
        jsonObject["versionCode"] = context.updateInfo.updateVersionCode
        jsonObject["downloadUrl"] = context.updateInfo.downloadUrl
        jsonObject["downloadMd5"] = context.updateInfo.downloadMd5
        StatisticsUtil.reportUpdateStartInstall(jsonObject)
    }

    /**
     * Finishes only the activity held by the context.
     */
    internal fun exitApp(upgradeContext: UpgradeContext) {
        upgradeContext.activity.finish()
    }
}
