/*
 * Records a probe's response, ttl, first line and failure text; address and resourceServeAreaID
 * have no defaults and must be passed.
 */
package com.valviza.unblock.free.accelerator.top.repository.entities

data class SsTtlResult(
    val pingUrl: String = "",
    val resp: Int = 0,
    val ttl: Int = 0,
    val firstLine: String = "",
    val address: String,
    val failMsg: String = "",
    val causeMessage: String = "",
    val resourceServeAreaID: Int,
    val resourceProvider: String = "",
    val sessionId: String = "",
)
