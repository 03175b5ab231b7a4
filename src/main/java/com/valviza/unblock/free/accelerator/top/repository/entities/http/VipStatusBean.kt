/*
 * Parsed response whose result holds a VIP status and lastFlow value.
 */
package com.valviza.unblock.free.accelerator.top.repository.entities.http

class VipStatusBean : Rsp() {
    var result: Result? = null

    class Result {
        var vipStatus = 0
        var lastFlow: Long = 0
    }
}
