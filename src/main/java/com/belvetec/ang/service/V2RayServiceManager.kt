/*
 * Shares one v2ray core between the app and the VPN service. startV2Ray passes the start params to
 * the service, which calls startV2rayPoint and stopV2rayPoint. currentConfig keeps the config last
 * started, and establish reads it for the session name.
 */
package com.belvetec.ang.service

import android.content.Context
import android.content.Intent
import com.belvetec.ang.dto.ServerConfig
import com.belvetec.ang.dto.StartServiceParams
import com.belvetec.ang.util.MessageUtil
import com.belvetec.ang.util.MmkvManager
import com.google.gson.Gson
import libv2ray.V2RayPoint
import java.lang.ref.SoftReference

/**
 * Starts the VPN service, and in it the v2ray core with the selected server's config; tells the
 * app how it went (42 up, 32 failed, 41 stopped).
 */
object V2RayServiceManager {
    val v2rayPoint = V2RayPoint()
    var serviceControl: SoftReference<TgV2RayVpnService>? = null
    var currentConfig: ServerConfig? = null

    fun startV2Ray(context: Context, params: StartServiceParams) {
        val intent = Intent(context, TgV2RayVpnService::class.java)
        intent.putExtra("params", params)
        context.startService(intent)
    }

    fun startV2rayPoint(context: Context) {
        // An empty selected id and a missing stored config both make decodeServerConfig return
        // null, and so both end in message 32.
        val config = MmkvManager.decodeServerConfig(MmkvManager.getSelectedServer())
        val fullConfig = config?.fullConfig
        if (fullConfig == null) {
            MessageUtil.sendMsg2UI(context, 32, "no server config")
            return
        }
        try {
            v2rayPoint.runLoop(Gson().toJson(fullConfig))
            // Set only after runLoop returns without throwing, so a failed start keeps the
            // previous config.
            currentConfig = config
            MessageUtil.sendMsg2UI(context, 42, "")
        } catch (e: Exception) {
            MessageUtil.sendMsg2UI(context, 32, e.toString())
        }
    }

    fun stopV2rayPoint(context: Context) {
        if (v2rayPoint.isRunning) {
            v2rayPoint.stopLoop()
            MessageUtil.sendMsg2UI(context, 41, "")
        }
    }
}
