/*
 * List response of server entries, each holding a resource id, protocol type, link name, probe
 * URLs and an app and global proxy config pair.
 */
package com.vv51.vpn.config.entities.http

import androidx.annotation.Keep

@Keep
class ServerConfigListBean : Rsp() {

    var result: List<ServerConfigBean>? = null

    inner class ServerConfigBean {
        var resourceID: Int = 0

        //配置信息
        var config: Config? = null

        var protocolType = 0
        var linkName: String = ""
        /**
         * speed starts at 9999 and select starts false. checkDomainIP is nullable but starts as an
         * empty string.
         */
        var speed = 9999
        var pingUrl: String = ""
        var checkUrl: String = ""
        var checkDomainIP: String? = ""

        var select = false


        inner class Config {
            //业务域代理 ss配置
            var app: ConfigDetail? = null

            // 全局域代理 ss配置
            var global: ConfigDetail? = null

            /**
             * Holds the v2ray configuration text and a separate config string, both empty until
             * assigned.
             */
            inner class ConfigDetail {
                var v2rayConfig: String = ""
                var config: String = ""
            }
        }
    }


}
