/*
 * Entry point for block uploads: the companion's create wires an IBlockUploadApi and a reporter
 * into BlockUploadManagerImpl, which callers use to upload a list of contexts with progress or a
 * single context with a callback.
 */
package com.mirato.tg.live.d.block.upload

import com.mirato.tg.live.d.block.upload.http.IBlockUploadApi
import com.mirato.tg.live.d.block.upload.internal.BlockUploadManagerImpl
import com.mirato.tg.live.d.http.HttpApiFactory

interface IBlockUploadManager {

    suspend fun startUpload(
        contexts: List<UploadContext>,
        onProcess: (currentSize: Long, totalSize: Long) -> Unit
    ): Boolean

    fun startUploadAsync(context: UploadContext, callback: (Boolean) -> Unit)

    companion object {
        // If no API is passed, one is built through HttpApiFactory, and the default reporter is
        // always used.
        fun create(
            api: IBlockUploadApi = HttpApiFactory.create(IBlockUploadApi::class.java)
        ): IBlockUploadManager {
            return create(api, IBlockUploadReporter.Default)
        }

        internal fun create(
            api: IBlockUploadApi,
            reporter: IBlockUploadReporter
        ): IBlockUploadManager {
            return BlockUploadManagerImpl(api, reporter)
        }
    }
}
