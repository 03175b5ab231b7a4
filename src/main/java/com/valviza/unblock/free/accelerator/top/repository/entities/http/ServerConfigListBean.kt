/*
 * Extends Rsp with a nullable list of server entries, each nesting an optional Config with
 * separate global and app ConfigDetail blocks that hold config and v2rayConfig strings.
 */
package com.valviza.unblock.free.accelerator.top.repository.entities.http

class ServerConfigListBean : Rsp() {
    inner class ServerConfigBean() {
        inner class Config() {
            inner class ConfigDetail(){
                var config: String = ""
                var v2rayConfig: String = ""
            }
            var global: ConfigDetail? = null
            var app:ConfigDetail? = null
        }

        var resourceID: Int = 0
        var resourceServeAreaID: Int = 0
        var select: Boolean = false
        var linkName: String = ""
        var protocolType: Int = 0
        var config: Config? = null
        var pingUrl: String = ""
        /**
         * speed starts at 9999 rather than zero when no value is supplied.
         */
        var speed: Int = 9999
        var checkUrl: String = ""
        var checkDomainIP: String? = ""
        var resourceProvider: String? = ""
    }

    var result: List<ServerConfigBean>? = null
}
