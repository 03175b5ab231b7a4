package com.valviza.unblock.free.accelerator.top.firebase.storage

import android.net.Uri
import com.dalbemex.logger.Logger
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.StorageException
import com.google.firebase.storage.ktx.storage
import com.valviza.unblock.free.accelerator.top.firebase.analytics.AnalyticsHelper
import com.valviza.unblock.free.accelerator.top.log.ILogUploadCallback
import com.valviza.unblock.free.accelerator.top.log.LoggerActionUtil
import com.valviza.unblock.free.accelerator.top.util.TimeUtil
import java.io.File

object StorageMaster {

    private val mLog = Logger.createOnlineDebugLogger(StorageMaster::class.java)

    @JvmStatic
    fun updateLog(zipFile:File,callback: ILogUploadCallback?){
        val file = Uri.fromFile(zipFile)
        val logRef = Firebase.storage.reference
        // lastPathSegment is the file's name, so the storage path looks like
        // log/<yyMMdd>/logs.zip.
        val uploadTask = logRef.child(getLogDir()+file.lastPathSegment).putFile(file)
        uploadTask.addOnFailureListener {
            mLog.i("Upload is Failure")
            val exception :StorageException = it as StorageException
            val code = exception.errorCode
            val msg = exception.message
            // The Storage error code and message are sent to analytics before the local failure
            // handling runs.
            AnalyticsHelper.reportLogUploadFail(code,msg)
            mLog.i("Upload is Failure:errorcode=$code:message$msg")
            LoggerActionUtil.handleUploadCompleteLog(false,zipFile)
            callback?.onError(it)
        }.addOnPausedListener {
            mLog.i("upload is paused")
        }.addOnCanceledListener {
            mLog.i("upload is Canceled")
        }.addOnProgressListener {
            // For example, 512 of 2048 bytes gives 25.0, and the callback receives 25.
            val progress = 100.0 * it.bytesTransferred / it.totalByteCount
            mLog.i("Upload is $progress% done")
            callback?.onProgressChanged(progress.toInt())
        }.addOnCompleteListener {
            mLog.i("Upload is Complete:${it.isSuccessful}")
            // This runs for success and failure alike, passing isSuccessful through.
            LoggerActionUtil.handleUploadCompleteLog(it.isSuccessful,zipFile)
            callback?.onComplete(it.isSuccessful)
        }

    }

    private fun getLogDir():String{
        // The folder is named by the current date in yyMMdd form and ends with a separator, so the
        // file name can be appended directly.
        return  "log" + File.separator +TimeUtil.getTimeStamp("yyMMdd")+File.separator
    }

}
