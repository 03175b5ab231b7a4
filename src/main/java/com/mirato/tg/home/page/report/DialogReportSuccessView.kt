/*
 * Content of the bottom dialog shown after a report. Tapping the confirm view forwards to the
 * dialog's onConfirm listener, if one is set.
 */
package com.mirato.tg.home.page.report

import android.view.View
import android.widget.TextView

import com.mirato.tg.home.R
import com.vv51.base.dialog.view.BaseDialogView

class DialogReportSuccessView : BaseDialogView() {

    override fun getLayout(): Int {
        return R.layout.dialog_report_success
    }

    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.dialog_confirm).setOnClickListener{
            getMOnClickListener()?.onConfirm()
        }

    }

}
