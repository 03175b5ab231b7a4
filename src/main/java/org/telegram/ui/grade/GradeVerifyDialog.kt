/*
 * Asks the user whether they want to rate the app, inside a centred full-screen dialog. Its titles
 * come from string resources. The rate button opens GradeDialogFragment and closes this dialog;
 * the cancel button only closes it.
 */
package org.telegram.ui.grade

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valviza.unblock.free.accelerator.top.dialog.BaseCenterDialogFragment
import com.valviza.unblock.free.accelerator.top.util.RsrcsUtils
import org.telegram.messenger.R
import org.telegram.messenger.databinding.DialogGradeNoticeBinding

class GradeVerifyDialog : BaseCenterDialogFragment() {

    companion object {
        fun newInstance(): GradeVerifyDialog {
            return GradeVerifyDialog()
        }
    }

    /**
     * Set in onCreateView, so it is null before the view exists and every access goes through safe
     * calls.
     */
    private var mBinding: DialogGradeNoticeBinding? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return createCenterDialog()
    }

    override fun getTheme(): Int {
        return R.style.FullscreenNoTitleDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = DialogGradeNoticeBinding.inflate(inflater)
        // The binding was assigned on the line above, so the assertion cannot fail here.
        return mBinding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the two buttons can close the dialog, not a tap outside it.
        dialog?.setCanceledOnTouchOutside(false)
        initView()
    }

    private fun initView() {
        mBinding?.tvPraiseTitle?.text = RsrcsUtils.getString(R.string.dialog_grade_notice)
        mBinding?.tvPraiseCancel?.text = RsrcsUtils.getString(R.string.no_thanks)
        mBinding?.tvPraiseStart?.text = RsrcsUtils.getString(R.string.text_rate_us)
        mBinding?.tvPraiseStart?.setOnClickListener {
            // The next dialog goes to the parent's fragment manager, not this dialog's child
            // manager, so it stays up after this dialog is dismissed on the following line.
            GradeDialogFragment.newInstance().show(parentFragmentManager, "GradeDialogFragment")
            dismiss()
        }

        mBinding?.tvPraiseCancel?.setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
