/*
 * Callbacks for dialog item selection, confirm and cancel; item data may be null.
 */
package com.vv51.base.dialog

import com.vv51.base.dialog.data.ItemData

interface IOnDialogClickListener {
    fun onItemClick(position: Int, itemData: ItemData?)
    fun onConfirm()
    fun onCancel()
}
