/*
 * Uploads files to a server in blocks and records the resulting file URL on each UploadContext.
 * For one file, the manager queries a route for the file's block list and stops early if the
 * server already returns a source URL. Otherwise it marks the blocks the server reports as done,
 * uploads the remaining blocks in parallel on IO with retries, then requests a merge whose URL
 * becomes context.fileServerUrl. The list path uploads files one after another and rewires each
 * context's onUploadProcess so a shared UploadProcessHolder combines per-file progress into
 * progress over the whole list. Per-block progress likewise flows through a per-file
 * UploadProcessHolder into context.onUploadProcess.
 */
package com.mirato.tg.live.d.block.upload.internal

import com.mirato.tg.live.d.block.upload.IBlockUploadManager
import com.mirato.tg.live.d.block.upload.IBlockUploadReporter
import com.mirato.tg.live.d.block.upload.IUploadResult
import com.mirato.tg.live.d.block.upload.UploadContext
import com.mirato.tg.live.d.block.upload.successUrl
import com.mirato.tg.live.d.block.upload.http.IBlockUploadApi
import com.mirato.tg.live.d.block.upload.http.param.BlockStatusParam
import com.mirato.tg.live.d.block.upload.http.result.BlockMergeResult
import com.mirato.tg.live.d.block.upload.http.result.BlockQueryRouteResult
import com.mirato.tg.live.d.http.CustomCode
import com.mirato.tg.live.d.http.HttpException
import com.mirato.tg.live.d.http.HttpResult
import com.mirato.tg.live.d.http.getHttpResult
import com.mirato.tg.live.d.http.isSuccess
import com.mirato.tg.live.d.http.toHttpResultError
import com.mirato.tg.live.d.http.value
import com.vv51.base.util.GsonUtil
import com.vv51.base.util.Md5
import com.vv51.base.util.retry
import com.draravio.kangaroo.logger.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

/**
 * 上传文件实现类
 *
 */
class BlockUploadManagerImpl internal constructor(
        internal val api: IBlockUploadApi,
        private val reporter: IBlockUploadReporter?
) : IBlockUploadManager {

    private val logger = Logger.createLogger(BlockUploadManagerImpl::class.java)

    /**
     * MainScope runs on the main dispatcher; it hosts startUploadAsync's coroutine and is handed
     * to every UploadProcessHolder.onProcess call.
     */
    internal val mainScope: CoroutineScope = MainScope()

    /**
     * The upload itself runs on Dispatchers.IO, and the callback is invoked back on the main
     * dispatcher once that work returns.
     */
    override fun startUploadAsync(context: UploadContext, callback: (Boolean) -> Unit) {
        mainScope.launch {
            log("startUploadAsync single start")
            val result = withContext(Dispatchers.IO) {
                startUpload(context)
            }
            callback(result)
            log("startUploadAsync single end $result")
        }
    }

    override suspend fun startUpload(
            list: List<UploadContext>,
            onUploadProcess: (uploadedSize: Long, totalSize: Long) -> Unit
    ): Boolean {
        log("startUpload list start")

        // The list total is the sum of file lengths, e.g. files of 100 and 300 bytes give 400.
        var size = 0L
        list.forEach {
            size += it.fileBlockStatus.fileLength
        }
        val progressHolder = UploadProcessHolder(list.size, size)

        // This must happen before any upload starts, because blockListUpload reads
        // context.onUploadProcess; the wrapper forwards this file's uploaded bytes by index to the
        // shared holder and ignores the per-file total.
        list.forEachIndexed { index, context ->
            context.onUploadProcess = context.onUploadProcess.wrap { uploaded, _ ->
                progressHolder.onProcess(mainScope, index, uploaded, onUploadProcess)
            }
        }

        // Files are processed sequentially because map calls the suspending startUpload in order;
        // contexts already marked isSuccess are not uploaded again.
        val results = list.map {
            if (it.isSuccess) {
                IUploadResult.Success(it.fileServerUrl)
            } else {
                startUpload(it)
            }
        }

        // Success is judged from every context's fileServerUrl rather than from the mapped
        // results, so an empty list returns true.
        val isSuccess = list.all { !it.fileServerUrl.isNullOrEmpty() }
        log("startUpload list end $isSuccess")
        return isSuccess
    }

    suspend fun startUpload(context: UploadContext): Boolean {
        log("startUpload single start ${context.file}")
        val result = realStartUpload(context)
        // Writing successUrl back makes the context's URL the source of truth, which the list path
        // checks afterwards.
        context.fileServerUrl = result.successUrl
        val isSuccess = !context.fileServerUrl.isNullOrEmpty()
        log("startUpload single end ${context.file}, $isSuccess")

        // The reporter is optional and is told about both successful and failed uploads, along
        // with the raw result.
        reporter?.reportUploadSingleResult(context, isSuccess, result)

        return isSuccess
    }

    private suspend fun realStartUpload(context: UploadContext): IUploadResult {
        val fileBlockStatus = context.fileBlockStatus

        log("realStartUpload start ${context.file} , ${fileBlockStatus.blockList.size}")

        val result1 = blockQueryRoute(context)
        if (!result1.isSuccess()) {
            return IUploadResult.Error("query failed")
        }

        val queryResult = result1.value ?: return IUploadResult.Error("block query result is null")

        // A non-empty sourceFileUri ends the upload at once with that URL, so no blocks are sent
        // and no merge is requested.
        if (!queryResult.sourceFileUri.isNullOrEmpty()) {
            return IUploadResult.Success(queryResult.sourceFileUri)
        }

        // upFileNode is the URL that every block upload request is sent to.
        val node = queryResult.upFileNode
        if (node.isNullOrEmpty()) return IUploadResult.Error("upFileNode is empty")

        // Blocks the server reports as done get isSuccess set, which lets startBlockUpload skip
        // them.
        fillBlockStatus(queryResult, fileBlockStatus)

        // The emptiness check above guarantees upFileNode is non-null here.
        val results = blockListUpload(context, queryResult.upFileNode!!)
        // A single failed block fails the whole file, and the merge is not attempted.
        val isBlockUploadSuccess = results.all { it.isSuccess() }
        if (!isBlockUploadSuccess) {
            return IUploadResult.Error("upload failed")
        }

        val result = realBlockMerge(context)
        if (!result.isSuccess()) {
            return IUploadResult.Error("merge failed")
        }

        val mergeResult = result.value
        val mergeUrl = mergeResult?.sourceFileUri
        return if (mergeUrl.isNullOrEmpty()) {
            IUploadResult.Error("merge url is empty")
        } else {
            log("realStartUpload success ${context.file}")
            IUploadResult.Success(mergeUrl)
        }
    }

    /**
     * Each server entry updates every local block with the same MD5, so duplicate blocks share one
     * status. A null blocks list changes nothing, and local blocks the server does not mention
     * keep their previous flag.
     */
    private fun fillBlockStatus(result: BlockQueryRouteResult, fileBlockStatus: FileBlockStatus) {
        result.blocks?.forEach { blockStatus ->
            fileBlockStatus.blockList.filter {
                it.blockMd5 == blockStatus.blockMd5
            }.forEach {
                it.isSuccess = blockStatus.isSuccess
            }
        }
    }

    /**
     * The block list is sent as a JSON array of MD5 and size pairs, alongside the file's MD5,
     * extension and fileBlockStatus.contentType.
     */
    private suspend fun blockQueryRoute(context: UploadContext): HttpResult<BlockQueryRouteResult> {
        val fileBlockStatus = context.fileBlockStatus
        val result = getHttpResult {
            val params = fileBlockStatus.blockList.map {
                BlockStatusParam(it.blockMd5, it.blockSize)
            }
            log("blockQueryRoute ${fileBlockStatus.file}")
            api.blockQueryRoute(
                    fileBlockStatus.fileMd5,
                    fileBlockStatus.fileExt,
                    GsonUtil.getGson().toJson(params),
                    fileBlockStatus.contentType
            )
        }
        log("blockQueryRoute end $result")
        return result
    }

    private suspend fun blockListUpload(context: UploadContext, url: String): List<HttpResult<*>> {
        val fileBlockStatus = context.fileBlockStatus

        log("blockListUpload start ${fileBlockStatus.file}")

        // coroutineScope does not return until every launched child has finished. Each child
        // writes only its own array slot, so the results need no locking.
        return coroutineScope {
            val blockStatusList = fileBlockStatus.blockList
            val results = arrayOfNulls<HttpResult<*>>(blockStatusList.size)
            // Progress is keyed by block index, with the file length as the total.
            val progressHolder = UploadProcessHolder(blockStatusList.size, fileBlockStatus.fileLength)

            // launch 方法是非阻塞的，因此 joinAll 就是让所有 job 都执行完成
            blockStatusList.mapIndexed { index, blockStatus ->
                log("blockListUpload blockStatus start ${blockStatus.blockMd5}")
                launch(Dispatchers.IO) {
                    log("blockListUpload blockStatus launch start ${blockStatus.blockMd5}")
                    val result = startBlockUpload(context, url, blockStatus) { hasUploadSize, totalSize ->
                        log("blockListUpload blockStatus hasUpload ${blockStatus.blockMd5}, $hasUploadSize, $totalSize")
                        progressHolder.onProcess(mainScope, index, hasUploadSize, context.onUploadProcess)
                    }
                    results[index] = result
                    log("blockListUpload blockStatus launch end ${blockStatus.blockMd5}")
                }
            }.joinAll()

            log("blockListUpload end ${fileBlockStatus.file} $results")

            // A slot still null after joinAll is turned into a CustomCodeError with
            // BLOCK_UPLOAD_RESULT_IS_NULL, so the caller receives one result per block.
            results.map {
                it ?: HttpException.CustomCodeError(
                        CustomCode.BLOCK_UPLOAD_RESULT_IS_NULL,
                        Exception("block upload result is null")
                ).toHttpResultError<Any>()
            }
        }
    }

    internal suspend fun startBlockUpload(
            context: UploadContext,
            url: String,
            blockStatus: BlockStatus,
            onUploadProcess: ((Long, Long) -> Unit)?
    ): HttpResult<*> {
        log("startBlockUpload start ${blockStatus.blockMd5}")

        // A block already done reports its full size as progress and returns success without any
        // network request.
        if (blockStatus.isSuccess) {
            onUploadProcess?.invoke(blockStatus.blockSize, blockStatus.blockSize)
            return HttpResult.Success("")
        }

        val maxRetry = context.retryCount
        // The retry helper receives context.retryCount as times and isSuccess as its predicate;
        // the value it yields becomes this block's result.
        val result = retry(
                times = maxRetry,
                block = {
                    realBlockUpload(
                            url,
                            context,
                            blockStatus,
                            onUploadProcess
                    )
                },
                predicate = { it.isSuccess() }
        )

        log("startBlockUpload end ${blockStatus.blockMd5}, ${result.isSuccess()}")

        return result
    }

    private suspend fun realBlockUpload(
            url: String,
            context: UploadContext,
            blockStatus: BlockStatus,
            onUploadProcess: ((Long, Long) -> Unit)?
    ): HttpResult<*> {
        val fileBlockStatus = context.fileBlockStatus
        val result = getHttpResult {
            val fileMd5 = fileBlockStatus.fileMd5
            // The request signature is the MD5 of the file MD5 followed by a space and a fixed
            // suffix.
            val requestMd5 = Md5.getMd5("$fileMd5 UPLOAD_SIGN_SALT_PLACEHOLDER")
            // The form part is named "file", with filename blockMd5.ext, and its body reports
            // upload progress through onUploadProcess.
            val part = MultipartBody.Part.createFormData(
                    "file",
                    blockStatus.blockMd5 + "." + fileBlockStatus.fileExt,
                    blockStatus.toRequestBody(onUploadProcess)

            )

            log("realBlockUpload ${fileBlockStatus.file}, ${blockStatus.blockMd5}")
            api.blockUpload(
                    url,
                    fileMd5,
                    blockStatus.blockMd5,
                    requestMd5,
                    part,
                    context.contentType
            )
        }
        log("realBlockUpload end $result")
        return result
    }

    private suspend fun realBlockMerge(context: UploadContext): HttpResult<BlockMergeResult> {
        val fileBlockStatus = context.fileBlockStatus
        val result = getHttpResult {
            log("realBlockMerge ${fileBlockStatus.file}")
            // The CDN flag is sent as 1 or 0, and the content type here comes from the context
            // rather than from fileBlockStatus.
            api.blockMerge(
                    fileBlockStatus.fileMd5,
                    fileBlockStatus.fileExt,
                    if (fileBlockStatus.isNeedUploadCdn) 1 else 0,
                    context.contentType
            )
        }
        log("realBlockMerge end $result")
        return result
    }

    internal fun log(msg: String) {
        // The thread name is prefixed because block uploads log concurrently from several IO
        // threads.
        logger.i("${Thread.currentThread().name} $msg")
    }
}
