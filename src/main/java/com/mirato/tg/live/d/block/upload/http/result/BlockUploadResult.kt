/*
 * Upload response with file hash, extension and per-block statuses, each possibly null.
 */
package com.mirato.tg.live.d.block.upload.http.result

import androidx.annotation.Keep

@Keep
data class BlockUploadResult(
    val fileMd5: String? = null,
    val fileExt: String? = null,
    val blocks: List<BlockStatusResult>? = null
)
