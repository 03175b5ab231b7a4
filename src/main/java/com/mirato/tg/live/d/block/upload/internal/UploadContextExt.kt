package com.mirato.tg.live.d.block.upload.internal

import com.mirato.tg.live.d.block.upload.UploadContext
import com.vv51.base.util.Md5

/**
 * 获取文件块状态
 */
val UploadContext.fileBlockStatus: FileBlockStatus
    get() = toFileBlockStatus()


/**
 * 转文件块状态
 */
private fun UploadContext.toFileBlockStatus(): FileBlockStatus {
    // This runs again on every access of fileBlockStatus, so each read hashes the whole file and
    // rebuilds every block's MD5.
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
