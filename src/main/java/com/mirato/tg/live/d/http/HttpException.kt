/*
 * Models a request failure as either a server return code with its toast text or a CustomCode
 * wrapping a local Throwable.
 */
package com.mirato.tg.live.d.http

sealed class HttpException {
    abstract val errorCode: Int

    data class RetCodeError(
        private val code: Int,
        val toastMsg: String,
    ) : HttpException() {
        override val errorCode: Int
            get() = code
    }

    data class CustomCodeError(
        private val code: CustomCode,
        private val throwable: Throwable,
    ) : HttpException() {
        /**
         * Comes from the CustomCode alone, so the wrapped Throwable never changes the reported
         * code.
         */
        override val errorCode: Int
            get() = code.errorCode
    }
}
