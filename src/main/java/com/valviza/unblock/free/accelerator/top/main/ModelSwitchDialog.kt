/*
 * Shows a bottom sheet where the user picks per-app proxying or global proxying, and can open the
 * per-app list editor. onCreateView inflates the binding into mBinding, then onViewCreated calls
 * initView, which restyles for the light theme, wires the clicks and loads mModel from the stored
 * mode. mModel holds the on-screen state: each option click writes it and the stored global flag
 * together, and its observer flips the two check icons so that exactly one is selected. initView
 * depends on mBinding, so it must stay after onCreateView in the lifecycle.
 */
package com.valviza.unblock.free.accelerator.top.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication
import com.valviza.unblock.free.accelerator.top.R
import com.valviza.unblock.free.accelerator.top.databinding.DialogModelSwitchBinding
import com.valviza.unblock.free.accelerator.top.firebase.analytics.AnalyticsHelper
import com.valviza.unblock.free.accelerator.top.proxyapp.ProxyAppActivity
import com.valviza.unblock.free.accelerator.top.util.RsrcsUtils
import com.belvetec.ang.util.MmkvManager
import com.vv51.base.util.ViewUtil

class ModelSwitchDialog : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView; because it is lateinit, reading it before that throws.
     */
    private lateinit var mBinding: DialogModelSwitchBinding

    /**
     * True means the per-app option is shown as selected and false means global; only the observer
     * in initView turns it into icon state.
     */
    private val mModel: MutableLiveData<Boolean> by lazy { MutableLiveData() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate, before the dialog is built, so that the no-title style and theme are
        // used when the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.modelDialogFragment)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent; the dialog attaches the root view itself.
        val binding = DialogModelSwitchBinding.inflate(layoutInflater).also {
            mBinding = it
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // The light drawables and colors are applied only when the app is not in dark theme;
        // otherwise the layout's own resources stay.
        if(!AcceleratorApplication.getInstance().isThemeDark()) {
            applyWhiteStyle()
        }
        mBinding.ivClose.setOnClickListener {
            // 关闭弹窗
            dismiss()
        }

        // Per-app option: stores the mode as not global, in the same step as the on-screen
        // selection.
        mBinding.llAppLayout.setOnClickListener {
            // 选择应用代理
            AnalyticsHelper.reportViewClickEvent("mode","open")
            mModel.value = true
            MmkvManager.setServerSelectGlobal(false)
        }
        mBinding.tvEdit.setOnClickListener {
            // Ignores a tap that comes within 600 ms of the previous one, so the activity is not
            // started twice.
            if (ViewUtil.isFastDoubleClick(mBinding.tvEdit, 600L)) {
                return@setOnClickListener
            }
            // 应用代理页面
            AnalyticsHelper.reportViewClickEvent("mode","edit")
            // Skipped when the fragment is detached and context is null.
            context?.apply {
                val intent = Intent(context, ProxyAppActivity::class.java)
                startActivity(intent)
            }
        }
        mBinding.llGlobalLayout.setOnClickListener {
            // 全部代理
            mModel.value = false
            MmkvManager.setServerSelectGlobal(true)
        }
        // Registered before the initial value is set below, so loading the stored mode updates the
        // icons at once; for example, true selects ivAppSelect and clears ivGlobalSelect.
        mModel.observeForever {
            mBinding.ivAppSelect.isSelected = it
            mBinding.ivGlobalSelect.isSelected = !it
        }
        // Loads the persisted mode each time the view is created, so the dialog opens showing the
        // current setting.
        mModel.value = MmkvManager.getSeverProxyModel()
    }
    /**
     * Swaps each themed background, text color and icon for its light variant; it changes no
     * selection state.
     */
    private fun applyWhiteStyle() {
        mBinding.llModeSwitchContainer.setBackgroundResource(R.drawable.bg_main_model_switch_white)
        mBinding.tvModeSwitchTitle.setTextColor(RsrcsUtils.getColor(R.color.color_222222))
        mBinding.ivClose.setImageResource(R.drawable.ui_openvpn_icon_close_sun_nor)

        mBinding.llAppLayout.setBackgroundResource(R.drawable.bg_main_model_switch_menu_white)
        mBinding.tvModeAppContent.setTextColor(RsrcsUtils.getColor(R.color.color_222222))
        mBinding.tvModeAppNotice.setTextColor(RsrcsUtils.getColor(R.color.color_999999))
        mBinding.tvEdit.setTextColor(RsrcsUtils.getColor(R.color.white))
        mBinding.tvEdit.setBackgroundResource(R.drawable.bg_switch_model_edit_action_white)
        mBinding.ivAppSelect.setImageResource(R.drawable.selector_model_switch_select_white)
        mBinding.ivModeAppIcon.setImageResource(R.drawable.ui_homepage_icon_smart_nor_white)

        mBinding.llGlobalLayout.setBackgroundResource(R.drawable.bg_main_model_switch_menu_white)
        mBinding.tvModeGlobalContent.setTextColor(RsrcsUtils.getColor(R.color.color_222222))
        mBinding.tvModeGlobalNotice.setTextColor(RsrcsUtils.getColor(R.color.color_999999))
        mBinding.ivGlobalSelect.setImageResource(R.drawable.selector_model_switch_select_white)
        mBinding.ivGlobalAppIcon.setImageResource(R.drawable.ui_homepage_icon_overallsituation_white)
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
