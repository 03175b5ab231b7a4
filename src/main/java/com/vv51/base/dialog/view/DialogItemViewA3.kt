/*
 * Binds one ItemData to a row with an optional left icon, left text, optional right icon and
 * optional right text. The list adapter uses it for every view type other than 2.
 */
package com.vv51.base.dialog.view

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.zalsabex.util.SkinResourceUtil
import com.vv51.base.R
import com.vv51.base.dialog.data.ItemData

internal class DialogItemViewA3 : BaseDialogItemView() {

    lateinit var mLeftIv: ImageView
    lateinit var mLeftTv: TextView
    lateinit var mRightIv: ImageView
    lateinit var mRightTv: TextView
    lateinit var mDividerView: View

    override fun getLayout(): Int = R.layout.dialog_item_a3

    /**
     * Runs once per inflation from createView, and bindData needs these fields to be assigned
     * first.
     */
    override fun initView(view: View) {
        mLeftIv = view.findViewById(R.id.item_left_iv)
        mRightIv = view.findViewById(R.id.item_right_iv)
        mLeftTv = view.findViewById(R.id.item_left_tv)
        mRightTv = view.findViewById(R.id.item_right_tv)
        mDividerView = view.findViewById(R.id.item_divider)
    }

    override fun bindData(data: ItemData) {
        // -1 means no icon. Both branches set visibility because a recycled row may still show its
        // previous item's state: an item with an icon followed by one with -1 must hide the view
        // again.
        if (data.mLeftIcon == -1) {
            mLeftIv.visibility = View.GONE
        } else {
            mLeftIv.visibility = View.VISIBLE
            mLeftIv.setImageDrawable(SkinResourceUtil.getDrawableWithMode(data.mLeftIcon))
        }
        // Left text is always assigned, so a null value clears whatever the row showed before.
        mLeftTv.text = data.mLeftText

        if (data.mRightIcon == -1) {
            mRightIv.visibility = View.GONE
        } else {
            mRightIv.visibility = View.VISIBLE
            mRightIv.setImageDrawable(SkinResourceUtil.getDrawableWithMode(data.mRightIcon))
        }
        // Unlike the left text, the right text view is hidden when the text is null or empty.
        if (TextUtils.isEmpty(data.mRightText)) {
            mRightTv.visibility = View.GONE
        } else {
            mRightTv.visibility = View.VISIBLE
            mRightTv.text = data.mRightText
        }
    }

}
