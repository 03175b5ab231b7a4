/*
 * Wraps the Play Core in-app update API: checkVersionUpdate fetches update info asynchronously and
 * caches it in mAppUpdateInfo, startUpdateApp launches an immediate update flow from that cached
 * info, and updateResult clears the cache when the flow does not return RESULT_OK. When nothing is
 * cached, startUpdateApp falls back to checkVersionUpdate with isUpdate true, so the flow then
 * starts from the success callback only if an update is available.
 */
package com.valviza.unblock.free.accelerator.top.about

import android.app.Activity

import androidx.lifecycle.MutableLiveData

import com.dalbemex.logger.Logger
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.valviza.unblock.free.accelerator.top.BaseFragmentActivity

class VersionUpdateManager {
    private val mLogger = Logger.createOnlineDebugLogger(VersionUpdateManager::class.java)
    private var mAppUpdateManager: AppUpdateManager? = null
    /**
     * Observable cache of the last fetched update info; it is null until the first successful
     * check and again after a result other than RESULT_OK.
     */
    val mAppUpdateInfo = MutableLiveData<AppUpdateInfo>()

    fun checkVersionUpdate(activity: BaseFragmentActivity, isUpdate: Boolean) {
        //检测新版本
        mAppUpdateManager = AppUpdateManagerFactory.create(activity)
        val appUpdateInfoTask = mAppUpdateManager!!.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            mAppUpdateInfo.value = appUpdateInfo
            mLogger.i("checkVersionUpdate state=" + appUpdateInfo.updateAvailability() + ":versionCode" + appUpdateInfo.availableVersionCode())
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                if (isUpdate) {
                    startUpdateApp(activity)
                }
            }
        }
    }


    fun startUpdateApp(activity: BaseFragmentActivity) {
        if (mAppUpdateInfo.value != null) {
            mAppUpdateInfo.value?.let {
                mAppUpdateManager!!.startUpdateFlowForResult(
                    it,
                    AppUpdateType.IMMEDIATE,
                    activity,
                    2
                )
            }
        } else {
            // The check is asynchronous, so this call returns before any update flow can start.
            checkVersionUpdate(activity, true)
        }
    }

    fun updateResult(result: Int) {
        mLogger.i("updateResult result $result")
        if (result != Activity.RESULT_OK) {
            mAppUpdateInfo.value = null
        }
    }

    companion object
}
