/*
 * Extends Rsp with a nullable result whose flag defaults to 1.
 */
package com.valviza.unblock.free.accelerator.top.repository.entities.http

class GlobalProxyModeBean : Rsp(){
    inner class Result{
        var flag:Int = 1
    }
    var result:Result? = null
}
