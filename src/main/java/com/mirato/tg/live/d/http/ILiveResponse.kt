/*
 * Shared view over response envelopes whose fields are named differently.
 */
package com.mirato.tg.live.d.http

interface ILiveResponse<T> {

    fun getActualResult(): T?

    fun getToast(): String

    fun getResponseCode(): Int

    fun isSuccess(): Boolean
}
