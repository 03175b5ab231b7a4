package com.valviza.unblock.free.accelerator.top.repository.entities.http

/**
 * Answer of the VIP login: the token of the VIP account on success.
 */
class VipLoginBean : Rsp() {
    var result: Result? = null

    class Result {
        var vipToken: String? = null
    }
}
