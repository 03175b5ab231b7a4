/*
 * Contract for styling one list row, given its index and the total row count.
 */
package com.vv51.base.dialog.style

import com.vv51.base.dialog.view.IDialogItemView

/**
 * Item样式
 */
interface IDialogItemStyle {
    fun updateStyle(dialogItemView: IDialogItemView, index: Int, count: Int)
}
