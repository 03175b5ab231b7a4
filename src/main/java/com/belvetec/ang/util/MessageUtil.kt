package com.belvetec.ang.util

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.belvetec.ang.service.V2RayServiceManager

/**
 * Messages between the app and the VPN service: broadcasts inside the app with the code under
 * "key", a text under "content" and an optional bundle under "bundle".
 */
object MessageUtil {
    const val ACTION_SERVICE = "com.belvetec.ang.action.service"
    const val ACTION_ACTIVITY = "com.belvetec.ang.action.activity"

    fun sendMsg2Service(ctx: Context, what: Int, content: String) {
        sendMsg(ctx, ACTION_SERVICE, what, content, null)
    }

    fun sendMsg2Service(ctx: Context, what: Int, content: String, bundle: Bundle) {
        sendMsg(ctx, ACTION_SERVICE, what, content, bundle)
    }

    fun sendMsg2UI(ctx: Context, what: Int, content: String) {
        sendMsg(ctx, ACTION_ACTIVITY, what, content, null)
    }

    fun sendMsg2UI(ctx: Context, what: Int, content: String, bundle: Bundle) {
        sendMsg(ctx, ACTION_ACTIVITY, what, content, bundle)
    }

    /**
     * Whether the v2ray core runs.
     */
    fun isServiceRunning(): Boolean = V2RayServiceManager.v2rayPoint.isRunning

    private fun sendMsg(ctx: Context, action: String, what: Int, content: String, bundle: Bundle?) {
        val intent = Intent(action)
        intent.setPackage(ctx.packageName)
        intent.putExtra("key", what)
        intent.putExtra("content", content)
        if (bundle != null) {
            intent.putExtra("bundle", bundle)
        }
        ctx.sendBroadcast(intent)
    }
}
