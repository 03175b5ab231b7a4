/*
 * Query response with file hash, extension, per-block statuses, upload node and source URI, all
 * nullable.
 */
package com.mirato.tg.live.d.block.upload.http.result

import androidx.annotation.Keep

@Keep
data class BlockQueryRouteResult(
    val fileMd5: String? = null,
    val fileExt: String? = null,
    val blocks: List<BlockStatusResult>? = null,
    val upFileNode: String? = null,
    val sourceFileUri: String? = null
)
