/*
 * Callback contract for a log upload: start, progress updates, and a final success flag or an
 * error.
 */
package com.valviza.unblock.free.accelerator.top.log

interface ILogUploadCallback {
    /**
     * 开始上传
     */
    fun onUploadStart()

    /**
     * 上传进度回调
     */
    fun onProgressChanged(progress: Int)

    /**
     * 上传完成回调
     */
    fun onComplete(success: Boolean)

    /**
     * 上传出错
     */
    fun onError(e: Throwable?)
}
