/*
 * Reports VPN connection progress: each step, the final result and a timeout while connecting.
 * Every payload carries the session id and the network selection, which the getters read from
 * MmKvManagerXpn.SERVER. It also carries the server address, port and ping URL, taken from
 * V2RayConnectHelper when the report is made, so these values describe whichever server is current
 * at that moment. The result event also adds the app proxy mode and the proxied app list from
 * MmkvManager.
 */
package com.valviza.unblock.free.accelerator.top.firebase.analytics

import com.valviza.unblock.free.accelerator.top.mmkv.MmKvManagerXpn
import com.valviza.unblock.free.accelerator.top.stat.StatisticsUtil
import com.valviza.unblock.free.accelerator.top.v2ray.V2RayConnectHelper
import com.belvetec.ang.util.MmkvManager

import org.json.JSONObject

object ConnectVpnStateHelper {
    fun reportConnectVpnStep(step: String, failMsg: String, isSuccess: Boolean) {
        JSONObject().apply {
            put("sessionId", sessionId)
            put("step", step)
            put("failMsg", failMsg)
            put("isSuccess", isSuccess)
            // The pair's first value is the server address and its second is the port.
            val ipAndPort = V2RayConnectHelper.getServerIpAndPort()
            put("server_address", ipAndPort.first)
            put("server_port", ipAndPort.second)
            val serverBean = V2RayConnectHelper.getServerConfig()
            // When there is no server config, the ping URL is sent as an empty string.
            put("pingUrl", serverBean?.pingUrl ?: "")
            put("select_link", selectLink)
            StatisticsUtil.reportStatistics("vpn_connect_step", toString())
        }
    }

    /**
     * The value is computed on every access instead of being stored, so a change to the session
     * shows up in the next report.
     */
    val sessionId:String
    get() {
        return MmKvManagerXpn.SERVER.getSessionId()
    }

    val selectLink : Int
    get(){
        return MmKvManagerXpn.SERVER.getServerNetSelect()
    }

    fun reportConnectVpnResult(isSuccess: Boolean) {
        JSONObject().apply {
            put("sessionId", sessionId)
            put("isSuccess", isSuccess)
            val ipAndPort = V2RayConnectHelper.getServerIpAndPort()
            put("server_address", ipAndPort.first)
            put("server_port", ipAndPort.second)
            val serverBean = V2RayConnectHelper.getServerConfig()
            put("pingUrl", serverBean?.pingUrl ?: "")
            put("select_link", selectLink)
            put("app_proxy_model", MmkvManager.getSeverProxyModel())
            put("app_proxy_list", MmkvManager.getProxyAppSetJson())
            StatisticsUtil.reportStatistics("vpn_connect_result", toString())
        }
    }

    /**
     * This event has the same server fields as the other reports but no success flag and no proxy
     * settings.
     */
    fun reportConnectIngTimeout() {
        JSONObject().apply {
            put("sessionId", sessionId)
            val ipAndPort = V2RayConnectHelper.getServerIpAndPort()
            put("server_address", ipAndPort.first)
            put("server_port", ipAndPort.second)
            val serverBean = V2RayConnectHelper.getServerConfig()
            put("pingUrl", serverBean?.pingUrl ?: "")
            put("select_link", selectLink)
            StatisticsUtil.reportStatistics("vpn_connect_time_out", toString())
        }
    }

}
