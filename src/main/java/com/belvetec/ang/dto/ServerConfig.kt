/*
 * Wraps a stored server's v2ray config and derives the fields the service and the app read from
 * it. Each getter recomputes from fullConfig on every read, so replacing fullConfig changes them
 * all at once, and any missing part gives an empty string or 0 instead of null.
 */
package com.belvetec.ang.dto

/**
 * A server as the service starts it: its v2ray config and what the app reads of its proxy
 * outbound.
 */
data class ServerConfig(
    val configType: EConfigType,
    var remarks: String = "",
    var fullConfig: V2rayConfig? = null
) {
    companion object {
        fun create(configType: EConfigType) = ServerConfig(configType)
    }

    fun getProxyOutbound() = fullConfig?.outbounds?.firstOrNull { it.tag == "proxy" }

    private fun getProxyServer() = getProxyOutbound()?.settings?.servers?.firstOrNull()

    val v2rayPointDomain: String
        get() = getProxyServer()?.address ?: ""

    val v2rayPointPort: Int
        get() = getProxyServer()?.port ?: 0

    /**
     * With no proxy server this reads ":0".
     */
    val v2rayPointDomainAndPort: String
        get() = "$v2rayPointDomain:$v2rayPointPort"

    val password: String
        get() = getProxyServer()?.password ?: ""

    val method: String
        get() = getProxyServer()?.method ?: ""

    val tlsServerName: String
        get() = getProxyOutbound()?.streamSettings?.tlsSettings?.serverName ?: ""

    val dnsAddress: String
        get() = fullConfig?.dns?.servers?.firstOrNull() ?: ""

    /**
     * Null when there is no config; otherwise one tag per outbound, in their order, with
     * duplicates kept.
     */
    val allOutboundTags: MutableList<String>?
        get() = fullConfig?.outbounds?.mapTo(ArrayList()) { it.tag }
}
