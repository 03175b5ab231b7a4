/*
 * Builds a dialog with a title, an optional subtitle, a confirm button and an optional cancel
 * button from the stored DialogElement. It relies on BaseDialogView.createView setting that
 * element before initView runs.
 */
package com.vv51.base.dialog.view

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.vv51.base.R

internal class DialogViewA1 : BaseDialogView() {

    lateinit var mTitleTv: TextView
    lateinit var mSubTitleTv: TextView
    lateinit var mConfirmView: View
    lateinit var mConfirmTv: TextView
    lateinit var mCancelView: View
    lateinit var mCancelTv: TextView

    override fun getLayout(): Int = R.layout.dialog_a1

    override fun initView(view: View) {
        mTitleTv = view.findViewById(R.id.dialog_title)
        mSubTitleTv = view.findViewById(R.id.dialog_subTitle)
        mConfirmView = view.findViewById(R.id.dialog_confirm)
        mConfirmTv = view.findViewById(R.id.dialog_confirm_tv)
        mCancelView = view.findViewById(R.id.dialog_cancel)
        mCancelTv = view.findViewById(R.id.dialog_cancel_tv)

        // Each click looks up the listener at that moment, so with no listener set the click does
        // nothing.
        mConfirmView.setOnClickListener{
            getMOnClickListener()?.onConfirm()
        }
        mCancelView.setOnClickListener{
            getMOnClickListener()?.onCancel()
        }

        // The style is applied before the text is filled in, and a null style skips styling.
        mDialogElement.mDialogStyle?.updateStyle(this)

        initData()
    }

    private fun initData() {
        mTitleTv.text = mDialogElement.mDialogData?.mTitle
        // An empty or missing subtitle is hidden. Otherwise only the text is set, and visibility
        // stays as inflated.
        if (TextUtils.isEmpty(mDialogElement.mDialogData?.mSubTitle)) {
            mSubTitleTv.visibility = View.GONE
        } else {
            mSubTitleTv.text = mDialogElement.mDialogData?.mSubTitle
        }
        // Confirm text is always assigned, so a null value shows an empty label.
        mConfirmTv.text = mDialogElement.mDialogData?.mConfirmText
        // With no cancel text the whole cancel button is hidden, which leaves only confirm.
        if (TextUtils.isEmpty(mDialogElement.mDialogData?.mCancelText)) {
            mCancelView.visibility = View.GONE
        } else {
            mCancelTv.text = mDialogElement.mDialogData?.mCancelText
        }
    }
}
