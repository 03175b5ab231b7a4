/*
 * Holds a merge response; sourceFileUri is null when the response omits it.
 */
package com.mirato.tg.live.d.block.upload.http.result

import androidx.annotation.Keep

@Keep
data class BlockMergeResult(val sourceFileUri: String? = null)
