package com.belvetec.ang.dto

/**
 * The parts of a v2ray JSON config that the app and the service read: the local inbounds, the
 * outbounds (the one tagged "proxy" holds the server) and the DNS servers.
 */
data class V2rayConfig(
    var inbounds: ArrayList<InboundBean> = ArrayList(),
    var outbounds: ArrayList<OutboundBean> = ArrayList(),
    var dns: DnsBean? = null
) {
    data class InboundBean(
        var tag: String = "",
        var port: Int = 0,
        var protocol: String = "",
        var listen: String? = null
    )

    data class OutboundBean(
        var tag: String = "",
        var protocol: String = "",
        var settings: OutSettingsBean? = null,
        var streamSettings: StreamSettingsBean? = null
    ) {
        data class OutSettingsBean(var servers: List<ServersBean>? = null) {
            data class ServersBean(
                var address: String = "",
                var port: Int = 0,
                var method: String = "",
                var password: String = ""
            )
        }

        data class StreamSettingsBean(var tlsSettings: TlsSettingsBean? = null) {
            data class TlsSettingsBean(var serverName: String = "")
        }

        val serverAddress: String?
            get() = settings?.servers?.firstOrNull()?.address

        val serverPort: Int?
            get() = settings?.servers?.firstOrNull()?.port
    }

    data class DnsBean(var servers: List<String>? = null)
}
