/*
 * Sends one statistics event per finished upload: the default reporter flattens an UploadContext,
 * its block status and the IUploadResult into a fastjson object and reports it under the event
 * name block_upload_single.
 */
package com.mirato.tg.live.d.block.upload

import com.alibaba.fastjson.JSONObject
import com.mirato.tg.live.d.block.upload.internal.fileBlockStatus
import com.vv51.base.stat.StatisticsUtil

internal interface IBlockUploadReporter {

    suspend fun reportUploadSingleResult(context: UploadContext, success: Boolean, result: IUploadResult)

    object Default : IBlockUploadReporter {
        override suspend fun reportUploadSingleResult(
            context: UploadContext,
            success: Boolean,
            result: IUploadResult
        ) {
            try {
                val json = JSONObject().apply {
                    put("success", success)
                    // A null URL or message becomes an empty string, so both keys are present
                    // whether the upload succeeded or failed.
                    put("successUrl", result.successUrl ?: "")
                    put("errorMsg", result.errorMessage ?: "")
                    put("fileName", context.file.name)
                    put("fileMd5", context.fileBlockStatus.fileMd5)
                    put("fileExt", context.fileBlockStatus.fileExt)
                    put("fileLength", context.fileBlockStatus.fileLength)
                    // Each block becomes a plain map, so the JSON carries each block's MD5,
                    // offset, size and success flag in list order.
                    put("blockList", context.fileBlockStatus.blockList.map {
                        mapOf(
                            "blockMd5" to it.blockMd5,
                            "blockOffset" to it.blockOffset,
                            "blockSize" to it.blockSize,
                            "isSuccess" to it.isSuccess
                        )
                    })
                    put("contentType", context.contentType)
                    put("blockMaxSize", context.blockMaxSize)
                    put("isNeedUploadCdn", context.isNeedUploadCdn)
                    put("retryCount", context.retryCount)
                }
                StatisticsUtil.reportCommon("block_upload_single", json)
            } catch (e: Exception) {
            }
        }
    }
}
