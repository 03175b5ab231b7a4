/*
 * Drives the About screen: it shows the app version, opens the terms and privacy pages, offers an
 * in-app update and lets the user upload logs or copy the mid value. Log upload goes through
 * AboutViewModel, which reports numbered states through a callback; this activity reposts each
 * state to mHandler before handleUploadLogState changes the views. Upload progress arrives
 * separately through the mUpdateLogProgress LiveData. Version checks go through
 * VersionUpdateManager: its mAppUpdateInfo LiveData decides what the version row shows, and its
 * update flow returns through onActivityResult.
 */
package com.valviza.unblock.free.accelerator.top.about

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import com.dalbemex.logger.Logger
import com.google.android.play.core.install.model.UpdateAvailability
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication
import com.valviza.unblock.free.accelerator.top.BaseFragmentActivity
import com.valviza.unblock.free.accelerator.top.R
import com.valviza.unblock.free.accelerator.top.channel.ChannelIdHandler
import com.valviza.unblock.free.accelerator.top.databinding.ActivityAboutBinding
import com.valviza.unblock.free.accelerator.top.firebase.analytics.AnalyticsHelper
import com.valviza.unblock.free.accelerator.top.util.Const
import com.valviza.unblock.free.accelerator.top.util.NetUtil
import com.valviza.unblock.free.accelerator.top.util.RsrcsUtils
import com.valviza.unblock.free.accelerator.top.util.SystemUtil
import com.valviza.unblock.free.accelerator.top.web.WebPageActivity
import com.vv51.base.SystemInformation
import me.drakeet.support.toast.ToastCompat

class AboutActivity : BaseFragmentActivity() {
    private val mLogger = Logger.createOnlineDebugLogger(AboutActivity::class.java)
    private val mBinding by lazy { ActivityAboutBinding.inflate(layoutInflater) }

    //版本更新管理器
    private var mVersionUpdateManager: VersionUpdateManager? = null
    private val mViewModel: AboutViewModel by viewModels()

    /**
     * Created on the thread that builds the activity, so work posted to it runs there. The
     * uploadLog callback can fire from an IO thread, so view changes go through this handler, and
     * its queue is cleared in onDestroy.
     */
    private val mHandler = Handler()

    /**
     * Puts the mid string on the clipboard under the label "mid" and confirms with a toast; it is
     * called from the Copy button of showMidDialog.
     */
    private fun copyMid() {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val mid: String = SystemInformation.getMid(AcceleratorApplication.getApplicationLike())
        val clip = ClipData.newPlainText("mid", mid)
        clipboard.setPrimaryClip(clip)
        ToastCompat.makeText(this, R.string.copy_success, Toast.LENGTH_SHORT).show()
    }

    /**
     * Maps a state from AboutViewModel onto the upload row. NONE restores the idle look: button
     * enabled, dark text and a full bar at 100. READY disables the button so a second tap cannot
     * start another upload. UPLOADING resets the bar and text to 0. FINISH and ERROR only show a
     * toast, because the view model always follows them with NONE, which restores the idle row.
     */
    private fun handleUploadLogState(state: Int) {
        mLogger.i("handleUploadLogState:state${state}")
        when (state) {
            AboutViewModel.UPLOAD_LOG_STATE_NONE -> {
                mBinding.flLogUploadAction.isEnabled = true
                mBinding.tvUploadProgress.setTextColor(
                    RsrcsUtils.getColor(R.color.color_112A27))
                mBinding.tvUploadProgress.text = RsrcsUtils.getString(R.string.log_now_upload)
                mBinding.lpiUploadLog.progress = 100
            }
            AboutViewModel.UPLOAD_LOG_STATE_READY -> {
                mBinding.flLogUploadAction.isEnabled = false
            }
            AboutViewModel.UPLOAD_LOG_STATE_UPLOADING -> {
                mBinding.lpiUploadLog.progress = 0
                mBinding.tvUploadProgress.setTextColor(RsrcsUtils.getColor(R.color.white))
                mBinding.tvUploadProgress.text =
                    RsrcsUtils.getString(R.string.upload_log_progress, 0)
            }
            AboutViewModel.UPLOAD_LOG_STATE_FINISH -> {
                val msg: String = RsrcsUtils.getString(R.string.upload_log_success)
                ToastCompat.makeText(this, msg, Toast.LENGTH_SHORT).show()
            }
            AboutViewModel.UPLOAD_LOG_STATE_ERROR -> {
                val msg: String = RsrcsUtils.getString(R.string.upload_log_fail)
                ToastCompat.makeText(this, msg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mBinding.root)

        initView()
        initObserver()
        initVersionUpdate()
        // Applies the idle look once at start, because the view model only calls back after an
        // upload has been started.
        handleUploadLogState(AboutViewModel.UPLOAD_LOG_STATE_NONE)
        updateLogUploadVisible()
    }

    /**
     * On the HuaWei channel the row is made INVISIBLE rather than GONE, so it still takes its
     * space in the layout.
     */
    private fun updateLogUploadVisible() {
        val visible =
            if (ChannelIdHandler.getInstance().isChannelHuaWei()) View.INVISIBLE else View.VISIBLE
        mBinding.flLogUpdate.visibility = visible
    }

    private fun initObserver() {
        mViewModel.mUpdateLogProgress.observe(this) {
            // Drops progress values that arrive while no upload is running, such as the initial 0
            // the LiveData is created with, so the idle text set by handleUploadLogState is not
            // overwritten.
            if (mViewModel.isUploadLogStateNone()) {
                return@observe
            }
            updateUploadLogProgress(it)
        }
    }

    private fun updateUploadLogProgress(progress: Int) {
        mBinding.lpiUploadLog.progress = progress
        mBinding.tvUploadProgress.text =
            RsrcsUtils.getString(R.string.upload_log_progress, progress)
    }

    //初始化版本更新管理器
    private fun initVersionUpdate() {
        mVersionUpdateManager = VersionUpdateManager()
        // Ignores a null update info. When the result is UPDATE_AVAILABLE, the row shows the
        // available version code, and the update entry appears only off the HuaWei channel. Any
        // other availability shows the up-to-date text and hides the entry.
        mVersionUpdateManager?.mAppUpdateInfo?.observe(this) {
            if (it == null) {
                return@observe
            }
            if (it.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                mBinding.tvVersionCode.text = it.availableVersionCode().toString()
                mBinding.flVersionUpdate.visibility =
                    if (isVersionUpdateVisible()) View.VISIBLE else View.GONE
            } else {
                mBinding.tvVersionCode.text =
                    RsrcsUtils.getString(R.string.version_latest_not_update)
                mBinding.flVersionUpdate.visibility = View.GONE
            }

        }
        mVersionUpdateManager?.checkVersionUpdate(this, false)
    }

    private fun isVersionUpdateVisible(): Boolean {
        return !ChannelIdHandler.getInstance().isChannelHuaWei()
    }

    private fun initView() {
        mBinding.actionbarLayout.tvTitle.text = RsrcsUtils.getString(R.string.menu_about)
        mBinding.actionbarLayout.ivBack.setOnClickListener { finish() }
        mBinding.tvVersionName.text = SystemUtil.getVersionName(this)
        mBinding.tvVersionName.setOnLongClickListener {
            showMidDialog()
            true
        }
        mBinding.flServiceTerms.setOnClickListener {
            AnalyticsHelper.reportViewClickEvent("about", "fwxy")
            // The click is reported to analytics first, and nothing opens when there is no
            // network.
            if (NetUtil.isNetAvailable(true)) {
                WebPageActivity.startActivity(this, Const.URL.getUrlTermsOfService())
            }
        }
        mBinding.flPrivacy.setOnClickListener {
            AnalyticsHelper.reportViewClickEvent("about", "ystk")
            if (NetUtil.isNetAvailable(true)) {
                WebPageActivity.startActivity(this, Const.URL.getUrlProtocolPrivacy())
            }
        }
        mBinding.flVersionUpdate.setOnClickListener {
            AnalyticsHelper.reportViewClickEvent("about", "update")
            mVersionUpdateManager?.startUpdateApp(this)
        }
        mBinding.flLogUploadAction.setOnClickListener {
            // This callback runs on every state change, possibly off the main thread, so each
            // state is posted to mHandler before any view is touched.
            mViewModel.uploadLog { state ->
                AnalyticsHelper.reportViewClickEvent("about", "upload")
                mHandler.post {
                    handleUploadLogState(state)
                }

            }
        }
    }

    private fun showMidDialog() {
        val dialog = AlertDialog.Builder(this)
        // The dialog shows the same mid value that copyMid reads again when Copy is pressed.
        dialog.setMessage(SystemInformation.getMid(AcceleratorApplication.getApplicationLike()))
        dialog.setPositiveButton(R.string.copy
        ) { dialog1: DialogInterface, _: Int ->
            copyMid()
            dialog1.dismiss()
        }
        dialog.setNegativeButton(R.string.cancel
        ) { dialog12: DialogInterface, _: Int -> dialog12.dismiss() }
        dialog.create().show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with request code 2 are passed on, and VersionUpdateManager receives the
        // raw resultCode.
        if (requestCode == 2) {
            mVersionUpdateManager?.updateResult(resultCode)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending state posts so handleUploadLogState never runs after the views are gone.
        mHandler.removeCallbacksAndMessages(null)
    }
}
