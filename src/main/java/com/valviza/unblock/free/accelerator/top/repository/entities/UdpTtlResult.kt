/*
 * Immutable data class whose fields mostly default to empty strings or zero; only dnsAddress and
 * resourceServeAreaID must be passed at construction.
 */
package com.valviza.unblock.free.accelerator.top.repository.entities

data class UdpTtlResult(
    val domain: String = "",
    val resp: String = "",
    val ttl: Int = 0,
    val dnsAddress:String,
    val failMsg: String = "",
    val causeMessage:String = "",
    val sessionId: String = "",
    val resourceServeAreaID: Int,
    val resourceProvider: String = "",
    val address: String = "",
    val resourceId: Int = 0
)
