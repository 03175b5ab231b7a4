/*
 * Base envelope for every response here: a status code, a server message and a message for
 * display.
 */
package com.vv51.vpn.config.entities.http

import androidx.annotation.Keep

import com.vv51.base.R
import com.vv51.base.util.RsrcsUtils
import com.vv51.base.util.StringUtil

@Keep
open class Rsp {
    var retCode = 0

    /**
     * Returns toatMsg when StringUtil.isEmpty rejects it and otherwise the localized
     * operate_failed string, so callers always get text to show.
     */
    val safeToatMsg: String
        get() =
            if (!StringUtil.isEmpty(toatMsg)) {
                toatMsg!!
            } else {
                RsrcsUtils.getString(R.string.operate_failed)
            }

    var retMsg: String? = null
    var toatMsg: String? = null


    /**
     * True for retCode 1000 or 0. Because retCode starts at 0, a response that never sets it
     * counts as a success.
     */
    val isSuccess: Boolean
        get() = retCode == 1000 || retCode == 0

}
