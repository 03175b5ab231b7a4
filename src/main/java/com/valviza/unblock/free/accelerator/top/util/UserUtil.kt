/*
 * Reads the stored user id and token, using -1 for an unset id and SystemInformation's mid for an
 * empty token.
 */
package com.valviza.unblock.free.accelerator.top.util

import com.valviza.unblock.free.accelerator.top.AcceleratorApplication
import com.valviza.unblock.free.accelerator.top.mmkv.MmKvManagerXpn
import com.vv51.base.SystemInformation

object UserUtil {
    fun getUserId():Long{
        val userId = MmKvManagerXpn.USER.getUserId()

        // A stored 0 means no user and is reported as -1.
        return if (userId == 0L) {
            -1
        } else userId

    }

    fun getUserToken(): String {
        var userToken = MmKvManagerXpn.USER.getUserToken()
        if (userToken.isEmpty()) {
            userToken = SystemInformation.getMid(AcceleratorApplication.getApplicationLike())
        }
        return userToken
    }
}
