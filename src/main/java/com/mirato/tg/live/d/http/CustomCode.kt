/*
 * Negative codes for client-side failures, kept apart from server response codes.
 */
package com.mirato.tg.live.d.http

enum class CustomCode(val errorCode: Int) {
    RESPONSE_IS_NULL(-1),
    BLOCK_INVOKE(-2),
    COROUTINE_ERROR(-3),
    COROUTINE_CANCEL(-4),
    BLOCK_UPLOAD_RESULT_IS_NULL(-5)
}
