/*
 * Rsp envelope whose nullable result holds a list of TgGroupResult.
 */
package com.vv51.upgrade.internel.http

import androidx.annotation.Keep

import com.vv51.upgrade.internel.TgGroupResult
import com.vv51.vpn.config.entities.http.Rsp

@Keep
class DiscoverRsp : Rsp() {
    var result: List<TgGroupResult>? = null
}
