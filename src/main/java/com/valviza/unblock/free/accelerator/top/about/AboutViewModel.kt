/*
 * Runs a log upload in the background and turns its callbacks into five numbered states. Each
 * state is stored in mUploadLogState and handed to the caller's block. uploadLog moves NONE to
 * READY, and the LoggerUploadManager callbacks then move it to UPLOADING and on to FINISH or
 * ERROR. Every ending path returns to NONE so another upload can start. Progress values are
 * published through mUpdateLogProgress, not through the block.
 */
package com.valviza.unblock.free.accelerator.top.about

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.valviza.unblock.free.accelerator.top.log.ILogUploadCallback
import com.valviza.unblock.free.accelerator.top.log.LoggerUploadManager
import com.valviza.unblock.free.accelerator.top.util.NetUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AboutViewModel(application: Application) : AndroidViewModel(application) {
    companion object {
        /**
         * 等待上传日志
         */
        const val UPLOAD_LOG_STATE_NONE = 1

        /**
         * 准备上传日志
         */
        const val UPLOAD_LOG_STATE_READY = 2

        /**
         * 上传日志中
         */
        const val UPLOAD_LOG_STATE_UPLOADING = 3

        /**
         * 完成上传日志
         */
        const val UPLOAD_LOG_STATE_FINISH = 4

        /**
         * 上传日志失败
         */
        const val UPLOAD_LOG_STATE_ERROR = 5
    }

    private var mUploadLogState = UPLOAD_LOG_STATE_NONE
    val mUpdateLogProgress: MutableLiveData<Int> by lazy {
        MutableLiveData(0)
    }

    /**
     * Returns without ever calling block when an upload is already running (state not NONE) or
     * when NetUtil reports no network.
     */
    fun uploadLog(block: (Int) -> Unit) {
        if (!isUploadLogStateNone()) {
            return
        }
        if (!NetUtil.isNetAvailable(true)) {
            return
        }
        setUploadLogState(UPLOAD_LOG_STATE_READY, block)
        GlobalScope.launch(Dispatchers.IO) {
            LoggerUploadManager.uploadLog(
                false,
                object : ILogUploadCallback {
                    override fun onProgressChanged(progress: Int) {
                        mUpdateLogProgress.value = progress
                    }

                    override fun onComplete(isNeedClear: Boolean) {
                        if (isNeedClear) {
                            setUploadLogState(UPLOAD_LOG_STATE_FINISH, block)
                        } else {
                            //不是准备就绪的情况 失败更新
                            if (!isUploadLogStateReady()) {
                                setUploadLogState(UPLOAD_LOG_STATE_ERROR, block)
                            }
                        }
                        setUploadLogState(UPLOAD_LOG_STATE_NONE, block)
                    }

                    override fun onUploadStart() {
                        setUploadLogState(UPLOAD_LOG_STATE_UPLOADING, block)
                    }

                    override fun onError(throwable: Throwable?) {
                        setUploadLogState(UPLOAD_LOG_STATE_ERROR, block)
                        setUploadLogState(UPLOAD_LOG_STATE_NONE, block)
                    }
                }
            )
        }
    }

    private fun isUploadLogStateReady(): Boolean {
        return mUploadLogState == UPLOAD_LOG_STATE_READY
    }

    fun isUploadLogStateNone(): Boolean {
        return mUploadLogState == UPLOAD_LOG_STATE_NONE
    }

    /**
     * Stores the state before calling block, so block runs synchronously on whichever thread made
     * the change, and isUploadLogStateNone already agrees with the state block receives.
     */
    private fun setUploadLogState(state: Int, block: (Int) -> Unit) {
        mUploadLogState = state
        block(state)
    }
}
