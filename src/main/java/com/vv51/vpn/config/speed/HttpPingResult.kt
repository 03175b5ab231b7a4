/*
 * Immutable value holding one HTTP ping outcome; every field except resourceServeAreaID has a
 * default.
 */
package com.vv51.vpn.config.speed

import androidx.annotation.Keep

@Keep
data class HttpPingResult(
    val pingUrl: String = "",
    val resp: Int = 0,
    val ttl: Int = 0,
    val resourceServeAreaID: Int,
    val resourceProvider: String = "",
    val sessionId: String = ""
)
