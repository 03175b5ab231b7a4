/*
 * Shows a centered update prompt whose action calls setPraise, starts the version update through
 * the current channel strategy and dismisses itself. When the is_force argument is true, the
 * dialog cannot be cancelled, and after starting the update the action forces the application to
 * exit.
 */
package com.valviza.unblock.free.accelerator.top.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.valviza.unblock.free.accelerator.top.AcceleratorApplication
import com.valviza.unblock.free.accelerator.top.R
import com.valviza.unblock.free.accelerator.top.databinding.DialogVersionUpdateBinding
import com.valviza.unblock.free.accelerator.top.mmkv.MmKvManagerXpn
import com.valviza.unblock.free.accelerator.top.strategy.channel.ChannelStrategyContext

class VersionUpdateDialog: BaseCenterDialogFragment() {
    private var mBinding: DialogVersionUpdateBinding? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return createCenterDialog()
    }

    override fun getTheme(): Int {
        return R.style.FullscreenNoTitleDialog
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mBinding = DialogVersionUpdateBinding.inflate(inflater)
        return mBinding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // With no arguments, or without this key, the dialog defaults to the non-forced,
        // cancellable mode.
        val isForce = arguments?.getBoolean(ARGS_IS_FORCE) ?: false
        if (isForce) {
            mBinding!!.tvCancel.visibility = View.GONE
            // Hiding the cancel button and disabling cancellation leave the action button as the
            // only way to close a forced prompt.
            isCancelable = false
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.setCancelable(false)
        }
        mBinding!!.tvAction.setOnClickListener {
            MmKvManagerXpn.CONFIG.setPraise()
            ChannelStrategyContext.instance.channelStrategy.startVersionUpdate(context)
            dismiss()
            if (isForce) {
                //强制退出
                AcceleratorApplication.getInstance().toForceExitApp()
            }
        }
        mBinding!!.tvCancel.setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {
        /**
         * Public so callers can build the arguments bundle themselves, since no factory method is
         * defined in this class.
         */
        const val ARGS_IS_FORCE = "is_force"
    }
}
