/*
 * Holds the fetched update info for one session and derives where the APK is stored. updateInfo
 * must be set before any download path is read, or the lateinit access throws.
 */
package com.vv51.upgrade.internel

import android.app.Activity
import com.vv51.base.util.Md5
import java.io.File

class UpgradeContext(val activity: Activity) {
    lateinit var updateInfo: UpdateInfo
    var errorMsg: String = ""

    val downloadFile: File
        get() = File(downloadDir, downloadFileName)

    val downloadFileName: String
        get() {
            // The same URL always gives the same file name, so a finished download can be found
            // again.
            val encodeUrl = Md5.getMd5(updateInfo.downloadUrl)
            return encodeUrl + ".apk";
        }

    val downloadDir: File
        get() {
            val cacheDir = activity.externalCacheDir
                    ?: activity.cacheDir

            return File(cacheDir, "download").also {
                it.mkdirs()
            }
        }
}
