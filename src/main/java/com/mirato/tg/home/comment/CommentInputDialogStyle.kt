/*
 * Dialog style that applies the bottom input theme and then, after the base style update, sets the
 * window's soft input mode to the value passed in.
 */
package com.mirato.tg.home.comment

import android.app.Dialog

import com.vv51.base.R
import com.vv51.base.dialog.style.BaseDialogStyle

class CommentInputDialogStyle(private val softInputMode: Int) : BaseDialogStyle() {

    override fun getTheme(): Int? {
        return R.style.BottomInputDialogStyle
    }

    override fun updateDialogStyle(dialog: Dialog) {
        super.updateDialogStyle(dialog)
        val window = dialog.window
        // With no window yet, the soft input mode is left unset.
        window?.setSoftInputMode(softInputMode)
    }

}
