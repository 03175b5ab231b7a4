package com.vv51.vpn.config.manager

import androidx.annotation.Keep

/**
 * 获取服务器列表
 */
@Keep
data class LoadVpnConfigReportBean(
    val from: String,
    val size: Int,
    val cost: Long,
    val status: VpnConfigManagerStatusReportBean
)
