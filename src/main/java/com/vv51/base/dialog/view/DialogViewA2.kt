/*
 * Two-button dialog view that supplies the dialog_a2 layout id, routes clicks on the confirm and
 * cancel texts to the listener's onConfirm and onCancel, and labels both from the element's dialog
 * data.
 */
package com.vv51.base.dialog.view

import android.view.View
import android.widget.TextView
import com.vv51.base.R

class DialogViewA2 : BaseDialogView() {

    lateinit var mConfirmTv: TextView
    lateinit var mCancelTv: TextView

    override fun getLayout(): Int = R.layout.dialog_a2

    override fun initView(view: View) {
        mConfirmTv = view.findViewById(R.id.dialog_confirm_tv)
        mCancelTv = view.findViewById(R.id.dialog_cancel_tv)
        // The listener is looked up when the text is clicked, not when the click handler is set.
        mConfirmTv.setOnClickListener { getMOnClickListener()?.onConfirm() }
        mCancelTv.setOnClickListener { getMOnClickListener()?.onCancel() }

        mConfirmTv.text = mDialogElement.mDialogData?.mConfirmText
        mCancelTv.text = mDialogElement.mDialogData?.mCancelText
    }
}
