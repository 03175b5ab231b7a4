/*
 * Styles a text-prompt dialog by coloring its confirm button with mCommitColor, resolved through
 * SkinResourceUtil.getColorWithMode.
 */
package com.vv51.base.dialog.style

import androidx.annotation.ColorRes

import com.zalsabex.util.SkinResourceUtil
import com.vv51.base.R
import com.vv51.base.dialog.view.DialogViewA1
import com.vv51.base.dialog.view.IDialogView

/**
 * 文本提示类Dialog的样式
 */
class DialogStyleA1(@ColorRes private val mCommitColor: Int = R.color.color_0095F6) : BaseDialogStyle() {

    /**
     * Only a DialogViewA1 is changed; other views keep their current look.
     */
    override fun updateStyle(view: IDialogView) {
        if (view is DialogViewA1) {
            view.mConfirmTv.setTextColor(SkinResourceUtil.getColorWithMode(mCommitColor))
        }
    }
}
