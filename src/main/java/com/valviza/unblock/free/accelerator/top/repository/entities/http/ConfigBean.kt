/*
 * Extends Rsp with a nullable result that groups settings, with each nested block nullable and
 * left null when absent. SsTtlTimeout and UdpTtlTimeout use Float fields while HttpTtlTimeout uses
 * Long, and UdpTtlTimeout has no connect timeout, so callers must read each block with its own
 * types.
 */
package com.valviza.unblock.free.accelerator.top.repository.entities.http

class ConfigBean : Rsp() {
    inner class Result {
        /**
         * vipEnable is nullable despite its zero default, so readers must still handle null.
         */
        var vipEnable: Int? = 0
        var appList: List<String>? = null
        var tgGroupAndroid: String = ""
        var praiseSwitch: List<PraiseSwitch>? = null
        var globalConfig: GlobalConfig? = null
        var ssTtlTimeout: SsTtlTimeout? = null
        var httpTtlTimeout: HttpTtlTimeout? = null
        var udpTtlTimeout: UdpTtlTimeout? = null
        var admobLoadTime: Int = 0

        inner class GlobalConfig {
            var goodEvaluateSecondTimeInteval: Long = 0
        }

        inner class SsTtlTimeout {
            var timeoutRead: Float = 0F
            var timeoutWrite: Float = 0F
            var timeoutConnect: Float = 0F
        }

        inner class UdpTtlTimeout {
            var timeoutRead: Float = 0F
            var timeoutWrite: Float = 0F
        }

        inner class HttpTtlTimeout {
            var timeoutRead: Long = 0
            var timeoutWrite: Long = 0
            var timeoutConnect: Long = 0
        }

        inner class PraiseSwitch {
            var countryIso: String = ""
            /**
             * switchState defaults to 1, not 0, when no value is supplied.
             */
            var switchState: Int = 1
        }
    }

    var result: Result? = null
}
