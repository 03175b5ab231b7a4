/*
 * Streams one block of a file to okio so an OkHttp body can copy it. The file opens lazily at the
 * block's offset, and each read copies up to 512 KiB into the sink until the block's size is used
 * up. After each chunk the progress callback gets the running byte count.
 */
package com.mirato.tg.live.d.block.upload.internal

import java.io.RandomAccessFile
import kotlin.math.min

import okio.Buffer
import okio.Source
import okio.Timeout

/**
 * 块Source，方便okhttp写入数据
 */
class BlockSource(
    private val blockStatus: BlockStatus,
    private val timeout: Timeout = Timeout(),
    private val onUploadProcess: ((current: Long, total: Long) -> Unit)? = null,
) : Source {

    private val randomAccessFile by lazy {
        RandomAccessFile(blockStatus.file, "r").apply {
            seek(blockStatus.blockOffset)
        }
    }
    private val blockSize by lazy {
        blockStatus.blockSize
    }
    private val readByteArray = ByteArray(512 * 1024)
    private var hasRead = 0L

    override fun close() {
        randomAccessFile.close()
    }

    override fun read(sink: Buffer, byteCount: Long): Long {
        require(byteCount >= 0) { "byteCount < 0" }
        if (byteCount == 0L) {
            return 0
        }
        // The chunk is the block's remaining bytes or the buffer size, whichever is smaller; a
        // 1,300,000-byte block reads 524288, 524288 and 251424 bytes, then returns -1.
        val canReadSize = min(blockSize - hasRead, 512 * 1024L).toInt()
        return if (canReadSize > 0) {
            randomAccessFile.read(readByteArray, 0, canReadSize)
            sink.write(readByteArray, 0, canReadSize)
            canReadSize.toLong().also {
                hasRead += it
                onUploadProcess?.invoke(hasRead, blockSize)
            }
        } else {
            -1L
        }
    }

    override fun timeout(): Timeout {
        return timeout
    }

    companion object

}
