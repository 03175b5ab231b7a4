/*
 * Shows a blocking centered dialog whose only way out is its action button, which dismisses it and
 * forces the application to exit.
 */
package com.valviza.unblock.free.accelerator.top.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.valviza.unblock.free.accelerator.top.AcceleratorApplication
import com.valviza.unblock.free.accelerator.top.R
import com.valviza.unblock.free.accelerator.top.databinding.DialogForbiddenBinding

class ForbiddenDialog: BaseCenterDialogFragment() {
    private var mBinding: DialogForbiddenBinding? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return createCenterDialog()
    }

    override fun getTheme(): Int {
        return R.style.FullscreenNoTitleDialog
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mBinding = DialogForbiddenBinding.inflate(inflater)
        // The binding is created here and read in initView, which runs from onViewCreated after
        // this, so the non-null assertion holds there.
        return mBinding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // Back presses and outside touches are both disabled, so the action listener below is the
        // only way to close the dialog.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        mBinding!!.tvAction.setOnClickListener {
            //强制退出
            dismiss()
            AcceleratorApplication.getInstance().toForceExitApp()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {

    }
}
