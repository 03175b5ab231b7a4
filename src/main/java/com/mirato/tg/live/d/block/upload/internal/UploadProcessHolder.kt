/*
 * Sums the upload progress of blocks sent in parallel, keeping each block's latest byte count in
 * its own slot.
 */
package com.mirato.tg.live.d.block.upload.internal

import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicLongArray

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 管理文件上传进度
 */
internal class UploadProcessHolder(arraySize: Int, val totalSize: Long) {
    private val hasUploadTotal = AtomicLong(0)
    private val hasUploadTotalArr = AtomicLongArray(arraySize)

    fun onProcess(
        uploadScope: CoroutineScope,
        index: Int,
        currentSize: Long,
        block: ((current: Long, total: Long) -> Unit)?
    ) {
        // The total drops by the slot's old value and rises by the new one, so a block reporting
        // 300 after 100 adds only 200.
        val old = hasUploadTotalArr.getAndSet(index, currentSize)
        hasUploadTotal.addAndGet(-old)
        val totalNew = hasUploadTotal.addAndGet(currentSize)
        block?.let {
            uploadScope.launch {
                block.invoke(totalNew, totalSize)
            }
        }
    }
}
