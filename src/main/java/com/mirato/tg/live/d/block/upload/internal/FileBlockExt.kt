/*
 * Splits a file into fixed-size blocks, each with its own MD5, and turns a block into an OkHttp
 * request body that streams it through BlockSource.
 */
package com.mirato.tg.live.d.block.upload.internal

import com.vv51.base.util.Md5

import java.io.File
import java.io.FileInputStream

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.BufferedSink

fun File.toBlockStatusList(blockMaxSize: Long): List<BlockStatus> {
    val fileLength = length()
    val blockSize = fileLength / blockMaxSize
    val remainder = fileLength % blockMaxSize
    // Each whole multiple of the block size gives one block, and any remainder adds one more: 10
    // MB with 4 MB blocks gives 3 blocks, the last one 2 MB long, and an empty file gives no
    // blocks.
    val count = blockSize.toInt() + if (remainder > 0) 1 else 0
    // All blocks share one stream that is never repositioned, so hashing stays aligned with each
    // block's offset only if every MD5 call reads exactly that block's size.
    return FileInputStream(this).use { fis ->
        (0 until count).map {
            val blockOffset = it * blockMaxSize
            val size = if (it == count - 1) fileLength - blockOffset else blockMaxSize
            BlockStatus(
                file = this,
                blockMaxSize = blockMaxSize,
                index = it,
                blockOffset = it * blockMaxSize,
                blockSize = size,
                blockMd5 = Md5.getMD5(fis, size)
            )
        }.toList()
    }
}


/**
 * 获取文件扩展名，不带.
 */
fun getFileExt(file: File): String {
    val fileName = file.name
    val dotIndex = fileName.lastIndexOf('.')
    return if (dotIndex == -1 || dotIndex + 1 == fileName.length) "" else fileName.substring(
        dotIndex + 1,
        fileName.length
    )
}


/**
 * 转RequestBody
 */
fun BlockStatus.toRequestBody(onUploadProcess: ((current: Long, total: Long) -> Unit)?) =
    object : RequestBody() {
        override fun contentType() = MediaType.parse("multipart/form-data")

        override fun contentLength() = blockSize

        override fun writeTo(sink: BufferedSink) {
            sink.writeAll(BlockSource(this@toRequestBody, onUploadProcess = onUploadProcess))
        }

    }
