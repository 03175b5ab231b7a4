/*
 * Service registered under an ARouter path that picks the row view for a dialog item by its type:
 * type 2 gives the report row, and any other type gives the default row.
 */
package com.mirato.tg.home.page.report

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.vv51.base.dialog.IDialogViewService
import com.vv51.base.dialog.view.DialogItemViewA3
import com.vv51.base.dialog.view.IDialogItemView

@Route(path = "/home/dialog_service")
class DialogViewService : IDialogViewService {
    override fun init(context: Context) {
    }

    override fun getDialogItemView(type: Int): IDialogItemView {
        return when (type) {
            2 -> {
                DialogItemViewReport()
            }
            else -> {
                DialogItemViewA3()
            }
        }
    }


}
