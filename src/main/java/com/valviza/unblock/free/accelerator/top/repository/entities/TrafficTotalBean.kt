/*
 * Groups four Long totals, each defaulting to zero when omitted.
 */
package com.valviza.unblock.free.accelerator.top.repository.entities

data class TrafficTotalBean(
    val serverTotalOriginal: Long = 0,
    val serverTotalNew: Long = 0,
    val localAllTotal: Long = 0,
    val localTheTotal: Long = 0
)
