/*
 * Alternate envelope whose code field is named result and whose payload is info. It carries no
 * toast, so getToast always returns an empty string.
 */
package com.mirato.tg.live.d.http

import androidx.annotation.Keep

@Keep
data class LiveResponse2<T>(
    val result: Int = 0,
    val resMsg: String = "",
    val info: T? = null,
) : ILiveResponse<T> {
    /**
     * 是否可成功
     */
    override fun isSuccess(): Boolean {
        // Uses the same success rule as LiveResponse: codes 0 and 1000.
        return result == 0 || result == 1000
    }

    override fun getActualResult(): T? {
        return info
    }

    override fun getResponseCode(): Int {
        return result
    }

    override fun getToast(): String {
        return ""
    }
}
