/*
 * Decides when the V2Ray VPN should be started or reconnected for the Telegram client. As a
 * NotificationCenter delegate, connection-state notifications record the Telegram state and, while
 * the app is in the foreground, schedule a re-check two seconds later on the main looper. That
 * check calls VpnReconnectManager.startReConnect only when the user is logged in, Telegram is
 * still connecting and no VPN transition, overtime, forbidden flag or user close blocks it.
 * Proxy-change notifications stop the VPN service when a proxy is set in the mainconfig
 * preferences. updateAppState must be called on foreground and background changes, since returning
 * to the foreground runs the same delayed check.
 */
package org.telegram.v2ray

import android.app.Activity
import android.net.VpnService
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication
import com.valviza.unblock.free.accelerator.top.main.InitMainHttp
import com.valviza.unblock.free.accelerator.top.main.XpnCloseManager
import com.valviza.unblock.free.accelerator.top.main.XpnConnectFragment
import com.valviza.unblock.free.accelerator.top.mmkv.MmKvManagerXpn
import com.valviza.unblock.free.accelerator.top.v2ray.IConnectClickListener
import com.valviza.unblock.free.accelerator.top.v2ray.V2RayConnectHelper
import com.vv51.base.ApplicationHolder
import com.vv51.base.stat.StatisticsUtil
import com.vv51.base.util.ViewUtil
import com.draravio.kangaroo.logger.Logger
import me.drakeet.support.toast.ToastCompat
import org.telegram.messenger.ApplicationLoader
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.R
import org.telegram.messenger.UserConfig
import org.telegram.tgnet.ConnectionsManager
import org.telegram.ui.ProxyListActivity
import org.telegram.ui.TelegramActivity

object V2RayHelper : NotificationCenter.NotificationCenterDelegate {
    
    private val LOGGER: Logger = Logger.createOnlineDebugLogger("V2RayHelper")
    /**
     * Last connection state read from ConnectionsManager; it starts at 0 and is only compared
     * against the two connecting constants in isTgConnecting.
     */
    private var mTgConnectState: Int? = 0
    
    /**
     * Bound to the main looper so the delayed check, and any dialog or fragment it leads to, runs
     * on the UI thread.
     */
    private val mHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }
    
    /**
     * Set by updateAppState; while true, connection-state notifications still record the state but
     * schedule no check.
     */
    private var mIsInBackground = false
    private var mHasClickCloseVpn = false //是否点击关闭 vpn,点击关闭不自动重连 vpn
    
    /**
     * Opens Telegram's proxy list (after a toast) when a proxy is configured, otherwise the VPN
     * connect fragment. A tap within 600 ms of the previous one is ignored, and nothing opens once
     * XpnCloseManager reports overtime.
     */
    fun gotoProxyPage(activity: TelegramActivity) {
        if (ViewUtil.isFastDoubleClick(600L)) {
            return
        }
        if (XpnCloseManager.instance.mIsOverTime) {
            ToastCompat.makeText(AcceleratorApplication.getApplicationLike(), R.string.connect_not_login, Toast.LENGTH_SHORT).show()
            return
        }
        val isUseProxy = hasSystemProxy()
        LOGGER.i("gotoProxyPage isUseProxy=$isUseProxy")
        if (isUseProxy) {
            ToastCompat.makeText(AcceleratorApplication.getApplicationLike(), R.string.CloseProxy, Toast.LENGTH_SHORT).show()
            startProxySetting(activity)
        } else {
            startXpnMain(activity)
        }
    }
    
    /**
     * Runs on first access of the object: a tap that starts V2Ray clears mHasClickCloseVpn and a
     * tap that stops it sets the flag, so canConnectService refuses automatic reconnects until the
     * user starts it again.
     */
    init {
        V2RayConnectHelper.setConnectClickListener(object : IConnectClickListener {
            override fun onClick(isStartV2Ray: Boolean) {
                mHasClickCloseVpn = !isStartV2Ray
            }
        })
    }
    
    /**
     * Only connection-state and the two proxy notifications are acted on; any other id is just
     * logged.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.didUpdateConnectionState) {
            didConnectionState(account)
        } else if (isProxyChange(id)) {
            didProxyChanged()
        } else {
            LOGGER.i("account id $id")
        }
    }
    
    private fun isProxyChange(id: Int): Boolean {
        return id == NotificationCenter.proxySettingsChanged || id == NotificationCenter.proxyDefaultChanged
    }
    
    private fun didConnectionState(account: Int) {
        updateTgConnectState(account)
        // The state was already recorded above so it stays current; the check itself waits until
        // backToFont schedules it.
        if (mIsInBackground) {
            LOGGER.i("not did, inBackground=$mIsInBackground")
            return
        }
        LOGGER.i("mTgConnectState=$mTgConnectState,V2RayConnectState=${V2RayConnectHelper.mConnectingState.value}")
        checkReconnectDelay()
    }
    
    
    /**
     * Debounces bursts by clearing every pending callback before posting: notifications at 0 s, 1
     * s and 1.5 s give a single check at 3.5 s.
     */
    private fun checkReconnectDelay() {
        // 延时 2 秒后重新获取连接状态，再判断是否需要重连
        mHandler.removeCallbacksAndMessages(null)
        mHandler.postDelayed({
            // Reads the state for the currently selected account rather than the notifying one,
            // since it is read again after the delay.
            updateTgConnectState(UserConfig.selectedAccount)
            checkToReconnect()
        }, 2000L)
    }
    
    private fun updateTgConnectState(account: Int) {
        mTgConnectState = ConnectionsManager.getInstance(account).connectionState
    }
    
    
    private fun checkToReconnect() {
        LOGGER.i("checkToReconnect TgState=$mTgConnectState,V2RayState=${V2RayConnectHelper.mConnectingState.value},clickCloseVpn=$mHasClickCloseVpn")
        // All three must hold, so a connected Telegram or a logged-out user never triggers a
        // reconnect.
        if (isTgLogin() && isTgConnecting() && canConnectService()) {
            VpnReconnectManager.instance().startReConnect()
        }
    }
    
    private fun isTgLogin(): Boolean {
        return UserConfig.getInstance(UserConfig.selectedAccount).isClientActivated()
    }
    
    private fun isTgConnecting(): Boolean {
        return (mTgConnectState == ConnectionsManager.ConnectionStateConnecting
                || mTgConnectState == ConnectionsManager.ConnectionStateConnectingToProxy)
    }
    
    private fun didProxyChanged() {
        LOGGER.i("proxySettingsChanged ${hasSystemProxy()}")
        // Only stopping happens here; turning the proxy off starts nothing.
        if (hasSystemProxy()) {
            V2RayConnectHelper.stopService(ApplicationHolder.getApplicationLike(), false)
        }
    }
    
    /**
     * Refuses while V2Ray is starting, running or stopping, after overtime, when InitMainHttp
     * reports forbidden, or after the user closed the VPN.
     */
    private fun canConnectService(): Boolean {
        return !isConnecting()
                && !XpnCloseManager.instance.mIsOverTime
                && !InitMainHttp.isForbidden()
                && !mHasClickCloseVpn
    }
    
    private fun isConnecting(): Boolean {
        return V2RayConnectHelper.isConnectStateStartIng()
                || V2RayConnectHelper.isConnectStateIng()
                || V2RayConnectHelper.isConnectStateStopIng()
    }
    
    /**
     * Gives up when a proxy is configured or access is forbidden. VpnService.prepare returns null
     * when permission is already granted, so V2Ray starts at once; otherwise the system permission
     * screen is launched with request code 10001 and its result goes to the activity.
     */
    fun checkToStartV2ray(activity: Activity) {
        StatisticsUtil.reportClientStartV2Ray()
        if (hasSystemProxy()) {
            LOGGER.i("startV2Ray false, has system proxy")
            StatisticsUtil.reportClientStartV2RayError("has_proxy")
            return
        }
        if (InitMainHttp.isForbidden()) {
            LOGGER.i("startV2Ray false, isForbidden")
            return
        }
        V2RayConnectHelper.registerBroadcast()
        val intent = VpnService.prepare(activity)
        LOGGER.i("auto start intent $intent")
        if (intent == null) {
            MmKvManagerXpn.CONFIG.setVpnPermission(true)
            realStartV2Ray()
        } else {
            // 请求 vpn 权限
            activity.startActivityForResult(intent, 10001)
        }
    }
    
    private fun realStartV2Ray() {
        V2RayConnectHelper.setConnectingState(0)
        V2RayConnectHelper.setConnectState(1)
        V2RayConnectHelper.startV2Ray(ApplicationLoader.applicationContext)
    }
    
    /**
     * A proxy counts only if proxy_enabled is true and proxy_ip is non-empty; an enabled proxy
     * with a blank IP returns false.
     */
    fun hasSystemProxy(): Boolean {
        val config = ApplicationLoader.applicationContext.getSharedPreferences("mainconfig", 0)
        val ip = config.getString("proxy_ip", "")
        return (config.getBoolean("proxy_enabled", false) && !TextUtils.isEmpty(ip))
    }
    
    fun updateAppState(isInBackground: Boolean) {
        LOGGER.i("updateAppState $isInBackground")
        // Only the background-to-foreground change schedules a check; repeated foreground calls or
        // going to background do not.
        if (!isInBackground && mIsInBackground) {
            backToFont()
        }
        mIsInBackground = isInBackground
    }
    
    private fun backToFont() {
        LOGGER.i("backToFont")
        checkReconnectDelay()
    }
    
    private fun startProxySetting(activity: TelegramActivity) {
        activity.presentFragment(ProxyListActivity())
    }
    
    /**
     * Marks the VPN page as shown so startAutoConnect does not open it again; the fragment is
     * added without a container, and commitAllowingStateLoss lets the add go ahead even after
     * state has been saved.
     */
    private fun startXpnMain(activity: TelegramActivity) {
        VpnReconnectManager.instance().mHasShowVpnPage = true
        val connectFragment = XpnConnectFragment.getInstance()
        activity.supportFragmentManager.beginTransaction()
            .add(connectFragment, "connectFragment")
            .commitAllowingStateLoss()
    }
}
