/*
 * Parsed update-check response whose result holds tip ranges, each bounded by a lowest and highest
 * version number, plus a list of numbers.
 */
package com.valviza.unblock.free.accelerator.top.repository.entities.http

class VersionUpdateInfoBean : Rsp() {
    var result: VersionInfo? = null

    inner class VersionInfo {
        var updateTip: List<TipUpdateInfo>? = null
        var updateForce: List<Long>? = null

        inner class TipUpdateInfo {
            var versionNumberLowest: Long = 0
            var versionNumberHighest: Long = 0
        }
    }
}
