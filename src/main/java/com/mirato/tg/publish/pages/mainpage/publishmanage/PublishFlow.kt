/*
 * Runs one post's publish pipeline in the background: check the media, save the flow through
 * PublishCenter, scale, crop and transcode videos, upload the files, check the remote addresses,
 * send the post request and report back to registered callbacks. The flow shares a single OnePost
 * whose media items are changed in place by each step: probed sizes, transcoded copies, first
 * frames and remote URIs. publish moves publishState through PUBLISHING to PUBLISH_COMPLETE or
 * PUBLISH_FAILED, and getSaveState with instanceFromSaveState lets PublishCenter store a flow and
 * rebuild it later. makeCover has to run before publish, because convertToApiPostContent throws
 * when the cover has no remote URI.
 */
package com.mirato.tg.publish.pages.mainpage.publishmanage

import android.graphics.Rect
import android.net.Uri
import androidx.core.net.toFile
import com.mirato.tg.live.d.block.upload.IBlockUploadManager
import com.mirato.tg.live.d.block.upload.UploadContext
import com.mirato.tg.live.d.http.HttpApiFactory
import com.mirato.tg.live.d.http.getHttpResult
import com.mirato.tg.live.d.http.value
import com.mirato.tg.live.d.http.onError
import com.mirato.tg.live.d.http.onSuccess
import com.mirato.tg.publish.pages.mainpage.CropHelper
import com.vv51.base.data.PostEntity
import com.vv51.base.util.Md5
import com.vv51.mvbox.MediaTools
import com.vv51.mvbox.TransFilterParameter
import com.vv51.mvbox.TransScaleParameter
import com.vv51.mvbox.Transcode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.commons.io.FileUtils
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds the publish state for one post; id names the flow, and publishCenter supplies its media
 * folder and keeps the saved flows and the posts that finished.
 */
class PublishFlow(
    val id: String,
    private val publishCenter: PublishCenter,
    mediaItemInfoList: List<PublishMediaItemInfo>
) {

    /**
     * Only IDLE, DATA_READY and PUBLISH_FAILED let publish start a run, so a failed flow can be
     * published again, while a flow that is publishing, complete or abandoned cannot.
     */
    enum class PublishState {
        IDLE, DATA_READY, PUBLISHING, PUBLISH_COMPLETE, PUBLISH_FAILED, PUBLISH_ABANDON
    }

    /**
     * Written by init, publish, abandonPublish and the notify methods; the notify methods set it
     * on the main dispatcher.
     */
    internal var publishState = PublishState.IDLE
    /**
     * Set just before the flow is saved in publish, so the saved state records when the latest
     * attempt began.
     */
    internal var publishTime: Long = 0
    /**
     * The post that every step reads and changes in place; it is replaced only when a flow is
     * rebuilt from a saved state.
     */
    internal var onePost: OnePost
        private set

    /**
     * A copy-on-write list, so each loop over it sees a snapshot, and callbacks can add or remove
     * themselves during a notification without a ConcurrentModificationException.
     */
    private val publishCallbackList = CopyOnWriteArrayList<PublishCallback>()

    /**
     * Created on first use, which happens only when the post request is sent.
     */
    private val publishApi by lazy {
        HttpApiFactory.create(PublishApi::class.java)
    }

    /**
     * A flow with no media is refused here, so media index 0 in makeCover is always present for a
     * flow built through this path.
     */
    init {
        if (mediaItemInfoList.isEmpty()) {
            throw PublishManageException("生成PublishFlow，mediaItemInfoList不可能为空")
        }
        onePost = OnePost(mediaList = mediaItemInfoList)
        publishState = PublishState.DATA_READY
    }

    /**
     * Used only to restore a saved flow; it delegates to the primary constructor, which builds a
     * fresh OnePost and sets DATA_READY, then overwrites all three fields with the saved values. A
     * saved post with an empty media list still throws in init.
     */
    private constructor(
        id: String,
        onePost: OnePost,
        publishState: PublishState,
        publishTime: Long,
        publishCenter: PublishCenter
    ) : this(id, publishCenter, onePost.mediaList) {
        this.publishState = publishState
        this.publishTime = publishTime
        this.onePost = onePost
    }

    val post get() = onePost
    val currentPublishState get() = publishState

    fun setCaption(caption: String) {
        onePost.caption = caption
    }

    /**
     * 上传文件
     */
    private suspend fun uploadMediaFileList(function: (Long, Long) -> Unit) {
        // Uploads the files of the items that getNeedUpdateMediaList returns, with one
        // UploadContext per item. localUri.toFile requires a file-scheme URI and throws for any
        // other scheme. The progress lambda is passed straight to the upload manager.
        val uploadManager = IBlockUploadManager.create()
        val needUpdateMediaList = onePost.getNeedUpdateMediaList()
        val uploadContextList = ArrayList<UploadContext>(needUpdateMediaList.size)

        needUpdateMediaList.forEach {
            uploadContextList.add(
                UploadContext(
                    it.localUri.toFile(),
                    it.mediaType.value
                )
            )
        }

        logger.d("start upload media!  needUpdateMediaLis: ${onePost.getNeedUpdateMediaList()} \nuploadContextList: $uploadContextList")

        // A false result makes this method throw, which ends publish through its catch and
        // notifyFailure.
        val uploadResult = uploadManager.startUpload(uploadContextList, function)

        if (uploadResult) {
            uploadContextList.forEach { context ->
                logger.d("upload media FileServerUrl: ${context.fileServerUrl}")

                val localFile = Uri.fromFile(context.file)
                logger.d("upload media LocalFile: $localFile")

                // Each uploaded file is matched back to its item by comparing Uri.fromFile of the
                // context file with the item's localUri, so an item whose localUri was built some
                // other way gets no remoteUri and later fails postCheck.
                needUpdateMediaList.find { it.localUri == Uri.fromFile(context.file) }?.let {
                    it.remoteUri = Uri.parse(context.fileServerUrl)
                }

                // The cover gets its remote address only when its local file is one of the
                // uploaded files; otherwise postCheck and convertToApiPostContent reject the post.
                onePost.cover?.let {
                    if (it.localUri == Uri.fromFile(context.file)) {
                        it.remoteUri = Uri.parse(context.fileServerUrl)
                    }
                }

                logger.d("upload media complete!")
                logger.d("onePost: $onePost")
            }
        } else {
            throw PublishManageException("upload media failed！")
        }
    }

    /**
     * 对媒体文件的预处理，裁剪和转码
     * 保存转码后的信息到trancesedInfo
     */
    private fun preProcess() {
        // Any Throwable from scaling, transcoding or first-frame extraction is caught and logged
        // here, so publish goes on to the upload with whatever trancesedInfo and firstFrame had
        // been set before the failure.
        try {
            onePost.mediaList.forEach { mediaItemInfo ->
                when (mediaItemInfo.mediaType) {
                    PublishMediaItemInfo.MediaType.PHOTO -> {
                        processPhoto(mediaItemInfo)
                    }
                    PublishMediaItemInfo.MediaType.VIDEO -> {
                        processVideo(mediaItemInfo)
                    }
                }
            }
        } catch (e: Throwable) {
            logger.d("preProcess media failed!!")
        }
    }

    /**
     * 制作封面
     */
    suspend fun makeCover() {
        // For a photo the cover is a copy of the first media item. For a video, the item's size is
        // first re-read from the file and checked, and the cover becomes a PHOTO copy whose local
        // file is the extracted first frame, with duration 0 and the video's probed width and
        // height.
        if (onePost.mediaList.isNotEmpty()) {
            val firstMedia = onePost.mediaList[0]
            when (firstMedia.mediaType) {
                PublishMediaItemInfo.MediaType.PHOTO -> {
                    onePost.cover = firstMedia.copy()
                }
                PublishMediaItemInfo.MediaType.VIDEO -> {
                    checkAndAdjustVideo(firstMedia)
                    onePost.cover =
                        firstMedia.copy(
                            mediaType = PublishMediaItemInfo.MediaType.PHOTO,
                            localUri = getVideoFirstFrame(firstMedia),
                            duration = 0
                        )
                }
            }
        }
        logger.d("makeCover complete!   cover uri: ${onePost.cover?.localUri}")
    }

    /**
     * Writes the first frame of the video to a JPEG in this flow's media folder and returns its
     * file URI. The file name is the MD5 of the video's local path, so the same video always maps
     * to the same file, and a later call writes over it. Any nonzero result from
     * getVideoFirstPicture throws.
     */
    private fun getVideoFirstFrame(mediaItemInfo: PublishMediaItemInfo): Uri {
        if (mediaItemInfo.mediaType != PublishMediaItemInfo.MediaType.VIDEO) {
            throw PublishManageException("mediaType != MediaType.VIDEO")
        }

        val parentDir = publishCenter.getPublishFlowMediaDir(this)
        val uri = File("${parentDir.path}/${Md5.getMd5(mediaItemInfo.localUri.path)}.jpg")

        val inPath = mediaItemInfo.localUri.path
        val outPath = uri.path

        logger.d("getVideoFirstFrame  inPath: $inPath, outPath: $outPath")
        val result = MediaTools.getInstance().getVideoFirstPicture(inPath, outPath)
        if (result != 0) {
            throw PublishManageException("生成第一帧失败. result:$result")
        }

        return Uri.fromFile(uri)
    }

    private fun processPhoto(mediaItemInfo: PublishMediaItemInfo): PublishMediaItemInfo {
        return mediaItemInfo.copy()
    }

    /**
     * Makes a copy of a video that fits the 1080 limit on its shorter side and, when asked, is
     * cropped and transcoded, then stores it as trancesedInfo. The original item keeps its own
     * localUri and size. Order matters: the scaled file, if any, is probed for its real size, and
     * that size is the frame any crop rectangle is mapped into.
     */
    private fun processVideo(mediaItemInfo: PublishMediaItemInfo) {
        val videoOriginWidth = mediaItemInfo.width
        val videoOriginHeight = mediaItemInfo.height

        // The working copy collects the results of the steps below; it becomes trancesedInfo only
        // when scaling or transcoding actually ran.
        val trancesedMediaItemInfo = mediaItemInfo.copy()

        // target: 1080*1080
        val (scaledVideoWidth, scaledVideoHeight) = calculateScaleVideoSize(
            videoOriginWidth,
            videoOriginHeight,
            1080,
            1080
        )
        logger.d("calculateScaleVideoSize end. width: $videoOriginWidth,  height: $videoOriginHeight, newWidth: $scaledVideoWidth, newHeight:$scaledVideoHeight")

        // default
        var trancescedUri = trancesedMediaItemInfo.localUri

        // Scaling runs only when calculateScaleVideoSize changed a dimension, so a video whose
        // shorter side is 1080 or less is left as it is.
        if (videoOriginWidth != scaledVideoWidth
            || videoOriginHeight != scaledVideoHeight
        ) {
            // The dimensions go through toEven only for the encoder, while trancesedInfo below
            // stores the values before toEven.
            trancescedUri = scaleVideo(mediaItemInfo.localUri, toEven(scaledVideoWidth), toEven(scaledVideoHeight))
            // scaleVideo returns its input URI on failure, so equality with the source URI is the
            // failure test.
            if (trancescedUri == mediaItemInfo.localUri) {
                throw PublishManageException("scaleVideo failed! inPathUri: ${mediaItemInfo.localUri}")
            }

            // 保存缩放后的文件到ins post trancescedInfo
            trancesedMediaItemInfo.localUri = trancescedUri
            trancesedMediaItemInfo.width = scaledVideoWidth
            trancesedMediaItemInfo.height = scaledVideoHeight
            mediaItemInfo.trancesedInfo = trancesedMediaItemInfo
        }

        // Probes the file that is actually used next, either the scaled one or the original.
        val videoInfo = MediaTools.getInstance()
            .getVideoInfo(
                "com/vv51/mvbox/VideoMediaInfo",
                trancescedUri.path
            )

        logger.i("MediaTools.getInstance().getVideoInfo:    $videoInfo")

        // Transcoding is forced whenever a crop is set, even if the probe alone does not ask for
        // it.
        val needTransCode = videoInfo.needTransCode() || (mediaItemInfo.cropInfo != null)
        logger.i("videoInfo.needTransCode():    $needTransCode")

        // With no crop, the crop rectangle is the whole probed frame, so a transcode keeps every
        // pixel.
        var finalCropRect = Rect(0, 0, videoInfo.width, videoInfo.height)

        // The origin rectangle is mapped through the display matrix into preview space, and
        // CropHelper.getFinalCropRect then gets that rectangle, the user's crop rectangle in
        // preview space and the probed frame; its result is the crop region. A crop with no
        // cropRect throws.
        mediaItemInfo.cropInfo?.let { cropInfo ->

            val videoOriginRect = Rect(0, 0, mediaItemInfo.width, mediaItemInfo.height)

            /**
             * 旋转
             */
            val videoPreviewRect =
                CropHelper.transformRect(videoOriginRect, cropInfo.displayMatrix)

            /**
             * 缩放
             */
            val scaledVideoRect = Rect(0, 0, videoInfo.width, videoInfo.height)

            /**
             * 裁剪矩形
             */
            val cropRectInPreview =
                cropInfo.cropRect
                    ?: throw PublishManageException("processVideo！ cropRect must not be null when cropInfo is not null")

            /**
             * 原始视频裁剪矩形
             */
            finalCropRect = CropHelper.getFinalCropRect(
                videoPreviewRect,
                cropRectInPreview,
                scaledVideoRect
            )

            logger.i("videoOriginRect: $videoOriginRect, videoPreviewRect: $videoPreviewRect,  scaledVideoRect:$scaledVideoRect,  finalCropRect: $finalCropRect")
        }

        // The video is cropped over its full length with the adjusted duration, frame rate and
        // bitrate, and the source is the scaled file when one was made.
        if (needTransCode) {
            val adjustedVideoInfo = videoInfo.adjustVideoMediaInfo()

            logger.i("newVideoInfo:    $adjustedVideoInfo")

            //------ transcode ----

            val outPathUri = transcodeVideo(
                finalCropRect.left,
                finalCropRect.top,
                finalCropRect.width(),
                finalCropRect.height(),
                adjustedVideoInfo.timelength.toInt(),
                adjustedVideoInfo.frameRate,
                adjustedVideoInfo.bitrate,
                trancescedUri
            )
            // Like scaleVideo, transcodeVideo returns its input on failure, so an unchanged URI
            // means the transcode failed.
            if (outPathUri == trancescedUri) {
                throw PublishManageException("transcode failed! inPathUri: $trancescedUri,  videoInfo: $videoInfo,   adjustedVideoInfo: $adjustedVideoInfo")
            }
            logger.i("trancescode  complete!  outPathUri:    $outPathUri")

            // 更新视频信息
            trancesedMediaItemInfo.duration = adjustedVideoInfo.timelength
            // Width and height come from the crop rectangle, since that is the frame size of the
            // output file.
            trancesedMediaItemInfo.localUri = outPathUri
            trancesedMediaItemInfo.width = finalCropRect.width()
            trancesedMediaItemInfo.height = finalCropRect.height()
            mediaItemInfo.trancesedInfo = trancesedMediaItemInfo
            logger.i("mediaItemInfo.trancesedInfo:    ${mediaItemInfo.trancesedInfo}")
        }

        // 设置第一帧
        if (mediaItemInfo.trancesedInfo != null) {
            // trancesedInfo is the same object as trancesedMediaItemInfo here, so the first frame,
            // taken from the processed file with its size, is stored on that copy.
            mediaItemInfo.trancesedInfo!!.let { convertInfo ->
                trancesedMediaItemInfo.firstFrame =
                    PublishMediaItemInfo(
                        mediaType = PublishMediaItemInfo.MediaType.PHOTO,
                        localUri = getVideoFirstFrame(convertInfo),
                        width = convertInfo.width,
                        height = convertInfo.height,
                        duration = 0
                    )
            }
        } else {
            // With no processed copy, the first frame is taken from the original file and stored
            // on the original item.
            mediaItemInfo.firstFrame =
                PublishMediaItemInfo(
                    mediaType = PublishMediaItemInfo.MediaType.PHOTO,
                    localUri = getVideoFirstFrame(mediaItemInfo),
                    width = mediaItemInfo.width,
                    height = mediaItemInfo.height,
                    duration = 0
                )
        }
    }

    /**
     * 调整视频大小为1080p
     * */
    private fun scaleVideo(processedUri: Uri, width: Int, height: Int): Uri {
        // Writes the output into this flow's media folder as scale_ plus the source file name, so
        // scaling the same source again overwrites the earlier result.
        val inPath = processedUri.path
        val outPath =
            "${publishCenter.getPublishFlowMediaDir(this).path}/scale_${processedUri.toFile().name}"

        val transScaleParameter = TransScaleParameter()
        transScaleParameter.width = width
        transScaleParameter.height = height
        transScaleParameter.inPath = inPath
        transScaleParameter.outPath = outPath
        // That is 1200 × 1024 = 1,228,800.
        transScaleParameter.bitRate = 1200 * 1024
        transScaleParameter.gopSize = -1
        logger.d("start scaleVideo   transScaleParameter: $transScaleParameter")
        val result = Transcode().transcode_video_scale(
            "com/vv51/mvbox/TransScaleParameter",
            transScaleParameter
        )
        // A result of 0 is the only success; any other value returns the input URI, which the
        // caller checks for.
        return if (result == 0) {
            val resultUri = Uri.fromFile(File(outPath))
            logger.d("scaleVideo  success.  resultUri: $resultUri")
            resultUri
        } else {
            logger.d("scaleVideo  failed!  resultUri: $processedUri")
            processedUri
        }
    }

    /**
     * Picks one scale factor from the shorter side and caps it at 1, so a video is only shrunk and
     * never enlarged, and its aspect ratio is kept up to integer truncation.
     */
    private fun calculateScaleVideoSize(
        width: Int,
        height: Int,
        maxWidth: Int,
        maxHeight: Int
    ): Pair<Int, Int> {
        // Landscape picks maxHeight/height; a square or portrait picks maxWidth/width. For
        // example, 3840×2160 gives 1080/2160 = 0.5 and so 1920×1080, 1440×2560 gives 0.75 and so
        // 1080×1920, and 2160×2160 gives 0.5 and so 1080×1080.
        var scale: Float =
            if (width.toFloat() / height.toFloat() > 1) maxHeight.toFloat() / height.toFloat() else maxWidth.toFloat() / width.toFloat()
        // For example, 1280×720 would give 1.5, which is capped to 1, so the size stays 1280×720.
        scale = scale.coerceAtMost(1.0f)
        return Pair((width * scale).toInt(), (height * scale).toInt())
    }

    // --------------------- facade
    fun addPublishCallback(publishCallback: PublishCallback) {
        // The same callback added twice is called twice.
        publishCallbackList.add(publishCallback)
    }

    fun removePublishCallback(publishCallback: PublishCallback) {
        publishCallbackList.remove(publishCallback)
    }

    /**
     * Takes the flow out of PublishCenter and marks it abandoned, which makes any later publish
     * call return at once.
     */
    fun abandonPublish() {
        publishCenter.removePublishFlow(this)
        publishState = PublishState.PUBLISH_ABANDON
    }

    /**
     * The callback is registered before the state check, so it stays registered even when the call
     * returns early.
     */
    fun publish(callback: PublishCallback? = null) {
        callback?.let {
            publishCallbackList.add(it)
        }
        if (publishState == PublishState.PUBLISHING
            || publishState == PublishState.PUBLISH_COMPLETE
            || publishState == PublishState.PUBLISH_ABANDON
        ) {
            logger.i("publish  return! current state: $publishState")
            return
        }
        // The state is set before the coroutine starts, so a second call arriving straight away
        // returns at the guard.
        publishState = PublishState.PUBLISHING

        // The steps run on the IO dispatcher in this order. Checks come before the save. The flow
        // is saved before the slow work, so it can be rebuilt if it fails. Preprocessing comes
        // before the upload, so the processed files are the ones uploaded. postCheck follows the
        // upload, since it needs the remote URIs. The saved flow is removed only after the server
        // accepted the post. Any Throwable from a step ends the run in notifyFailure.
        GlobalScope.launch(Dispatchers.IO) {
            try {

                // 0. preCheck
                preCheck()

                // 1. 暂存到本地
                publishTime = System.currentTimeMillis()
                // publishTime is set on the line above, so it is part of the saved state.
                publishCenter.savePublishFlow(this@PublishFlow)

                // 1.1 预处理 onePost
                preProcess()

                // 2. 上传文件
                uploadMediaFileList { current: Long, total: Long ->
                    notifyProgress((current.toDouble() / total * 100).toInt())
                }

                // 3. postCheck
                postCheck()

                // 4. 发布请求
                val post = publishApiPost()

                // 5. 刷新本地post缓存
                publishCenter.addPublishCompletePost(post)

                // 6. 通知本地发布成功
                notifySuccess(post)

                // 6. 删除文件缓存
                publishCenter.removePublishFlow(this@PublishFlow)

            } catch (e: Throwable) {
                // Also covers a failure of the post request itself and a failure thrown after
                // notifySuccess, such as from removePublishFlow.
                notifyFailure(e)
            }
        }
    }

    /**
     * Crops and re-encodes the video into this flow's media folder as clip_ plus the source file
     * name. On a nonzero result it returns the input URI, and the caller treats that as failure.
     */
    private fun transcodeVideo(
        cropX: Int,
        cropY: Int,
        cropWidth: Int,
        cropHeight: Int,
        timeLength: Int,
        frameRate: Long,
        bitRate: Int,
        uri: Uri
    ): Uri {
        val outPath = "${publishCenter.getPublishFlowMediaDir(this).path}/clip_${uri.toFile().name}"
        val inPath = uri.path

        val transcode = Transcode()

        val parameter = TransFilterParameter()
        parameter.inPath = inPath
        parameter.outPath = outPath
        parameter.gopSize = -1
        parameter.cropX = cropX
        parameter.cropY = cropY
        parameter.cropWidth = cropWidth
        parameter.cropHeight = cropHeight
        parameter.startCropTime = 0
        // The end crop time is the duration times 1000; for example, 15 gives 15000.
        parameter.endCropTime = timeLength * 1000
        parameter.bitRate = bitRate

        logger.d("start transcode.  TransFilterParameter: $parameter")

        val result = transcode.transcodeVideoCrop(
            "com/vv51/mvbox/TransFilterParameter",
            parameter
        )
        return if (result == 0) {
            val resultUri = Uri.fromFile(File(outPath))
            logger.d("transcode success.  resultUri: $resultUri")
            resultUri
        } else {
            logger.d("transcode failed!.  resultUri: $uri")
            uri
        }
    }

    /**
     * Runs on the main dispatcher, so callbacks are called on the main thread.
     */
    private suspend fun notifySuccess(post: PostEntity) {
        withContext(Dispatchers.Main) {
            publishState = PublishState.PUBLISH_COMPLETE
            // A copy: the home feed's card removes its callback when told of the success.
            publishCallbackList.toList().forEach {
                it.onSuccess(post)
            }
            logger.i("publish  onSuccess! post: $post,   PublishFlow: ${this@PublishFlow}")
        }
    }

    /**
     * Runs on whatever thread the upload manager reports progress from, not on the main thread.
     * The value comes from current/total × 100, so 512 of 2048 gives 25.
     */
    internal fun notifyProgress(progress: Int) {
        publishCallbackList.forEach {
            logger.i("publish  onProgress! $progress")
            it.onProgress(progress)
        }
    }

    /**
     * Runs on the main dispatcher. The flow is not removed from PublishCenter here, so the saved
     * flow stays for a later retry.
     */
    private suspend fun notifyFailure(throwable: Throwable) {
        withContext(Dispatchers.Main) {
            logger.e("publish  onFailure   throwable: $throwable")
            publishState = PublishState.PUBLISH_FAILED
            publishCallbackList.forEach {
                it.onFailure(throwable)
            }
        }
    }

    /**
     * Checks every media item and the cover before anything is saved. Video items are probed
     * again, so their stored width and height are replaced with the file's real size before they
     * are checked.
     */
    private fun preCheck() {
        onePost.mediaList.forEach { mediaItemInfo ->
            when (mediaItemInfo.mediaType) {
                PublishMediaItemInfo.MediaType.PHOTO -> {
                    preCheckBaseInfo(mediaItemInfo)
                }
                PublishMediaItemInfo.MediaType.VIDEO -> {
                    checkAndAdjustVideo(mediaItemInfo)
                }
            }
        }

        // The cover can be null here when makeCover has not run; then it is not checked until
        // convertToApiPostContent throws.
        onePost.cover?.let {
            preCheckBaseInfo(it)
        }

        logger.i("preCheck  success!")
    }

    /**
     * Runs after the upload. It checks the local files again and requires a remote address on each
     * media item, or on its processed copy, and on the cover. Every video also needs a first
     * frame, taken from trancesedInfo when that copy exists.
     */
    private fun postCheck() {
        onePost.mediaList.forEach { mediaItemInfo ->
            when (mediaItemInfo.mediaType) {
                PublishMediaItemInfo.MediaType.PHOTO -> {
                    preCheckBaseInfo(mediaItemInfo)
                    checkRemoteUri(mediaItemInfo)
                }
                PublishMediaItemInfo.MediaType.VIDEO -> {
                    preCheckBaseInfo(mediaItemInfo)
                    checkRemoteUri(mediaItemInfo)
                    mediaItemInfo.trancesedInfo?.let {
                        if (it.firstFrame == null) {
                            throw PublishManageException("media.trancesedInfo.firstFrame cant be null.  mediaItemInfo: $mediaItemInfo")
                        }
                    } ?: run {
                        if (mediaItemInfo.firstFrame == null) {
                            throw PublishManageException("media.firstFrame cant be null.  mediaItemInfo: $mediaItemInfo")
                        }
                    }
                }
            }
        }

        onePost.cover?.let { cover ->
            preCheckBaseInfo(cover)
            checkRemoteUri(cover)
        }

        logger.i("postCheck  success!")
    }

    /**
     * 检查媒体文件 大小和文件是否存在
     */
    private fun preCheckBaseInfo(mediaItemInfo: PublishMediaItemInfo) {
        // The checks run in order and throw on the first failure: width or height not above zero,
        // a video duration not above zero, a blank URI string, a missing file, or an empty file.
        // For example, a photo of 0×1080 fails the first check before its file is looked at.
        when {
            mediaItemInfo.width <= 0
                    || mediaItemInfo.height <= 0 -> {
                throw PublishManageException("The video size is incorrect.  width: ${mediaItemInfo.width},  height: ${mediaItemInfo.height},  mediaItemInfo: $mediaItemInfo")
            }
            mediaItemInfo.mediaType == PublishMediaItemInfo.MediaType.VIDEO
                    && mediaItemInfo.duration <= 0 -> {
                throw PublishManageException("The video duration is incorrect.  duration: ${mediaItemInfo.duration},  mediaItemInfo: $mediaItemInfo")
            }
            mediaItemInfo.localUri.toString().isBlank() -> {
                throw PublishManageException("The video localUri is incorrect.  localUri: ${mediaItemInfo.localUri},  mediaItemInfo: $mediaItemInfo")
            }
            else -> {
                // toFile throws for a URI whose scheme is not file.
                val localFile = mediaItemInfo.localUri.toFile()
                if (!localFile.exists()) {
                    throw PublishManageException("The video file not exists.  localFile: ${localFile.path},  mediaItemInfo: $mediaItemInfo")
                }
                if (FileUtils.sizeOf(localFile) <= 0) {
                    throw PublishManageException("The video file size is incorrect.  file size: ${FileUtils.sizeOf(localFile)},  mediaItemInfo: $mediaItemInfo")
                }
                // The first frame and the processed copy are checked the same way, recursively, so
                // their files must exist and must not be empty as well.
                if (mediaItemInfo.firstFrame != null) {
                    preCheckBaseInfo(mediaItemInfo.firstFrame!!)
                }
                if (mediaItemInfo.trancesedInfo != null) {
                    preCheckBaseInfo(mediaItemInfo.trancesedInfo!!)
                }
            }
        }
    }

    /**
     * When a processed copy exists, only that copy's remote URI and first frame are checked,
     * because mediaInfoToFileInfo sends the copy instead of the original.
     */
    private fun checkRemoteUri(mediaItemInfo: PublishMediaItemInfo) {
        mediaItemInfo.trancesedInfo?.let { convertMedia ->
            if (invalidRemoteUri(convertMedia.remoteUri)) {
                throw PublishManageException("media.trancesedInfo remoteUri is incorrect.  remoteUri: ${convertMedia.remoteUri},  mediaItemInfo: $mediaItemInfo")
            } else {
                if (convertMedia.mediaType == PublishMediaItemInfo.MediaType.VIDEO
                    && convertMedia.firstFrame == null
                ) {
                    throw PublishManageException("media.trancesedInfo.firstFrame remoteUri is incorrect.  remoteUri: ${convertMedia.remoteUri},  mediaItemInfo: $mediaItemInfo")
                }
            }
        } ?: run {
            if (invalidRemoteUri(mediaItemInfo.remoteUri)) {
                throw PublishManageException("media.remoteUri is incorrect.  remoteUri: ${mediaItemInfo.remoteUri},  mediaItemInfo: $mediaItemInfo")
            } else {
                if (mediaItemInfo.mediaType == PublishMediaItemInfo.MediaType.VIDEO
                    && mediaItemInfo.firstFrame == null
                ) {
                    throw PublishManageException("media.firstFrame remoteUri is incorrect.  remoteUri: ${mediaItemInfo.firstFrame?.remoteUri},  mediaItemInfo: $mediaItemInfo")
                }
            }
        }
    }

    /**
     * Treats a null or blank URI as invalid, and otherwise accepts only a scheme that starts with
     * http, ignoring case.
     */
    private fun invalidRemoteUri(remoteUri: Uri?): Boolean {
        return when {
            remoteUri == null || remoteUri.toString().isBlank() -> true
            !remoteUri.scheme!!.startsWith("http", true)
                    && !remoteUri.scheme!!.startsWith("https", true) -> true
            else -> false
        }
    }

    /**
     * Replaces the stored width and height with the values read from the video file, then runs the
     * basic checks on the result. It is called from makeCover and preCheck, so the cover and the
     * checks use the probed size.
     */
    private fun checkAndAdjustVideo(mediaItemInfo: PublishMediaItemInfo) {
        logger.d("before adjust size.  width: ${mediaItemInfo.width},  height: ${mediaItemInfo.height}")

        val videoInfo = MediaTools
            .getInstance().getVideoInfo("com/vv51/mvbox/VideoMediaInfo", mediaItemInfo.localUri.path)
        mediaItemInfo.width = videoInfo.width
        mediaItemInfo.height = videoInfo.height

        logger.d("get video size from video.  width: ${mediaItemInfo.width},  height: ${mediaItemInfo.height}")
        preCheckBaseInfo(mediaItemInfo)
    }

    /**
     * The onError handler throws a PublishManageException. On success the returned PostEntity is
     * read from value.insPost with a non-null assertion.
     */
    private suspend fun publishApiPost(): PostEntity {
        val postContent = convertToApiPostContent()
        logger.d("publishApiPost!  postContent: $postContent")
        val httpResult = getHttpResult { publishApi.publishPost(postContent) }
        httpResult.onSuccess {
            logger.d("publishApiPost success!  resp: $it")
        }.onError {
            throw PublishManageException("publishApiPost error!!  HttpException: $it")
        }
        return httpResult.value!!.insPost
    }

    private fun convertToApiPostContent(): PostContent {
        val postType = onePost.postType.value
        val mediaFiles = onePost.mediaList.map {
            mediaInfoToFileInfo(it)
        }

        val dp = onePost.caption

        // A cover without a remote address stops the request here, before anything is sent.
        val coverUri = onePost.cover?.remoteUri?.toString() ?: throw PublishManageException("没有获取到文件上传后的远程地址，检查是否上传成功")

        return PostContent(postType, mediaFiles, dp, coverUri, onePost.cover?.width ?: 0, onePost.cover?.height ?: 0)
    }

    /**
     * Describes the file the server receives. It uses the processed copy when there is one, so the
     * URL, size, duration, first frame, byte length and MD5 all come from the same uploaded file.
     */
    private fun mediaInfoToFileInfo(mediaFile: PublishMediaItemInfo): FileInfo {
        val convertMedia = mediaFile.trancesedInfo ?: mediaFile
        // A media type value of 1 is sent as 2, and every other value is sent as 1.
        val t = if (mediaFile.mediaType.value == 1) {
            2
        } else {
            1
        }

        val u = convertMedia.remoteUri.toString()
        val w = convertMedia.width
        val h = convertMedia.height
        val sc = convertMedia.firstFrame?.remoteUri?.toString()
        val scw = convertMedia.firstFrame?.width
        val sch = convertMedia.firstFrame?.height
        // The duration is divided by 1000 as a float, so 15500 becomes 15.5.
        val d = convertMedia.duration / 1000f
        val localFile = convertMedia.localUri.toFile()
        val size = localFile.length()
        // The length and the MD5 are read from the local file now, so that file must still exist
        // after the upload.
        val md5 = Md5.getMd5(localFile)

        return FileInfo(t, u, w, h, sc, scw, sch, d, size, md5)
    }

    /**
     * Holds a reference to the live OnePost, not a copy, so later changes to the post also show in
     * a state already taken.
     */
    internal fun getSaveState(): SaveState {
        return SaveState(id, onePost, publishState, publishTime)
    }

    /**
     * Equality and the hash cover all four fields, and the onePost comparison depends on OnePost's
     * own equals.
     */
    class SaveState(
        val id: String,
        val onePost: OnePost,
        val publishState: PublishState,
        val publishTime: Long
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SaveState) return false

            if (id != other.id) return false
            if (onePost != other.onePost) return false
            if (publishState != other.publishState) return false
            return publishTime == other.publishTime
        }

        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + onePost.hashCode()
            result = 31 * result + publishState.hashCode()
            result = 31 * result + publishTime.hashCode()
            return result
        }

        override fun toString(): String {
            return "SaveState(id=$id, onePost=$onePost, publishState=$publishState, publishTime=$publishTime)"
        }
    }

    companion object {
        /**
         * Rebuilds a flow with its saved id, post, state and time. Callbacks are not saved, so
         * they have to be added again.
         */
        fun instanceFromSaveState(
            publishCenter: PublishCenter,
            saveState: SaveState
        ): PublishFlow {
            return PublishFlow(
                saveState.id,
                saveState.onePost,
                saveState.publishState,
                saveState.publishTime,
                publishCenter
            )
        }
    }

    override fun toString(): String {
        return "PublishFlow(id='$id', onePost=$onePost, publishState=$publishState)"
    }
}
