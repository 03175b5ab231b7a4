/*
 * Static helpers that build, configure and show a dialog in one call. Each creates a new fragment
 * and assigns the caller's data and style, passing a null style straight through. It shows the
 * fragment under a fixed tag, then runs executePendingTransactions, so the returned dialog is
 * already added to the activity's fragment manager. Only showDialogA2 and showBottomDialog assign
 * a view. Repeated calls add further fragments under the same tag.
 */
package com.vv51.base.dialog

import androidx.fragment.app.FragmentActivity
import com.vv51.base.dialog.data.BaseDialogData
import com.vv51.base.dialog.style.DialogStyleA1
import com.vv51.base.dialog.style.DialogStyleA2
import com.vv51.base.dialog.style.DialogStyleA3
import com.vv51.base.dialog.style.IDialogStyle
import com.vv51.base.dialog.view.DialogViewA2
import com.vv51.base.dialog.view.IDialogView

class DialogFactory {
    companion object{
        fun showDialogA1(activity: FragmentActivity, dialogData: BaseDialogData, style: DialogStyleA1? = null): CenterDialogFragment {
            val dialog = CenterDialogFragment()
            dialog.mDialogData = dialogData
            dialog.mDialogStyle = style
            // show commits asynchronously, so the flush on the next line is what makes the dialog
            // added before return.
            dialog.show(activity.supportFragmentManager, "DialogA1")
            activity.supportFragmentManager.executePendingTransactions()
            return dialog
        }

        fun showDialogA2(activity: FragmentActivity, dialogData: BaseDialogData, style: DialogStyleA2? = null): CenterDialogFragment {
            val dialog = CenterDialogFragment()
            dialog.mDialogData = dialogData
            dialog.mDialogStyle = style
            // Same centered fragment as A1, but with the A2 view set explicitly.
            dialog.mDialogView = DialogViewA2()
            dialog.show(activity.supportFragmentManager, "DialogA2")
            activity.supportFragmentManager.executePendingTransactions()
            return dialog
        }

        fun showDialogA3(activity: FragmentActivity, dialogData: BaseDialogData, style: DialogStyleA3? = null): BottomDialogFragment {
            val dialog = BottomDialogFragment()
            dialog.mDialogData = dialogData
            dialog.mDialogStyle = style
            dialog.show(activity.supportFragmentManager, "DialogA3")
            activity.supportFragmentManager.executePendingTransactions()
            return dialog
        }

        /**
         * The only helper taking nullable data and any style, for caller-supplied views.
         */
        fun showBottomDialog(activity: FragmentActivity, data: BaseDialogData?, dialogView: IDialogView, style: IDialogStyle? = null): BottomDialogFragment {
            val dialog = BottomDialogFragment()
            dialog.mDialogData = data
            dialog.mDialogView = dialogView
            dialog.mDialogStyle = style
            dialog.show(activity.supportFragmentManager, "BottomDialog")
            activity.supportFragmentManager.executePendingTransactions()
            return dialog
        }
    }
}
