package com.belvetec.ang.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService
import androidx.core.content.ContextCompat
import com.belvetec.ang.traffic.TrafficCallback
import com.belvetec.ang.traffic.TrafficStatManager
import com.belvetec.ang.util.MessageUtil
import com.dalbemex.xlog.Log
import com.draravio.kangaroo.logger.Logger
import java.lang.ref.SoftReference

/**
 * The VPN service: runs the v2ray core while it lives and answers the app's messages (5 restart
 * with the selected server, 48 flush and 49 close the log, 53 count the traffic for the callback
 * given).
 */
class TgV2RayVpnService : VpnService() {
    private val mLogger: Logger = Logger.createOnlineDebugLogger(TgV2RayVpnService::class.java)
    private var mTrafficStatManager: TrafficStatManager? = null

    private val mMsgReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            val what = intent?.getIntExtra("key", 0)
            mLogger.i("onReceive $what")
            when (what) {
                5 -> {
                    stopTraffic()
                    V2RayServiceManager.stopV2rayPoint(this@TgV2RayVpnService)
                    V2RayServiceManager.startV2rayPoint(this@TgV2RayVpnService)
                }
                48 -> Log.appenderFlush()
                49 -> Log.appenderClose()
                53 -> {
                    val callback = intent.getBundleExtra("bundle")?.getSerializable("traffic_stat") as? TrafficCallback
                    stopTraffic()
                    mTrafficStatManager = TrafficStatManager(callback).apply { trafficStatistics() }
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        V2RayServiceManager.serviceControl = SoftReference(this)
        ContextCompat.registerReceiver(this, mMsgReceiver, IntentFilter(MessageUtil.ACTION_SERVICE),
            ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (!V2RayServiceManager.v2rayPoint.isRunning) {
            V2RayServiceManager.startV2rayPoint(this)
        }
        return START_STICKY
    }

    override fun onDestroy() {
        MessageUtil.sendMsg2UI(this, 46, "")
        stopTraffic()
        V2RayServiceManager.stopV2rayPoint(this)
        unregisterReceiver(mMsgReceiver)
        V2RayServiceManager.serviceControl = null
        MessageUtil.sendMsg2UI(this, 47, "")
        super.onDestroy()
    }

    private fun stopTraffic() {
        mTrafficStatManager?.stopTrafficStatistics()
        mTrafficStatManager = null
    }
}
