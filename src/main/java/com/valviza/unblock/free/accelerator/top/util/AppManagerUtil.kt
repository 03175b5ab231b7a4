/*
 * Lists launchable apps other than this one, launches an app by package, and rewrites the stored
 * proxy app set for one source. loadLocalAppList queries the package manager, and
 * rxLoadLocalAppList wraps that query as a one-shot Observable. synchronousAppList merges a
 * selection into MmkvManager's set and uses AppUtil to skip packages that are not installed.
 */
package com.valviza.unblock.free.accelerator.top.util

import android.content.Context
import android.content.Intent

import com.dalbemex.logger.Logger
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication
import com.valviza.unblock.free.accelerator.top.BaseFragmentActivity
import com.belvetec.ang.dto.AppInfo
import com.belvetec.ang.dto.AppInfoBean
import com.belvetec.ang.util.MmkvManager

import rx.Observable

object AppManagerUtil {

    private val mLogger = Logger.createOnlineDebugLogger(AppManagerUtil::class.java)


    /**
     * 加载可启动的app列表（不含本应用）
     *
     * @param context
     * @return
     */
    private fun loadLocalAppList(context: Context): ArrayList<AppInfo> {
        val manager = context.packageManager
        val mainIntent = Intent(Intent.ACTION_MAIN)
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        val list = ArrayList<AppInfo>()

        try {
            // One entry is returned per launcher activity, so a package with several launcher
            // activities appears more than once in the list.
            val apps = manager.queryIntentActivities(mainIntent, 0)
            for (info in apps) {
                val packageName = info.activityInfo.applicationInfo.packageName
                if (packageName == AcceleratorApplication.getApplicationLike().packageName) {
                    continue
                }
                val appInfo = info.activityInfo.applicationInfo
                val appName = appInfo.loadLabel(context.packageManager).toString()
                val appIcon = appInfo.loadIcon(manager)
                list.add(AppInfo(appName, packageName, appIcon, false, 0))
            }
        } catch (e: Exception) {
            mLogger.e(Logger.getStackTraceString(e))
        }
        return list
    }

    /**
     * 加载可启动的app列表（不含本应用）
     *
     * @param ctx
     * @return
     */
    fun rxLoadLocalAppList(ctx: Context): Observable<ArrayList<AppInfo>> {
        // The list is built synchronously on the subscribing thread, emitted once, then completed.
        // Query exceptions are logged inside loadLocalAppList and never reach onError.
        return Observable.unsafeCreate(Observable.OnSubscribe { subscriber -> subscriber.onNext(loadLocalAppList(ctx)); subscriber.onCompleted() })
    }

    /**
     * 启动应用程序
     *
     * @param packageName
     */
    fun startApp(activity: BaseFragmentActivity, packageName: String) {
        try {
            val intent = activity.packageManager.getLaunchIntentForPackage(packageName)
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /** 同步应用列表 */
    fun synchronousAppList(selectList: List<String>?, from: Int) { //选中要添加的 selectList
        // Drops every entry with this from value and keeps the entries of other sources. Example:
        // stored {a/1, b/2}, from=1, selectList [c] gives {b/2, c/1}.
        val removeList = MmkvManager.getProxyAppSet()
                .filterTo(ArrayList()) { it.from != from }

        //选中的要添加
        selectList?.forEach { packageName ->
            val index = removeList.indexOfFirst { it.packageName == packageName }
            // A package is added only if it is installed and absent under every source, so a
            // package held by another from keeps that from.
            if (AppUtil.checkAppInstanced(packageName) && index == -1) {
                removeList.add(AppInfoBean(packageName, from))
            }
        }
        MmkvManager.updateProxyAppSet(removeList)
    }

}
