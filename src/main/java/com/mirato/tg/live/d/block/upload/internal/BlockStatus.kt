/*
 * Describes one block of a file by its offset, length and MD5, plus an upload state that starts at
 * -1; isSuccess writes 1 or 0, and only 1 reads back as true.
 */
package com.mirato.tg.live.d.block.upload.internal

import java.io.File

/**
 * 块状态
 */
data class BlockStatus(
    /**
     * 文件
     */
    val file: File,

    /**
     * 块的最大size
     */
    private val blockMaxSize: Long,

    /**
     * 当前块对应文件块列表的index
     */
    private val index: Int,

    /**
     * 当前块对应文件的偏移
     */
    val blockOffset: Long,
    /**
     * 当前长度
     */
    val blockSize: Long,
    /**
     * 当前块md5
     */
    val blockMd5: String,
    /**
     * 当前块上传状态
     */
    private var status: Int = -1
) {

    /**
     * true 上传文件成功
     */
    var isSuccess: Boolean
        get() = status == 1
        set(value) {
            status = if (value) 1 else 0
        }
}
