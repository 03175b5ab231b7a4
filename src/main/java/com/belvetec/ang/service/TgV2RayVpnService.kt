package com.belvetec.ang.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.VpnService
import android.os.ParcelFileDescriptor
import androidx.core.content.ContextCompat
import com.belvetec.ang.dto.StartServiceParams
import com.belvetec.ang.traffic.TrafficCallback
import com.belvetec.ang.traffic.TrafficStatManager
import com.belvetec.ang.util.MessageUtil
import com.belvetec.ang.util.MmkvManager
import com.dalbemex.xlog.Log
import com.draravio.kangaroo.logger.Logger
import java.lang.ref.SoftReference

/**
 * The VPN service: runs the v2ray core while it lives, with the VPN interface that it builds for
 * the core and the user of the "params" it is started with, and answers the app's messages (5
 * restart with the selected server, 48 flush and 49 close the log, 53 count the traffic for the
 * callback given).
 */
class TgV2RayVpnService : VpnService() {
    private val mLogger: Logger = Logger.createOnlineDebugLogger(TgV2RayVpnService::class.java)
    private var mTrafficStatManager: TrafficStatManager? = null
    private var mParams: StartServiceParams? = null
    private var mInterface: ParcelFileDescriptor? = null

    private val mMsgReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            val what = intent?.getIntExtra("key", 0)
            mLogger.i("onReceive $what")
            when (what) {
                5 -> {
                    stopTraffic()
                    V2RayServiceManager.stopV2rayPoint(this@TgV2RayVpnService)
                    startCore()
                }
                48 -> Log.appenderFlush()
                49 -> Log.appenderClose()
                53 -> {
                    val callback = intent?.getBundleExtra("bundle")?.getSerializable("traffic_stat") as? TrafficCallback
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
        intent?.getParcelableExtra<StartServiceParams>("params")?.let { mParams = it }
        if (!V2RayServiceManager.v2rayPoint.isRunning) {
            startCore()
        }
        return START_STICKY
    }

    /** Starts the core and hands it the VPN interface, built on its first start. */
    private fun startCore() {
        V2RayServiceManager.startV2rayPoint(this)
        if (V2RayServiceManager.v2rayPoint.isRunning) {
            mInterface = mInterface ?: establish()
            mInterface?.let { V2RayServiceManager.v2rayPoint.startTun(it.fd, mParams?.userId ?: 0L) }
        }
    }

    /**
     * The VPN interface, named after the server: every IPv4 route, and DNS at the core's end of it;
     * in the per-app mode only the proxied apps go through it, otherwise every app but this one.
     */
    private fun establish(): ParcelFileDescriptor? {
        val builder = Builder().setSession(V2RayServiceManager.currentConfig?.remarks ?: "")
            .addAddress("10.10.10.1", 30).addRoute("0.0.0.0", 0).addDnsServer("10.10.10.2")
        if (MmkvManager.getSeverProxyModel()) {
            for (app in MmkvManager.getProxyAppSet()) {
                try {
                    builder.addAllowedApplication(app.packageName)
                } catch (e: PackageManager.NameNotFoundException) {
                    mLogger.i("not installed ${app.packageName}")
                }
            }
        } else {
            builder.addDisallowedApplication(packageName)
        }
        return builder.establish()
    }

    override fun onDestroy() {
        MessageUtil.sendMsg2UI(this, 46, "")
        stopTraffic()
        V2RayServiceManager.stopV2rayPoint(this)
        mInterface?.close()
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
