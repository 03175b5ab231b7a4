package com.mirato.tg.live.d.block.upload.internal

import com.mirato.tg.live.d.block.upload.UploadContext
import com.vv51.base.util.Md5

/**
 * 获取文件块状态
 */
val UploadContext.fileBlockStatus: FileBlockStatus
    get() = blockStatus ?: toFileBlockStatus().also { blockStatus = it }


/**
 * 转文件块状态
 */
private fun UploadContext.toFileBlockStatus(): FileBlockStatus {
    // Runs once per context: the status (and which blocks are done) is kept on the context.
    return FileBlockStatus(file,
        file.length(),
        Md5.getMd5(file),
        getFileExt(file),
        blockMaxSize,
        file.toBlockStatusList(blockMaxSize),
        contentType,
        isNeedUploadCdn)
}


/**
 * 先回调[onUploadProcess]，再回调自身
 */
internal fun ((current: Long, total: Long) -> Unit)?.wrap(
    onUploadProcess: (current: Long, total: Long) -> Unit
): (current: Long, total: Long) -> Unit = { current, total ->
    onUploadProcess.invoke(current, total)
    this?.invoke(current, total)
}
