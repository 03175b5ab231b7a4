/*
 * Wraps a call outcome as Success or Error and adds helpers for both cases. onSuccess and onError
 * run their callback only for the matching case and return the same result, so they can be
 * chained.
 */
package com.mirato.tg.live.d.http

/**
 * The outcome of a call: the response's result (which may be null), or why it failed.
 */
sealed class HttpResult<out T> {
    data class Success<out T>(val value: T) : HttpResult<T>()

    data class Error<out T>(val exception: HttpException) : HttpResult<T>()
}

/**
 * Null for every Error and also for a Success holding null, so a null here does not tell the two
 * apart.
 */
val <T> HttpResult<T>.value: T?
    get() {
        return if (this is HttpResult.Success){
            this.value
        }else{
            null
        }
    }

fun <T> HttpResult<T>.onSuccess(onSuccess: (T) -> Unit): HttpResult<T> {
    if (this is HttpResult.Success) {
        onSuccess.invoke(this.value)
    }
    return this
}

fun <T> HttpResult<T>.onError(onError: (HttpException) -> Unit): HttpResult<T> {
    if (this is HttpResult.Error) {
        onError.invoke(this.exception)
    }
    return this
}

fun <T> HttpResult<T>.isSuccess(): Boolean {
    return this is HttpResult.Success
}

/**
 * Builds the error in two steps: pairs this code with the cause in a CustomCodeError, then wraps
 * that in HttpResult.Error.
 */
fun <T> CustomCode.toHttpResultError(
    error: Throwable
): HttpResult.Error<T> {
    return HttpException.CustomCodeError(
        this,
        error
    ).toHttpResultError()
}

fun <T> HttpException.toHttpResultError(): HttpResult.Error<T> {
    return HttpResult.Error(
        this
    )
}
