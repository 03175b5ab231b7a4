/*
 * Presents a rating dialog that routes the user by score: five stars opens the share URL in the
 * Play Store app, a lower non-zero score opens a link taken from the remote config, and zero only
 * shows a toast. Both buttons report a click event to analytics, and a non-zero submission calls
 * setPraise on MmKvManagerXpn. newInstance stores whether the dialog was shown automatically,
 * which decides whether cancelling pushes back the next automatic showing.
 */
package com.valviza.unblock.free.accelerator.top.dialog

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.Toast

import com.valviza.unblock.free.accelerator.top.AcceleratorApplication
import com.valviza.unblock.free.accelerator.top.R
import com.valviza.unblock.free.accelerator.top.databinding.DialogPraiseBinding
import com.valviza.unblock.free.accelerator.top.firebase.analytics.AnalyticsHelper
import com.valviza.unblock.free.accelerator.top.main.InitMainHttp
import com.valviza.unblock.free.accelerator.top.mmkv.MmKvManagerXpn
import com.valviza.unblock.free.accelerator.top.util.AppUtil
import com.valviza.unblock.free.accelerator.top.util.Const
import com.valviza.unblock.free.accelerator.top.util.RsrcsUtils

import me.drakeet.support.toast.ToastCompat

class PraiseDialog : BaseCenterDialogFragment() {


    private var mBinding: DialogPraiseBinding? = null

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
    ): View? {
        mBinding = DialogPraiseBinding.inflate(inflater)
        return mBinding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // A drag by the user down to zero is turned into one star, so a zero rating at submit time
        // can only come from a value the user did not set by touch.
        mBinding!!.ratingBar.onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser ->
            //防止评分小于0.5
            if (fromUser && rating == 0f) {
                ratingBar.rating = 1f
            }
        }
        mBinding!!.tvPraiseStart.setOnClickListener {
            val rating = mBinding!!.ratingBar.rating
            // Zero only shows a toast and keeps the dialog open. The analytics event below still
            // runs for all three branches, and setPraise only for a non-zero rating.
            if (rating == 0f) {
                val toast = ToastCompat.makeText(
                    AcceleratorApplication.getApplicationLike(),
                    R.string.praise_toast,
                    Toast.LENGTH_SHORT
                )
                toast.show()
            } else if (rating == 5f) {
                // For example, a rating of 5.0 takes this branch while 4.5 or 1.0 falls to the
                // else branch; jumpGooglePlay also calls setPraise itself.
                jumpGooglePlay()
                dismiss()
            } else {
                jumpTg()
                dismiss()
            }
            AnalyticsHelper.reportViewClickEvent("praise", "praise")
            if (rating != 0f) {
                MmKvManagerXpn.CONFIG.setPraise()
            }
        }
        mBinding!!.tvPraiseCancel.setOnClickListener {
            AnalyticsHelper.reportViewClickEvent("praise", "next")
            // 修改下次展示时间
            if (arguments?.getBoolean(ARGS_IS_AUTO) == true) {
                MmKvManagerXpn.CONFIG.updatePraiseNextShowMultiple()
            }
            dismiss()
        }
    }

    private fun jumpTg() {
        val url: String = InitMainHttp.mConfig?.configBean?.result?.tgGroupAndroid ?: ""
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)

        // The intent is started only when the fragment is attached and some installed activity can
        // handle it; a launch exception is caught and printed rather than escaping the click
        // handler.
        if (activity != null && intent.resolveActivity(activity!!.packageManager) != null) {
            try {
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun jumpGooglePlay() {
        MmKvManagerXpn.CONFIG.setPraise()
        // The Play Store package must be installed; otherwise a toast is shown and no other link
        // is opened.
        if (AppUtil.checkAppInstanced("com.android.vending")) {
            val intent =
                Intent(Intent.ACTION_VIEW).apply {
                    data =
                        Uri.parse(Const.URL.getUrlShare())
                    // Pinning the package makes the view intent open in the Play Store app rather
                    // than in a browser or a chooser.
                    setPackage("com.android.vending")
                }
            startActivity(intent)
        } else {
            Toast.makeText(
                AcceleratorApplication.getApplicationLike(),
                RsrcsUtils.getString(R.string.not_download_gp),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val ARGS_IS_AUTO = "IS_AUTO"
        /**
         * The flag goes into the arguments bundle, which the fragment framework keeps across
         * recreation, unlike a constructor parameter would be.
         */
        fun newInstance(isAuto: Boolean): PraiseDialog {
            val bundle = Bundle()
            bundle.putBoolean(ARGS_IS_AUTO, isAuto)
            val praiseDialog = PraiseDialog()
            praiseDialog.arguments = bundle
            return praiseDialog
        }
    }
}
