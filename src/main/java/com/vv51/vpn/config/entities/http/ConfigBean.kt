/*
 * Server configuration response whose nullable result groups socket and HTTP timeouts, a global
 * setting, an app list and per-country switch entries.
 */
package com.vv51.vpn.config.entities.http

import androidx.annotation.Keep

@Keep
class ConfigBean : Rsp() {

    var result: Result? = null

    /**
     * Result and every type nested in it are inner classes, so each instance needs an enclosing
     * instance of the class around it.
     */
    inner class Result {

        //全局超时时间
        var ssTtlTimeout: SsTtlTimeout? = null
        var httpTtlTimeout: HttpTtlTimeout? = null

        var globalConfig: GlobalConfig? = null

        //分享白名单
        var appList: List<String>? = null

        var praiseSwitch: List<PraiseSwitch>? = null

        inner class PraiseSwitch {
            /**
             * Each entry starts with an empty country code and switchState 1 until assigned.
             */
            var countryIso: String = ""
            var switchState: Int = 1
        }

        inner class SsTtlTimeout {
            //timeout单位 秒
            var timeoutWrite: Float = 0f
            var timeoutConnect: Float = 0f
            var timeoutRead: Float = 0f
        }

        inner class HttpTtlTimeout {
            //timeout单位 毫秒
            var timeoutConnect: Long = 0L
            var timeoutWrite: Long = 0L
            var timeoutRead: Long = 0L
        }

        inner class GlobalConfig {
            var goodEvaluateSecondTimeInteval: Long = 0
        }
    }
}
