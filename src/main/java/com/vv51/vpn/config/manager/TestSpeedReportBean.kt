package com.vv51.vpn.config.manager

import androidx.annotation.Keep

/**
 * 测试服务器速度以及尽快能获取到代理服务器的status
 */
@Keep
data class TestSpeedReportBean(
    val domain: String,
    val size: Int,
    val costTime: Long,
    val isCallEarlier: Boolean,
)
