package com.vv51.base.dialog

import com.vv51.base.dialog.data.BaseDialogData
import com.vv51.base.dialog.style.DialogStyleA1
import com.vv51.base.dialog.style.IDialogStyle
import com.vv51.base.dialog.view.DialogViewA1
import com.vv51.base.dialog.view.IDialogView

/**
 * Center dialog whose fallbacks are empty data, DialogStyleA1 and DialogViewA1, each getter
 * building a new instance.
 */
class CenterDialogFragment: BaseCenterDialogFragment() {
    override val defaultData: BaseDialogData get() = BaseDialogData("")
    override val defaultStyle: IDialogStyle get() = DialogStyleA1()
    override val defaultView: IDialogView get() = DialogViewA1()
}
