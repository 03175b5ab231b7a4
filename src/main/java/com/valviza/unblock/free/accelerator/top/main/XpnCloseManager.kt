/*
 * Stops the VPN service a fixed delay after a connect if the user is not logged in, and marks that
 * stop in mIsOverTime until onLogin clears it. Login state comes only from the callback given to
 * setLoginCallback; with no callback set, the user counts as logged out. Timers are posted on the
 * main looper.
 */
package com.valviza.unblock.free.accelerator.top.main

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.dalbemex.logger.Logger
import com.valviza.unblock.free.accelerator.top.firebase.analytics.AnalyticsHelper
import com.valviza.unblock.free.accelerator.top.v2ray.V2RayConnectHelper
import com.belvetec.ang.util.Utils
import com.vv51.base.ApplicationHolder
import com.vv51.base.ICallback

/**
 * xpn退出管理,用户未登录状态，开启xpn后，一段时间后，自动退出xpn
 */
class XpnCloseManager {

    /**
     * The holder object creates the single instance lazily, and callers reach it through instance.
     */
    private object InstanceHelper {
        val sXpnCloseManager = XpnCloseManager()
    }

    companion object {
        val instance: XpnCloseManager
            get() = InstanceHelper.sXpnCloseManager
    }

    var mIsOverTime = false
        private set

    private var mLoginCallback: ICallback<Boolean>? = null

    private val mLogger = Logger.createOnlineDebugLogger(XpnCloseManager::class.java)

    //延迟自动退出时间 8分钟
    private val mCloseDelayTime = 480000L
    private val mHandler = Handler(Looper.getMainLooper())

    fun onConnect() {
        // Each call made while logged out posts its own delayed check, and nothing here cancels
        // earlier posts.
        if (!isLogin()) {
            mHandler.postDelayed({
                //关闭xpn
                stopXpnService()
            }, mCloseDelayTime)
        }
    }

    private fun stopXpnService() {
        val login = isLogin()
        val connectState = V2RayConnectHelper.mConnectingState.value
        mLogger.i("stop service isLogin $login,connectState $connectState")
        // Login and connection state are checked again when the timer fires, so logging in or
        // dropping the connection during the delay skips the stop.
        if (!isLogin() && V2RayConnectHelper.isConnectStateComplete()) {
            val context: Application = ApplicationHolder.getApplicationLike()
            Utils.stopVService(context)
            // Blocks reconnecting until the user logs in (onLogin).
            mIsOverTime = true
            AnalyticsHelper.reportViewClickEvent("cont", "close")
            AnalyticsHelper.reportClickDisconnectVpnEvent()
        }
    }

    fun setLoginCallback(loginCallback: ICallback<Boolean>) {
        mLoginCallback = loginCallback
    }

    fun onLogin() {
        mIsOverTime = false
    }

    private fun isLogin(): Boolean {
        return mLoginCallback?.call() ?: false
    }

}
