package com.belvetec.ang.traffic

/**
 * Current fields hold one interval's counts; totals accumulate across all intervals.
 */
data class TrafficStatBean(
    val trafficUpCurrent: Long = 0L,// 当前上传
    val trafficDownCurrent: Long = 0L,// 当前下载
    val trafficUpTotal: Long = 0L,// 总上传
    val trafficDownTotal: Long = 0L,// 总下载
    val serverAddress: String = "",// 服务器地址
    val serverPort: Int = 0,// 服务器端口
)
