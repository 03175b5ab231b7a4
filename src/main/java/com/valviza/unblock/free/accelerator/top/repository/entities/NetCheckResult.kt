/*
 * Holds a server IP, port and ttl; every field defaults to empty or zero.
 */
package com.valviza.unblock.free.accelerator.top.repository.entities

data class NetCheckResult(
    val serverIp: String = "",
    val serverPort: Int = 0,
    val ttl: Int = 0
)
