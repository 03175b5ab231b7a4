/*
 * Drives the upgrade flow: it fetches update info, compares version codes, downloads the APK,
 * verifies its MD5 and asks the view to install. File checks and the info fetch run on the io
 * scheduler, and each result is passed back on the Android main thread before the view is touched.
 * The isDownloading flag is shared by all these paths. It is set when a download check starts and
 * cleared on success, failure or stop, and it decides whether a new download or an install may
 * begin. The constructor registers the presenter with the view, so the view can call back at once.
 */
package com.vv51.upgrade.internel

import com.vv51.base.net.download.SomeFileDownUpTask
import com.vv51.base.stat.StatisticsUtil
import com.vv51.base.util.Md5
import com.vv51.base.util.RsrcsUtils
import com.vv51.base.util.StringUtil
import com.vv51.upgrade.R
import com.draravio.kangaroo.logger.Logger
import kotlin.math.roundToInt
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class UpgradePresenter(
        private val view: UpgradeConstruct.View,
        private val dataSource: IUpdateInfoDataSource
) : UpgradeConstruct.Presenter {
    /**
     * Kept so that a new download or stopDownload can detach and cancel the running task.
     */
    private var currentDownloader: SomeFileDownUpTask? = null
    private var isDownloading: Boolean = false
    private val mLogger: Logger = Logger.createOnlineDebugLogger(UpgradePresenter::class.java)

    init {
        view.presenter = this
    }

    override fun startCheckUpdate(upgradeContext: UpgradeContext) {
        dataSource.getUpdateInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // updateInfo must be stored before checkUpdate runs, because the version
                // comparison and the later download paths read it from the context.
                upgradeContext.updateInfo = it
                checkUpdate(upgradeContext)
            }, {
                mLogger.e(it)
                // When the fetch fails the user sees nothing; the error is only logged and
                // reported.
                StatisticsUtil.reportUpdateError("getInfoError", it)
            })
    }

    private fun checkUpdate(upgradeContext: UpgradeContext) {
        mLogger.i("checkUpdate %s", upgradeContext)
        if (needUpdate(upgradeContext)) {
            view.showNeedUpgradeView(upgradeContext)
        } else {
            mLogger.i("checkUpdate no need to update", upgradeContext)
        }
    }

    override fun startCheckDownload(upgradeContext: UpgradeContext) {
        mLogger.i("startCheckDownload %s", upgradeContext)
        view.showDownloadView(upgradeContext)
        // If the download view is reopened while a download is active, the view is only shown
        // again and no second task starts.
        if (!isDownloading(upgradeContext)) {
            startDownload(upgradeContext)
        }
    }

    /**
     * Returns the flag shared across the presenter; the context argument is not used.
     */
    fun isDownloading(upgradeContext: UpgradeContext): Boolean {
        return isDownloading;
    }

    /**
     * True when no file exists at the context's path or when its MD5 differs from the one in
     * updateInfo. Hashing reads the whole file, so callers run this on the io scheduler.
     */
    fun needDownload(upgradeContext: UpgradeContext): Boolean {
        val downloadFile = upgradeContext.downloadFile
        if (!downloadFile.exists()) {
            return true
        }
        val updateInfo = upgradeContext.updateInfo
        return !StringUtil.equals(Md5.getMd5(downloadFile), updateInfo.downloadMd5)
    }

    override fun startCheckInstall(upgradeContext: UpgradeContext) {
        // While a download is running, an install request only shows a toast and returns.
        if (isDownloading(upgradeContext)) {
            val icon = RsrcsUtils.getString(R.string.downloading)
            view.showToast(upgradeContext, icon)
            return
        } else {
            val icon = RsrcsUtils.getString(R.string.start_install)
            view.showToast(upgradeContext, icon)
        }

        // The just("") value only carries the chain, so the MD5 check in map runs on the io
        // thread. A mismatch shows an error instead of installing.
        Observable.just("")
                .map {
                    !needDownload(upgradeContext)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it) {
                        view.startInstall(upgradeContext)
                    } else {
                        upgradeContext.errorMsg = RsrcsUtils.getString(R.string.download_failed_1)
                        view.showErrorView(upgradeContext)
                        StatisticsUtil.reportUpdateError("md5NotEquals", null)
                    }
                }, {
                    mLogger.e(it)
                    upgradeContext.errorMsg = RsrcsUtils.getString(R.string.install_failed_2)
                    view.showErrorView(upgradeContext)
                    StatisticsUtil.reportUpdateError("installFailed2", it)
                })

    }

    override fun stopDownload(upgradeContext: UpgradeContext) {
        mLogger.i("stopDownload %s", upgradeContext)
        // The callback is cleared before cancel so the cancelled task's callbacks are no longer
        // attached to this presenter.
        currentDownloader?.setCallback(null)
        currentDownloader?.cancel()
        currentDownloader = null
        isDownloading = false
    }

    private fun startDownload(upgradeContext: UpgradeContext) {
        // Set before the async check so that a second startCheckDownload arriving in the meantime
        // does not start another download.
        isDownloading = true;
        Observable.just("")
                .map {
                    needDownload(upgradeContext)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it) {
                        realStartDownload(upgradeContext)
                    } else {
                        isDownloading = false;
                        // A valid file already on disk is reported as complete, 100 of 100,
                        // without downloading again.
                        view.showProgressBar(upgradeContext, 100, 100)
                    }
                    mLogger.i("startDownload %s", it)
                }, {
                    isDownloading = false;
                    upgradeContext.errorMsg = RsrcsUtils.getString(R.string.download_failed_2)
                    view.showErrorView(upgradeContext)
                    StatisticsUtil.reportUpdateError("downloadFailed2", it)
                })
    }

    private fun realStartDownload(upgradeContext: UpgradeContext) {
        // Any earlier task is detached and cancelled, so only the newest task stays attached to
        // this presenter.
        currentDownloader?.setCallback(null)
        currentDownloader?.cancel()
        currentDownloader = SomeFileDownUpTask.newDownloadTask(
                upgradeContext.updateInfo.downloadUrl,
                upgradeContext.downloadDir.absolutePath,
                upgradeContext.downloadFileName).apply {
            setCallback(object : SomeFileDownUpTask.FileDownUpCallback {
                override fun onError(taskKey: String?, resultCode: SomeFileDownUpTask.FileDownUpResultCode?, error: Exception?, elapsed: Long) {
                    // Each callback switches to the main thread before it touches the view or the
                    // flag.
                    Observable.just("")
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnCompleted {
                                isDownloading = false
                            }
                            .subscribe({
                                upgradeContext.errorMsg = RsrcsUtils.getString(R.string.download_failed_1)
                                view.showErrorView(upgradeContext)
                                StatisticsUtil.reportUpdateError("downloadFailed1", error)
                            })
                }

                override fun onSuccess(taskKey: String?, resultCode: SomeFileDownUpTask.FileDownUpResultCode?, result: String?, elapsed: Long) {
                    Observable.just("")
                            .map {
                                // The finished file is checked against the expected MD5 again
                                // before installing; a mismatch is reported as a failed download.
                                !needDownload(upgradeContext)
                            }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnCompleted {
                                isDownloading = false
                            }
                            .subscribe({
                                if (it) {
                                    // Exceptions from startInstall are caught here, so a failed
                                    // launch shows the install error instead of propagating.
                                    try {
                                        view.startInstall(upgradeContext)
                                    } catch (e: Exception) {
                                        mLogger.e(e)
                                        upgradeContext.errorMsg = RsrcsUtils.getString(R.string.install_failed_1)
                                        view.showErrorView(upgradeContext)
                                        StatisticsUtil.reportUpdateError("installFailed1", e)
                                    }
                                } else {
                                    upgradeContext.errorMsg = RsrcsUtils.getString(R.string.download_failed_1)
                                    view.showErrorView(upgradeContext)
                                    StatisticsUtil.reportUpdateError("md5NotEquals", null)
                                }
                            }, {
                                // doOnCompleted does not run when the chain errors, so the flag is
                                // cleared here explicitly.
                                isDownloading = false
                                mLogger.e(it)
                                upgradeContext.errorMsg = RsrcsUtils.getString(R.string.install_failed_1)
                                view.showErrorView(upgradeContext)
                                StatisticsUtil.reportUpdateError("installFailed1", it)
                            })
                }

                override fun onProgressChange(taskKey: String?, bytesRead: Long, contentLength: Long, isDone: Boolean) {
                    Observable.just("")
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                // Rounded percentage of bytes read. For example, 512 of 2048 bytes
                                // gives 25, and a contentLength of 0 or less shows 0 instead of
                                // dividing by zero.
                                val progress = if (contentLength > 0) (bytesRead.toFloat() / contentLength.toFloat() * 100).roundToInt() else 0
                                view.showProgressBar(upgradeContext, progress, 100)
                            })
                }

            })
        }.also {
            // The task starts only after its callback is set and it is stored in
            // currentDownloader.
            it.start()
        }
    }

    private fun needUpdate(upgradeContext: UpgradeContext): Boolean {
        return checkVersionNeedUpdate(upgradeContext)
    }

    private fun checkVersionNeedUpdate(upgradeContext: UpgradeContext): Boolean {
        val updateInfo = upgradeContext.updateInfo
        mLogger.i("checkVersionNeedUpdate updateVersionCode %s", updateInfo.updateVersionCode)
        // The comparison is strictly greater: a server code of 120 against an installed 119
        // triggers the prompt, while equal codes do not.
        return updateInfo.updateVersionCode > view.currentVersionCode
    }
}
