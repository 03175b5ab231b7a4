package com.mirato.tg.live.d.block.upload

import com.mirato.tg.live.d.block.upload.internal.FileBlockStatus
import java.io.File

data class UploadContext(
    val file: File,
    val contentType: Int,
    val blockMaxSize: Long = 1024 * 1024L, // 默认单个分块最大尺寸 1M
    val isNeedUploadCdn: Boolean = true,   // 默认上传CDN
    val retryCount: Int = 2,               // 默认2次重试
    var onUploadProcess: ((Long, Long) -> Unit)? = null,
) {
    /**
     * Only this module sets it. isSuccess is true only once it holds a non-empty URL.
     */
    var fileServerUrl: String? = null
        internal set
    /**
     * The file's block status, built once on first read (see fileBlockStatus).
     */
    internal var blockStatus: FileBlockStatus? = null
    val isSuccess : Boolean
        get() = fileServerUrl.isNullOrEmpty().not()
}
