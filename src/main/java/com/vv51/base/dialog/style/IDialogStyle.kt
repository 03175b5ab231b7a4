/*
 * Contract for dialog styling: a theme resource, window tweaks that do nothing by default, and
 * styling of the dialog view.
 */
package com.vv51.base.dialog.style

import android.app.Dialog
import androidx.annotation.StyleRes

import com.vv51.base.dialog.view.IDialogView

/**
 * Dialog样式
 */
interface IDialogStyle {
    /**
     * 样式
     */
    @StyleRes
    fun getTheme(): Int?

    /**
     * 更新dialog的window属性
     */
    fun updateDialogStyle(dialog: Dialog) {}

    fun updateStyle(view: IDialogView)
}
