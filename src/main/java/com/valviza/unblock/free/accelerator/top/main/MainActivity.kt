package com.valviza.unblock.free.accelerator.top.main

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.belvetec.ang.dto.VipAccount
import com.valviza.unblock.free.accelerator.top.BaseFragmentActivity
import com.valviza.unblock.free.accelerator.top.mmkv.MmKvManagerXpn
import com.valviza.unblock.free.accelerator.top.repository.entities.http.ServerConfigListBean

/**
 * ServerSelectFragment reports the chosen server to this activity through onServerChanged.
 * The screen hosts the connect panel, XpnConnectFragment, opened from the splash (extra
 * from=1, with the VIP account of a launch link as vip_data) and after a language change
 * (from=2).
 */
class MainActivity : BaseFragmentActivity(),
    ServerSelectFragment.IOnServerSelectListener {

    companion object {
        private const val CONNECT_FRAGMENT_TAG = "connectFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen holds nothing but the panel: it closes with it.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                if (f is XpnConnectFragment && !isChangingConfigurations) finish()
            }
        }, false)
        if (savedInstanceState == null) {
            // The connect guide shows on the first start only.
            val connectFragment = XpnConnectFragment.getInstance(!MmKvManagerXpn.CONFIG.hasShowVpnGuide())
            intent.getParcelableExtra<VipAccount>(XpnConnectFragment.VIP_DATA)?.let {
                connectFragment.requireArguments().putParcelable(XpnConnectFragment.VIP_DATA, it)
            }
            connectFragment.show(supportFragmentManager, CONNECT_FRAGMENT_TAG)
        }
    }

    private fun connectFragment(): XpnConnectFragment? =
        supportFragmentManager.findFragmentByTag(CONNECT_FRAGMENT_TAG) as XpnConnectFragment?

    override fun onServerChanged(bean: ServerConfigListBean.ServerConfigBean?) {
        connectFragment()?.onServerChanged(bean)
    }

    /**
     * The panel asks for the VPN consent from here (code 10001): once given, it connects.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            connectFragment()?.onVpnPermissionGranted()
        }
    }
}
