package com.valviza.unblock.free.accelerator.top.repository.entities

/**
 *  流量信息实体
 */
data class TrafficBean(
    val sessionId: String = "",
    var trafficJson:String = ""
)
