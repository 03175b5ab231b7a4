/*
 * Immutable value holding one probe outcome with failure text; address and resourceServeAreaID
 * have no defaults.
 */
package com.vv51.vpn.config.speed

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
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
    val sessionId: String = ""
)
