/*
 * Shows a centered rating dialog that an outside tap cannot close. On confirm, it compares the
 * star rating with the manager's market threshold. High ratings open Google Play and send a scored
 * notification, and low ones open the support group; the dialog then dismisses. Cancel only
 * dismisses. The binding is created in onCreateView and used by initView, which runs from
 * onViewCreated.
 */
package org.telegram.ui.grade

import android.app.Dialog
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.valviza.unblock.free.accelerator.top.dialog.BaseCenterDialogFragment
import com.valviza.unblock.free.accelerator.top.util.RsrcsUtils
import com.draravio.kangaroo.logger.Logger
import org.telegram.messenger.R
import org.telegram.messenger.databinding.DialogGradeContentBinding

class GradeDialogFragment : BaseCenterDialogFragment() {
    /**
     * Nullable because the binding exists only after onCreateView; the !! uses below assume the
     * view has been created.
     */
    private var mBinding: DialogGradeContentBinding? = null
    private val mLogger: Logger = Logger.createOnlineDebugLogger("GradeDialogFragment")

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return createCenterDialog()
    }

    override fun getTheme(): Int {
        return R.style.FullscreenNoTitleDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = DialogGradeContentBinding.inflate(inflater)
        return mBinding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An outside tap no longer closes the dialog, so the buttons dismiss it.
        dialog?.setCanceledOnTouchOutside(false)
        initView()
    }

    private fun initView() {
        // Runs once, before the first draw, after the title text is laid out. Four or more lines
        // shrink the text to 15dp, and the listener then removes itself so it does not run on
        // every frame.
        mBinding!!.tvPraiseTitle.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (mBinding!!.tvPraiseTitle.lineCount >= 4) {
                    mBinding!!.tvPraiseTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                }
                mBinding!!.tvPraiseTitle.viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }
        })
        mBinding!!.tvPraiseTitle.text = RsrcsUtils.getString(R.string.dialog_grade_content)
        mBinding!!.tvPraiseCancel.text = RsrcsUtils.getString(R.string.no_thanks)
        mBinding!!.tvPraiseStart.text = RsrcsUtils.getString(R.string.text_rate_us)
        mBinding!!.tvPraiseStart.setOnClickListener {
            context?.also {
                val instance = RaiseGradeManager.getInstance()
                mLogger.i("grade " + mBinding!!.ratingBar.rating)
                // The float rating is compared with the threshold: with a threshold of 5, 4.5
                // stars goes to the support group and 5 stars goes to Google Play.
                if (mBinding!!.ratingBar.rating >= instance.getGradeForMarket()) {
                    instance.startGooglePlay(it)
                    RaiseGradeHttpHelper.notifyScored()
                } else {
                    instance.startSupportGroup(it)
                }
            }
            // Dismisses whether or not a context was attached.
            dismiss()
        }
        mBinding!!.tvPraiseCancel.setOnClickListener { dismiss() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): GradeDialogFragment {
            val fragment = GradeDialogFragment()
            return fragment
        }
    }
}
