package com.mirato.tg.live.d.block.upload.internal

import java.io.File

/**
 * 文件块状态
 */
data class FileBlockStatus(
    val file: File,
    val fileLength: Long,
    val fileMd5: String,
    val fileExt: String,
    private val blockMaxSize: Long,
    val blockList: List<BlockStatus>,
    val contentType: Int,
    val isNeedUploadCdn: Boolean

)
