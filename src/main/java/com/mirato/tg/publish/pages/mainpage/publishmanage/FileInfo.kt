/*
 * Describes one file in a publish request: its type, URL, dimensions, first-frame image, duration,
 * size and MD5 digest.
 */
package com.mirato.tg.publish.pages.mainpage.publishmanage

import androidx.annotation.Keep

@Keep
data class FileInfo(
    val fileType: Int,
    val fileUrl: String, // 文件地址
    val width: Int = 0,
    val height: Int = 0,
    val firstFrameUrl: String? = "",
    val firstFrameWidth: Int? = 0,
    val firstFrameHeight: Int? = 0,
    val duration: Float = 0f,
    val fileSize: Long = 0,
    val fileMd5: String = ""
)
