/*
 * Parsed login-style response whose result carries user ID, expiry, token and forbidden flag.
 */
package com.valviza.unblock.free.accelerator.top.repository.entities.http

import com.alibaba.fastjson.annotation.JSONField

class UserBean : Rsp() {
    var result: Result? = null

    inner class Result {
        var userID: Long = 0
        var expireTime: Long = 0
        var tokenID: String = ""

        /**
         * The JSON key isForbidden maps onto forbidden, kept as an integer.
         */
        @JSONField(name = "isForbidden")
        var forbidden = 0
    }
}
