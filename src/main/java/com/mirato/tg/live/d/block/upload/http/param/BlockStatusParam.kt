package com.mirato.tg.live.d.block.upload.http.param

import androidx.annotation.Keep

/**
 * 分片信息参数
 */
@Keep
data class BlockStatusParam(val blockMd5: String, val blockSize: Long)
