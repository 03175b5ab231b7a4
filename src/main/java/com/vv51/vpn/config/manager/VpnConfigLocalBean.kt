package com.vv51.vpn.config.manager

import androidx.annotation.Keep

/**
 * 本地缓存的实体
 */
@Keep
data class VpnConfigLocalBean(
    val resourceID: Int,
    val config: String,
    val v2rayConfig: String,
    val checkSpeed: Int,
    val realSpeed: Int,
    val pingUrl: String
)
