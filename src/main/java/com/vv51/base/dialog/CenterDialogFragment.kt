/*
 * Centered dialog fragment whose fallbacks are empty-text data, DialogStyleA1 and DialogViewA1,
 * supplied through the base class hooks.
 */
package com.vv51.base.dialog

import com.vv51.base.dialog.data.BaseDialogData
import com.vv51.base.dialog.style.DialogStyleA1
import com.vv51.base.dialog.style.IDialogStyle
import com.vv51.base.dialog.view.DialogViewA1
import com.vv51.base.dialog.view.IDialogView

class CenterDialogFragment: BaseCenterDialogFragment() {
    override fun getDefaultData(): BaseDialogData = BaseDialogData("")
    override fun getDefaultStyle(): IDialogStyle = DialogStyleA1()
    override fun getDefaultView(): IDialogView = DialogViewA1()
}
