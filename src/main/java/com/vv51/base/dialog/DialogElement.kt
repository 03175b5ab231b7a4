/*
 * Groups nullable dialog data, style and view; the view is private yet still counts in equals and
 * copy.
 */
package com.vv51.base.dialog

import com.vv51.base.dialog.data.BaseDialogData
import com.vv51.base.dialog.style.IDialogStyle
import com.vv51.base.dialog.view.IDialogView

data class DialogElement(
    var mDialogData: BaseDialogData? = null,
    var mDialogStyle: IDialogStyle? = null,
    private var mDialogView: IDialogView? = null
)
