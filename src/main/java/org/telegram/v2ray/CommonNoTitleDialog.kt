/*
 * Shows a centered confirm/cancel dialog whose message comes from the string that newInstance
 * stores in the fragment arguments. onCreateView inflates the binding, and initView then fills in
 * the texts and wires both buttons. Each button closes the dialog and reports the choice to the
 * listener registered through setOnClickListener, if there is one.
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

import org.telegram.messenger.databinding.DialogStartVpnVerifyBinding

class CommonNoTitleDialog : BaseCenterDialogFragment() {

    /**
     * Assigned in onCreateView, so it can only be read from onViewCreated onward; reading it
     * earlier throws.
     */
    private lateinit var mBinding: DialogStartVpnVerifyBinding
    /**
     * Stays null until setOnClickListener is called, and in that case button taps only dismiss the
     * dialog.
     */
    private var mOnClickListener: IOnDialogClick? = null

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

        // Without arguments, the message view keeps whatever text the layout gives it.
        arguments?.let {
            mBinding.run {
                desc.text = it.getString(ARGS_CONTENT)
            }
        }

        mBinding.run {
            cancel.text = RsrcsUtils.getString(R.string.dialog_cancel)
            confirm.text = RsrcsUtils.getString(R.string.ok)
        }

        // The listener receives false before the dialog is dismissed, while the confirm button
        // below dismisses first and then reports true.
        mBinding.cancel.setOnClickListener {
            mOnClickListener?.onClick(false)
            this@CommonNoTitleDialog.dismissAllowingStateLoss()
        }

        mBinding.confirm.setOnClickListener {
            this@CommonNoTitleDialog.dismissAllowingStateLoss()
            mOnClickListener?.onClick(true)
        }

    }

    fun setOnClickListener(onClickListener: IOnDialogClick) {
        mOnClickListener = onClickListener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {

        private const val ARGS_CONTENT = "ARGS_CONTENT"

        /**
         * Passing the content through the arguments bundle lets the framework restore it when it
         * recreates the fragment, which a constructor parameter would not survive.
         */
        fun newInstance(content: String): CommonNoTitleDialog {
            val args = Bundle()
            args.putString(ARGS_CONTENT, content)
            val fragment = CommonNoTitleDialog()
            fragment.arguments = args
            return fragment
        }

    }

    interface IOnDialogClick {
        fun onClick(isConfirm: Boolean)
    }
}
