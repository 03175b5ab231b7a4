/*
 * Pairs a fixed resourceId with a mutable ttl and state, all zero by default.
 */
package com.valviza.unblock.free.accelerator.top.repository.entities

class TtlConnectBean(val resourceId: Int = 0, var ttl: Int = 0) {
    var state: Int = 0
}
