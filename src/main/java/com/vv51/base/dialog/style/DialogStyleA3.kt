/*
 * Style for bottom item-list dialogs. It uses the BottomSheetDialogStyle theme and sets the
 * content list height to mContentHeight. It picks a dark or light navigation bar color depending
 * on night mode. mItemStyle is stored but never applied in this class.
 */
package com.vv51.base.dialog.style

import android.app.Dialog
import android.os.Build
import android.view.ViewGroup

import com.zalsabex.util.SkinResourceUtil
import com.vv51.base.R
import com.vv51.base.dialog.view.DialogViewA3
import com.vv51.base.dialog.view.IDialogView

/**
 * 底部Item列表类
 */
class DialogStyleA3(val mItemStyle: IDialogItemStyle = DialogItemStyleA3()) : BaseDialogStyle() {

    /**
     * Layout height for the content list; WRAP_CONTENT by default, so the list fits its rows
     * unless a fixed pixel height is set.
     */
    var mContentHeight = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun getTheme(): Int? = R.style.BottomSheetDialogStyle

    override fun updateStyle(view: IDialogView) {
        super.updateStyle(view)
        if (view is DialogViewA3) {
            view.mContentRv.layoutParams?.height = mContentHeight
        }
    }

    override fun updateDialogStyle(dialog: Dialog) {
        super.updateDialogStyle(dialog)
        // Window.navigationBarColor exists only from API 21, so older devices skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (SkinResourceUtil.isNightMode()) {
                dialog.window?.navigationBarColor = SkinResourceUtil.getColor(R.color.color_262626)
            } else {
                dialog.window?.navigationBarColor = SkinResourceUtil.getColor(R.color.color_FEFFFE)
            }
        }
    }
}
