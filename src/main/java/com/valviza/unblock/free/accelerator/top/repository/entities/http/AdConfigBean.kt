/*
 * Extends Rsp with a nullable result holding a nullable ad list and an interval time defaulting to
 * zero.
 */
package com.valviza.unblock.free.accelerator.top.repository.entities.http

class AdConfigBean : Rsp() {
    inner class Result {
        var ad: List<AdBean>? = null
        var intervalTime: Int = 0

        inner class AdBean {
            var url: String = ""
            var image: String = ""
        }
    }

    var result: Result? = null
}
