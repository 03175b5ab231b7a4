/*
 * Records an HTTP probe's response code and ttl against a resource; resourceServeAreaID and
 * resourceId have no defaults and must always be passed.
 */
package com.valviza.unblock.free.accelerator.top.repository.entities

data class HttpPingResult(
    val pingUrl: String = "",
    val resp: Int = 0,
    val ttl:Int=0,
    val resourceServeAreaID: Int,
    val resourceProvider: String="",
    val sessionId: String = "",
    val resourceId: Int,
    val address:String="",
    val isTtlConnect:Boolean=false
)
