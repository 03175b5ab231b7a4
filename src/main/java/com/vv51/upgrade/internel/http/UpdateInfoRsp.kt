/*
 * Rsp envelope that nests the update data as result.updateInfo, where either level may be null.
 */
package com.vv51.upgrade.internel.http

import androidx.annotation.Keep

import com.vv51.upgrade.internel.UpdateInfo
import com.vv51.vpn.config.entities.http.Rsp

@Keep
class UpdateInfoRsp : Rsp() {
    var result: UpdateInfoWrapper? = null

    class UpdateInfoWrapper {
        var updateInfo: UpdateInfo? = null
    }
}
