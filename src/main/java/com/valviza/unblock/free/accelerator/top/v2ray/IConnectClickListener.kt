/*
 * Declares a one-method callback that receives a connection state flag.
 */
package com.valviza.unblock.free.accelerator.top.v2ray

interface IConnectClickListener {
    fun onClick(isConnected: Boolean)
}
