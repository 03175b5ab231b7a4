/*
 * After a log upload finishes, removes the uploaded zip and, only on success, clears the current
 * log folder through LoggerUploadManager.
 */
package com.valviza.unblock.free.accelerator.top.log

import com.dalbemex.logger.Logger
import com.valviza.unblock.free.accelerator.top.mmkv.MmKvManagerXpn
import java.io.File

object LoggerActionUtil {

    private val mLog = Logger.createOnlineDebugLogger(LoggerActionUtil::class.java)

    /**
     * 处理上传完成的日志文件操作
     * @param success 是否上传成功
     */
    fun handleUploadCompleteLog(success: Boolean, zipFile: File) {
        // The zip is deleted whether or not the upload succeeded; a failed delete is only logged,
        // never thrown.
        val delete = zipFile.delete()
        if (!delete) {
            mLog.i("zipFile delete false")
        }

        if (success) {
            uploadLogSuccess()
        }
    }

    /**
     * 日志上传成功，删除当前日志目录
     */
    private fun uploadLogSuccess() {
        LoggerUploadManager.deleteLogFolder(LoggerSpecter.getFileLogPath(), false, MmKvManagerXpn.CONFIG.getLoggerDirCurrent())
    }
}
