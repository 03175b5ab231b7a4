/*
 * Chooses what to do once the reconnect check decides the VPN should come back: ask the user to
 * close a configured proxy, show a verify dialog when another VPN is active, start automatically
 * when auto-connect is on, or else start only if the app's own service is already running. One
 * instance, created on first use of instance(), keeps two flags so the close-proxy dialog appears
 * once per process and the VPN page is not opened again after it has been shown. All UI goes
 * through TelegramActivity.instance.
 */
package org.telegram.v2ray

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.valviza.unblock.free.accelerator.top.R
import com.valviza.unblock.free.accelerator.top.mmkv.MmKvManagerXpn
import com.valviza.unblock.free.accelerator.top.util.RsrcsUtils
import com.belvetec.ang.util.MessageUtil
import com.vv51.base.ApplicationHolder
import com.draravio.kangaroo.logger.Logger
import org.telegram.ui.ProxyListActivity
import org.telegram.ui.TelegramActivity

class VpnReconnectManager private constructor() {
    companion object {
        fun instance(): VpnReconnectManager {
            return Helper.instance
        }
    }
    
    /**
     * Holds the single instance, created when Helper is first accessed.
     */
    object Helper {
        val instance = VpnReconnectManager()
    }
    
    private val mLogger = Logger.createOnlineDebugLogger("VpnReconnectManager")
    private var mShowCloseProxy = false //是否展示过 "关闭代理" 弹框
    var mHasShowVpnPage = false //是否展示过 xpn 页面
    
    /**
     * Branches run in priority order: a proxy wins over another VPN, which wins over auto-connect,
     * which wins over the verify path.
     */
    fun startReConnect() {
        mLogger.i("startReConnect")
        if (isUseProxy()) {
            showCloseProxyIfNeed()
        } else if (isOpenThirdVpn()) {
            mLogger.i("showVpnVerifyDialog when third vpn")
            showVpnVerifyDialog(false)
        } else if (isAutoConnect()) {
            startAutoConnect()
        } else {
            verifyToConnect()
        }
    }
    
    private fun isUseProxy(): Boolean {
        return V2RayHelper.hasSystemProxy()
    }
    
    private fun showCloseProxyIfNeed() {
        mLogger.i("showCloseProxyDialog $mShowCloseProxy")
        // The flag is set right after showing and never reset, so the dialog appears at most once
        // per process; a click with close=true opens the proxy list.
        if (!mShowCloseProxy) {
            val activity = TelegramActivity.instance
            val content = RsrcsUtils.getString(R.string.close_proxy_notice)
            val dialog = CommonNoTitleDialog.newInstance(content)
            dialog.setOnClickListener(object : CommonNoTitleDialog.IOnDialogClick {
                override fun onClick(close: Boolean) {
                    if (close) {
                        activity.presentFragment(ProxyListActivity())
                    }
                }
            })
            dialog.show(activity.supportFragmentManager, "showCloseProxyDialog")
            mShowCloseProxy = true
        }
    }
    
    private fun isOpenThirdVpn(): Boolean {
        val hasVpnRunning = isVpnServiceRunning(ApplicationHolder.getApplicationLike())
        val isSelfRunning = MessageUtil.isServiceRunning()
        mLogger.i("isOpenThirdVpn hasVpnRunning=$hasVpnRunning,isSelfRunning=$isSelfRunning")
        // A VPN transport while the app's own service is not running is taken as another app's
        // VPN; when both are running this returns false.
        return hasVpnRunning && !isSelfRunning
    }
    
    private fun isVpnServiceRunning(context: Context): Boolean {
        var result = false
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // From API 23 the active network's capabilities are checked for the VPN transport; older
        // versions ask for the TYPE_VPN network info. Both give false when no information is
        // returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val activeNetwork = connectivityManager.activeNetwork
            val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
            if (capabilities != null) {
                result = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
            }
        } else {
            val networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN)
            if (networkInfo != null) {
                result = networkInfo.isConnected()
            }
        }
        return result
    }
    
    
    fun isAutoConnect(): Boolean {
        return MmKvManagerXpn.CONFIG.getAutoConnectVpn()
    }
    
    /**
     * Starts V2Ray and, unless the VPN page was already shown, opens it too; gotoProxyPage can
     * still skip it on a double click or overtime.
     */
    fun startAutoConnect() {
        mLogger.i("startAutoConnect $mHasShowVpnPage")
        V2RayHelper.checkToStartV2ray(TelegramActivity.instance)
        if (!mHasShowVpnPage) {
            V2RayHelper.gotoProxyPage(TelegramActivity.instance)
        }
    }
    
    private fun verifyToConnect() {
        mLogger.i("isServiceRunning ${MessageUtil.isServiceRunning()}")
        // A running own service skips verification; otherwise the dialog gets isAutoCheck true,
        // while the other-VPN path passes false.
        if (MessageUtil.isServiceRunning()) {
            V2RayHelper.checkToStartV2ray(TelegramActivity.instance)
        } else {
            showVpnVerifyDialog(true)
        }
    }
    
    private fun showVpnVerifyDialog(isAutoCheck: Boolean) {
        val dialog = StartVpnVerifyDialog.newInstance(isAutoCheck)
        dialog.show(TelegramActivity.instance.supportFragmentManager, "StartVpnVerifyDialog")
    }
}
