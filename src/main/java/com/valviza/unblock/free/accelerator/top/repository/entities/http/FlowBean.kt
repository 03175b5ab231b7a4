/*
 * Extends Rsp with a nullable Result whose canUseOrNot and type default to 1.
 */
package com.valviza.unblock.free.accelerator.top.repository.entities.http

class FlowBean : Rsp() {
    class Result {
        var flowValue: Long = 0
        var canUseOrNot: Int = 1
        var type: Int = 1
    }

    var result: Result? = null
}
