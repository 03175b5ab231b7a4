/*
 * Styles one row of a bottom item list. It sets the row height from mItemViewHeight through
 * DisplayUtil.dp2px and colors the left text with mContentColor. It shows the divider under every
 * row except the last. Views other than DialogItemViewA3 are left as they are.
 */
package com.vv51.base.dialog.style

import android.view.View
import androidx.annotation.ColorRes

import com.zalsabex.util.SkinResourceUtil
import com.vv51.base.ApplicationHolder
import com.vv51.base.R
import com.vv51.base.dialog.view.DialogItemViewA3
import com.vv51.base.dialog.view.IDialogItemView
import com.vv51.base.util.DisplayUtil

/**
 * 底部列表Item样式
 */
class DialogItemStyleA3(@ColorRes private val mContentColor: Int = R.color.color_000000) : BaseDialogItemStyle() {

    //Item高度
    var mItemViewHeight = 54f

    //分割线显示
    var mDividerVisibility: Int = View.VISIBLE

    override fun updateStyle(dialogItemView: IDialogItemView, index: Int, count: Int) {
        if (dialogItemView is DialogItemViewA3) {
            dialogItemView.itemView?.layoutParams?.height =
                DisplayUtil.dp2px(ApplicationHolder.getApplicationLike(), mItemViewHeight)
            dialogItemView.mLeftTv.setTextColor(SkinResourceUtil.getColorWithMode(mContentColor))
            // Example: with count 3, indices 0 and 1 take mDividerVisibility and index 2 gets
            // GONE, so no divider sits below the last row.
            if (index < count - 1) {
                dialogItemView.mDividerView.visibility = mDividerVisibility
            } else {
                dialogItemView.mDividerView.visibility = View.GONE
            }
        }
    }
}
