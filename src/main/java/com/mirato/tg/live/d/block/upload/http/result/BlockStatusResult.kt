/*
 * Status of one block; only status 1 is success, so the default -1 counts as failure.
 */
package com.mirato.tg.live.d.block.upload.http.result

import androidx.annotation.Keep

@Keep
data class BlockStatusResult(val blockMd5: String? = null, val blockSize: Long = 0, val status: Int = -1) {
    val isSuccess: Boolean
        get() = status == 1
}
