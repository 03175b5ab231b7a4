/*
 * Models an upload outcome as either a success with an optional URL or an error with a message and
 * an optional exception.
 */
package com.mirato.tg.live.d.block.upload

sealed interface IUploadResult {
    data class Success(val url: String?) : IUploadResult
    data class Error(val message: String, val exception: Exception? = null) : IUploadResult
}

val IUploadResult.successUrl: String?
    get() = if (this is IUploadResult.Success) url else null
val IUploadResult.errorMessage: String?
    get() = if (this is IUploadResult.Error) message else null
