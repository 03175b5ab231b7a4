/*
 * Dialog content that inflates the report-success layout and passes taps on its confirm button to
 * the dialog's listener.
 */
package com.mirato.tg.personal

import android.view.View
import android.widget.TextView
import com.mirato.tg.personal_space.R
import com.vv51.base.dialog.view.BaseDialogView

class DialogReportSuccessView : BaseDialogView() {
    override fun getLayout(): Int = R.layout.personal_dialog_report_success
    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.dialog_confirm).setOnClickListener {
            // Nothing happens when no listener is set.
            getMOnClickListener()?.onConfirm()
        }
    }
}
