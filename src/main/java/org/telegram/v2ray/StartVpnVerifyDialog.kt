/*
 * Asks the user to confirm starting the VPN, showing one of two messages chosen by the flag that
 * newInstance stores in the arguments. Cancel posts a global notification and closes the dialog.
 * Confirm closes the dialog and then either starts automatic reconnection or opens the proxy page,
 * depending on the reconnect manager's auto-connect setting.
 */
package org.telegram.v2ray

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.valviza.unblock.free.accelerator.top.R
import com.valviza.unblock.free.accelerator.top.dialog.BaseCenterDialogFragment
import com.valviza.unblock.free.accelerator.top.util.RsrcsUtils

import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.databinding.DialogStartVpnVerifyBinding
import org.telegram.ui.TelegramActivity

class StartVpnVerifyDialog : BaseCenterDialogFragment() {

    /**
     * Set in onCreateView, so reading it before onViewCreated would throw.
     */
    private lateinit var mBinding: DialogStartVpnVerifyBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return createCenterDialog()
    }

    override fun getTheme(): Int {
        return R.style.FullscreenNoTitleDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = DialogStartVpnVerifyBinding.inflate(inflater).also { mBinding = it }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // A missing bundle or key counts as false. For example, a dialog built without newInstance
        // shows the message about another VPN being open.
        val isStartVpn = arguments?.getBoolean(ARGS_IS_START_VPN) ?: false
        if (isStartVpn) {
            mBinding.desc.text = RsrcsUtils.getString(R.string.notice_open_vpn_when_close)
        } else {
            mBinding.desc.text = RsrcsUtils.getString(R.string.notice_own_vpn_when_other_open)
        }

        mBinding.run {
            cancel.text = RsrcsUtils.getString(R.string.dialog_cancel)
            confirm.text = RsrcsUtils.getString(R.string.ok)
        }

        mBinding.cancel.setOnClickListener {
            // Before closing, the cancel button posts showVpnConnectNotice to every observer
            // registered with the global notification center.
            NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.showVpnConnectNotice)
            this@StartVpnVerifyDialog.dismissAllowingStateLoss()
        }


        mBinding.confirm.setOnClickListener {
            // The dialog is dismissed before startConnect runs, and startConnect does not touch
            // the binding.
            this@StartVpnVerifyDialog.dismissAllowingStateLoss()
            startConnect()
        }

    }

    private fun startConnect() {
        // With auto-connect on, reconnection starts directly; with it off, the proxy page is
        // opened from the activity held in TelegramActivity.instance.
        if (VpnReconnectManager.instance().isAutoConnect()) {
            VpnReconnectManager.instance().startAutoConnect()
        } else {
            V2RayHelper.gotoProxyPage(TelegramActivity.instance)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        private const val ARGS_IS_START_VPN = "ARGS_IS_START_VPN"

        /**
         * Like the content in the other dialog, this flag is kept in the arguments bundle so it
         * survives recreation of the fragment.
         */
        fun newInstance(isStartVpn: Boolean): StartVpnVerifyDialog {
            val args = Bundle()
            args.putBoolean(ARGS_IS_START_VPN, isStartVpn)
            val fragment = StartVpnVerifyDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
