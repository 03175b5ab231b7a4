/*
 * A search response whose result field carries the matched groups, or null.
 */
package com.mirato.tg.search

import androidx.annotation.Keep

import com.vv51.upgrade.internel.TgGroupResult
import com.vv51.vpn.config.entities.http.Rsp

@Keep
class SearchRsp : Rsp() {
    var result: List<TgGroupResult>? = null
}
