/*
 * Bottom-positioned dialog fragment whose fallbacks are empty-text data, DialogStyleA3 and
 * DialogViewA3, supplied through the base class hooks.
 */
package com.vv51.base.dialog

import com.vv51.base.dialog.data.BaseDialogData
import com.vv51.base.dialog.style.DialogStyleA3
import com.vv51.base.dialog.style.IDialogStyle
import com.vv51.base.dialog.view.DialogViewA3
import com.vv51.base.dialog.view.IDialogView

class BottomDialogFragment: BaseBottomDialogFragment() {
    override fun getDefaultData(): BaseDialogData = BaseDialogData("")
    override fun getDefaultStyle(): IDialogStyle = DialogStyleA3()
    override fun getDefaultView(): IDialogView = DialogViewA3()
}
