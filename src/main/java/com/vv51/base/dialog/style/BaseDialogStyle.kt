/*
 * Base for dialog styles: the theme defaults to NoTitleDialog, view styling does nothing, and
 * window styling uses the interface default.
 */
package com.vv51.base.dialog.style

import android.app.Dialog

import com.vv51.base.R
import com.vv51.base.dialog.view.IDialogView

/**
 * Dialog样式
 */
abstract class BaseDialogStyle : IDialogStyle {
    override fun getTheme(): Int? = R.style.NoTitleDialog

    override fun updateStyle(view: IDialogView) {}

    override fun updateDialogStyle(dialog: Dialog) {
        super.updateDialogStyle(dialog)
    }
}
