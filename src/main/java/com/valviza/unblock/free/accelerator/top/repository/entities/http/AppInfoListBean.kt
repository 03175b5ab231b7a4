/*
 * Extends Rsp with a nullable result wrapping a nullable string list.
 */
package com.valviza.unblock.free.accelerator.top.repository.entities.http

class AppInfoListBean : Rsp() {
    inner class Result() {
        var appInfoList: List<String>? = null
    }

    var result: Result? = null
}
