/*
 * Request body for a publish call: type code, files, caption, cover and dimensions.
 */
package com.mirato.tg.publish.pages.mainpage.publishmanage

import androidx.annotation.Keep

@Keep
data class PostContent(
    val postType: Int,
    val fileList: List<FileInfo>,  // 文件列表
    val caption: String = "", // 文案
    val cover: String = "", // 封面
    val width: Int = 0,
    val height: Int = 0
)
