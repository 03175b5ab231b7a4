package com.belvetec.ang.util

import android.content.Context
import android.content.Intent
import com.belvetec.ang.service.TgV2RayVpnService
import com.belvetec.ang.service.V2RayServiceManager
import java.util.UUID

object Utils {

    /**
     * The crypt key of the encrypted stores, from the native toolkit.
     */
    fun getAcceleratorKey(): String = com.vv51.serviceconfig.util.Utils.getAcceleratorKey()

    fun getUuid(): String = UUID.randomUUID().toString().replace("-", "")

    fun isPureIpAddress(value: String): Boolean =
        value.matches(Regex("^(\\d{1,3}\\.){3}\\d{1,3}$")) || (value.contains(':') && value.matches(Regex("^[0-9a-fA-F:.]+$")))

    fun stopVService(context: Context) {
        context.stopService(Intent(context, TgV2RayVpnService::class.java))
    }

    /**
     * Closes the connections the core carries, so that apps reconnect through the current server.
     */
    fun closeAllTcpSockets() {
        V2RayServiceManager.v2rayPoint.closeConnections()
    }
}
