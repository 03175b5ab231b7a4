/*
 * Response envelope holding a code, toast and message texts, and a result. By default the code is
 * 0 and the result null, so it counts as success.
 */
package com.mirato.tg.live.d.http

import androidx.annotation.Keep

@Keep
data class LiveResponse<T>(
    val retCode: Int = 0,
    val toastMsg: String = "",
    val retMsg: String = "",
    val result: T? = null,
) : ILiveResponse<T> {

    /**
     * 是否可成功
     */
    override fun isSuccess(): Boolean {
        // Codes 0 and 1000 both count as success; any other code is a failure.
        return retCode == 0 || retCode == 1000
    }

    /**
     * Declared in the body, so it is left out of equals, hashCode, copy and toString.
     */
    var newRegistFlag: Boolean = false

    override fun getActualResult(): T? {
        return result
    }

    override fun getResponseCode(): Int {
        return retCode
    }

    override fun getToast(): String {
        return toastMsg
    }
}
