/*
 * Routing-provider service that maps an integer type to a dialog item view, or null.
 */
package com.vv51.base.dialog

import com.alibaba.android.arouter.facade.template.IProvider
import com.vv51.base.dialog.view.IDialogItemView

interface IDialogViewService: IProvider {
    fun getDialogItemView(type: Int): IDialogItemView?
}
