/*
 * Shows the VPN connect panel as a bottom sheet and keeps it in step with the connection state
 * shared through V2RayConnectHelper. A tap on the connect button runs connectAction, which either
 * stops a live connection or gets VPN consent and then starts V2Ray through the view model. Each
 * value of the connect-state LiveData is replayed into updateConnectSate, which switches the
 * animation, the texts and which rows are shown. While connecting, a second LiveData of sub-steps
 * moves a disabled seek bar to 30, 60 and 100, and reaching 100 marks the connection complete. The
 * binding is created in onCreateView and every helper dereferences it with !!, so none of them may
 * run before that.
 */
package com.valviza.unblock.free.accelerator.top.main

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.Toast

import com.dalbemex.logger.Logger
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication
import com.valviza.unblock.free.accelerator.top.BuildConfig
import com.valviza.unblock.free.accelerator.top.R
import com.valviza.unblock.free.accelerator.top.about.AboutActivity
import com.valviza.unblock.free.accelerator.top.databinding.ActivityMainBinding
import com.valviza.unblock.free.accelerator.top.dialog.ForbiddenDialog
import com.valviza.unblock.free.accelerator.top.dialog.PraiseDialog
import com.valviza.unblock.free.accelerator.top.firebase.analytics.AnalyticsHelper
import com.valviza.unblock.free.accelerator.top.language.LanguageSetActivity
import com.valviza.unblock.free.accelerator.top.main.ui.DebugViewHelper
import com.valviza.unblock.free.accelerator.top.mmkv.MmKvManagerXpn
import com.valviza.unblock.free.accelerator.top.repository.entities.http.ServerConfigListBean
import com.valviza.unblock.free.accelerator.top.stat.StatisticsUtil
import com.valviza.unblock.free.accelerator.top.util.BottomSheetHeightControl
import com.valviza.unblock.free.accelerator.top.util.LanguageUtil
import com.valviza.unblock.free.accelerator.top.util.RsrcsUtils
import com.valviza.unblock.free.accelerator.top.v2ray.V2RayConnectHelper
import com.valviza.unblock.free.accelerator.top.vip.VipLoginActivity
import com.belvetec.ang.dto.AppInfo
import com.belvetec.ang.dto.VipAccount
import com.belvetec.ang.util.MessageUtil
import com.belvetec.ang.util.Utils
import com.vv51.base.ApplicationHolder
import com.vv51.base.util.ViewUtil

import me.drakeet.support.toast.ToastCompat

/**
 * Also acts as the server picker's listener, so a line chosen in ServerSelectFragment comes back
 * through onServerChanged.
 */
class XpnConnectFragment : BottomSheetDialogFragment(), ServerSelectFragment.IOnServerSelectListener {
    private val mLogger: Logger = Logger.createOnlineDebugLogger(XpnConnectFragment::class.java)

    /**
     * Built directly with the application object rather than obtained from a provider, so each
     * fragment instance has its own view model.
     */
    private val mViewModel: MainViewModel = MainViewModel(ApplicationHolder.getApplicationLike())
    private var mBinding: ActivityMainBinding? = null

    /**
     * Last connecting sub-step this fragment has acted on; repeated values of the shared sub-step
     * LiveData are dropped by comparing against it.
     */
    private var mConnectingState = 0
    private var mModelSwitchDialog: ModelSwitchDialog? = null
    private var mVipAccount: VipAccount? = null
    /**
     * Chosen once, on first access in onCreateView, from the theme flag; a later theme change does
     * not swap the style of an existing fragment.
     */
    private val mPageStyle: IConnectPageStyle by lazy {
        if (AcceleratorApplication.getInstance().isThemeDark) ConnectStyleBlack() else ConnectStyleWhite()
    }

    private var mConnectLayoutHeightLast = 0
    /**
     * Ignored while the state is starting, in progress or stopping, so repeated taps during a
     * transition do nothing; from the complete state it disconnects, from any other state it
     * connects.
     */
    private fun connectAction() {
        mLogger.i("connectAction " + V2RayConnectHelper.getConnectState().value)
        // The over-time and forbidden checks come first, so a blocked user only sees a toast and
        // the connection state is left untouched.
        if (XpnCloseManager.instance.mIsOverTime) {
            ToastCompat.makeText(
                AcceleratorApplication.getApplicationLike(),
                R.string.connect_not_login,
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        if (InitMainHttp.isForbidden()) {
            ToastCompat.makeText(
                AcceleratorApplication.getApplicationLike(),
                R.string.forbidden,
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        if (!V2RayConnectHelper.isConnectStateStartIng() && !V2RayConnectHelper.isConnectStateIng() && !V2RayConnectHelper.isConnectStateStopIng()) {
            mLogger.i("connectAction")
            if (V2RayConnectHelper.isConnectStateComplete()) {
                // Disconnecting stops the service and reports the click; the UI then follows the
                // state LiveData rather than being updated here.
                Utils.stopVService(ApplicationHolder.getApplicationLike())
                AnalyticsHelper.reportViewClickEvent("cont", "close")
                AnalyticsHelper.reportClickDisconnectVpnEvent()
                V2RayConnectHelper.mConnectClickListener?.onClick(false)
            } else {
                AnalyticsHelper.reportViewClickEvent("home", "open")
                V2RayConnectHelper.mConnectClickListener?.onClick(true)
                AnalyticsHelper.reportClickConnectVpnEvent()
                // VpnService.prepare returns null when consent is already held, so the start
                // happens at once; otherwise the system consent screen is launched.
                val intent = VpnService.prepare(ApplicationHolder.getApplicationLike())
                if (intent == null) {
                    onVpnPermissionGranted()
                } else {
                    // Launched from the host activity, so its answer goes to the activity's
                    // onActivityResult, not to this fragment's, and the activity has to call
                    // onVpnPermissionGranted.
                    activity?.startActivityForResult(intent, VPN_REQUEST_CODE)
                }
            }
        } else {
            mLogger.i("connectAction:ing")
        }
    }

    /**
     * Starts the connection once the VPN consent is there: at once, or from the host activity's
     * result of the consent screen.
     */
    fun onVpnPermissionGranted() {
        // The sub-step is reset to 0 before the start, so the connecting observer does not see a
        // value left over from an earlier attempt.
        V2RayConnectHelper.setConnectingState(0)
        V2RayConnectHelper.setConnectState(5)
        // Consent is stored before startV2Ray runs.
        MmKvManagerXpn.CONFIG.setVpnPermission(true)
        startV2Ray()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The language is applied before inflation, so the strings in the layout are resolved in
        // the chosen locale.
        LanguageUtil.setLanguage(resources)
        // The VIP account, if any, is kept only to be passed on to the login screen.
        mVipAccount = arguments?.getParcelable(VIP_DATA)
        mBinding = ActivityMainBinding.inflate(layoutInflater)
        // The style fills the views before initView, which reads the same style for the switch
        // colours.
        mPageStyle.fillView(mBinding!!)
        initView()
        checkIsForbiddenFirst()
        return mBinding!!.root
    }

    override fun onStart() {
        super.onStart()
        // The sheet's container gets a transparent background so that only the inflated layout is
        // seen, and its height is set from 544 dp converted to pixels.
        val parent: View = view?.parent as View
        parent.setBackgroundColor(Color.TRANSPARENT)
        val heightControl = BottomSheetHeightControl()
        heightControl.calculateHeight(
            this, RsrcsUtils.dip2px(
                context, 544f
            )
        )
    }

    private fun checkIsForbiddenFirst() {
        // A forbidden user, as the bootstrap reports it, is stopped by the blocking dialog.
        InitMainHttp.mIsForbidden.observe(this) { isForbidden ->
            if (isForbidden) {
                ForbiddenDialog().show(childFragmentManager, "ForbiddenDialog")
            }
        }
        setupViewModelObserver()
        mViewModel.continueInit()
        // The direct call draws the current state at once; 0 is used when the LiveData has no
        // value yet.
        updateConnectSate(V2RayConnectHelper.getConnectState().value ?: 0)
    }


    private fun setupViewModelObserver() {
        V2RayConnectHelper.getConnectState().observe(this) {
            updateConnectSate(
                it
            )
        }
        mViewModel.startListenBroadcast()
    }

    /**
     * Only states 0 (idle), 1 (connecting) and 3 (complete) change the UI; any other value, such
     * as the 5 set before a start, leaves the screen as it is.
     */
    private fun updateConnectSate(connectState: Int) {
        mLogger.i("connect_state=$connectState")
        if (connectState == 0) {
            // Idle and complete both cancel the connecting timeout that state 1 posts, so the
            // timeout can only fire while a connection is under way.
            MainViewModelHelper.removeConnectIngTimeout()
            ConnectAnimationUtil.startStartConnectAnimation(mBinding!!,mPageStyle)
            updateStartAppVisible(false)
            updateSpaceVisible(false)
            updateConnectText(R.string.hint_connect_start)
            // When the user is over time, the idle text is greyed out; the button still reacts,
            // and connectAction shows the toast.
            if (XpnCloseManager.instance.mIsOverTime) {
                updateConnectTextColor(R.color.color_999999)
            } else {
                updateConnectTextColor(mPageStyle.connectColor)
            }
            updateAutoConnectVisible(true)
            updateModelVisibility(true)
            updateServerSelectEnable(true)
            // Runs last so the idle UI is already drawn before a pending restart reconnects.
            restartAction()
        } else if (connectState == 1) {
            MainViewModelHelper.postConnectTimeout()
            ConnectAnimationUtil.startConnectIngAnimation(mBinding!!,mPageStyle)
            updateStartAppVisible(false)
            updateConnectText(R.string.hint_connect_ing)
            updateConnectTextColor(mPageStyle.connectColor)
            updateModelVisibility(true)
            updateAutoConnectVisible(false)
            updateServerSelectEnable(false)
            updateSpaceVisible(false)
            // Entering state 1 swaps the rows for the progress bar and subscribes to the
            // sub-steps.
            connectingLinkLoadState()
        } else if (connectState == 3) {
            MainViewModelHelper.removeConnectIngTimeout()
            updateStartAppIcon()
            ConnectAnimationUtil.startConnectCompleteAnimation(mBinding!!,mPageStyle)
            updateStartAppVisible(true)
            updateConnectText(R.string.hint_connect_complete)
            updateConnectTextColor(mPageStyle.connectColor)
            updateModelVisibility(false)
            updateAutoConnectVisible(true)
            updateServerSelectEnable(true)
            updateSpaceVisible(true)
        }
    }

    /**
     * Hides the line, mode and launch rows, shows the bar at 0 and then maps sub-steps to
     * progress: 1 gives 30, 2 gives 60 and 3 gives 100, and 100 triggers connectingComplete(true)
     * through the seek bar listener; sub-step 5 ends the attempt as failed.
     */
    private fun connectingLinkLoadState() {
        mBinding!!.flConnectHint.visibility = View.VISIBLE
        mBinding!!.tvConnectHint.text = RsrcsUtils.getString(R.string.connect_load_hint)
        mBinding!!.rlSelectLine.visibility = View.INVISIBLE
        mBinding!!.rlSelectModel.visibility = View.INVISIBLE
        mBinding!!.rlStartApp.visibility = View.INVISIBLE
        mBinding!!.sbConnect.visibility = View.VISIBLE
        mBinding!!.sbConnect.progress = 0
        mConnectingState = 0
        V2RayConnectHelper.mConnectingState.observe(this
        ) { integer: Int? ->
            if (integer == null || mConnectingState != integer) {
                mLogger.i("connectingLinkLoadState $integer")
                if (integer == 1) {
                    mConnectingState = integer
                    updateConnectProgress(30)
                    mBinding!!.tvConnectHint.text = RsrcsUtils.getString(R.string.connect_ttl_hint)
                } else if (integer == 2) {
                    mConnectingState = integer
                    updateConnectProgress(60)
                    mBinding!!.tvConnectHint.text =
                        RsrcsUtils.getString(R.string.connect_connect_hint)
                } else if (integer == 3) {
                    mConnectingState = integer
                    updateConnectProgress(100)
                } else if (integer == 5) {
                    // Sub-step 5 does not update mConnectingState, because connectingComplete
                    // removes the observer anyway.
                    connectingComplete(false)
                }
            }
        }
    }

    private fun connectingComplete(b: Boolean) {
        // Unsubscribes first so late sub-step values cannot move the hidden bar; the next entry
        // into state 1 subscribes again.
        V2RayConnectHelper.mConnectingState.removeObservers(this)
        mBinding!!.sbConnect.visibility = View.GONE
        mBinding!!.flConnectHint.visibility = View.GONE
        mBinding!!.rlSelectModel.visibility = View.GONE
        mBinding!!.rlSelectLine.visibility = View.VISIBLE
        // True comes from the bar reaching 100 and moves the shared state to complete; false comes
        // from sub-step 5 and returns it to idle, and the state observer then redraws the screen.
        if (b) {
            V2RayConnectHelper.setConnectState(3)
        } else {
            V2RayConnectHelper.setConnectState(0)
        }
    }

    private fun updateConnectProgress(p: Int) {
        // The animated setProgress overload exists only from API 24; older versions jump straight
        // to the value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mBinding!!.sbConnect.setProgress(p, true)
        } else {
            mBinding!!.sbConnect.setProgress(p)
        }
    }

    private fun updateConnectTextColor(rid: Int) {
        mBinding!!.layoutConnect.tvConnect.setTextColor(RsrcsUtils.getColor(rid))
    }

    private fun updateSpaceVisible(visible: Boolean) {
        mBinding!!.layoutConnect.space.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun updateAutoConnectVisible(visible: Boolean) {
        mBinding!!.rlAutoConnect.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun updateServerSelectEnable(isEnable: Boolean) {
        mBinding!!.rlSelectLine.isEnabled = isEnable
        // A disabled line row is also dimmed to 0.49 alpha so the state is visible.
        mBinding!!.rlSelectLine.alpha = if (isEnable) 1f else 0.49f
    }

    /**
     * A pending restart flag is cleared before connectAction so that reaching idle again does not
     * loop into another restart.
     */
    private fun restartAction() {
        mLogger.i("restartAction " + V2RayConnectHelper.isRestart())
        if (V2RayConnectHelper.isRestart()) {
            V2RayConnectHelper.setRestart(false)
            connectAction()
        }
    }

    /**
     * Old observers are removed before new ones are added, so each completed connection leaves
     * exactly one observer per icon instead of stacking them.
     */
    private fun updateStartAppIcon() {
        mViewModel.updateStartAppIcon()
        mViewModel.mAppInfoFirst.removeObservers(this)
        mViewModel.mAppInoSecond.removeObservers(this)
        mViewModel.mAppInfoFirst.observe(this
        ) { info: AppInfo -> mBinding!!.ivOneAppIcon.setImageDrawable(info.appIcon) }
        mViewModel.mAppInoSecond.observe(this
        ) { info: AppInfo -> mBinding!!.ivTwoAppIcon.setImageDrawable(info.appIcon) }
    }

    private fun updateModelVisibility(visible: Boolean) {
        mBinding!!.rlSelectModel.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun updateStartAppVisible(visible: Boolean) {
        mBinding!!.rlStartApp.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun updateConnectText(rid: Int) {
        mBinding!!.layoutConnect.tvConnect.text = RsrcsUtils.getString(rid)
    }

    private fun testAction() {
    }

    private fun initView() {
        initAutoConnectView()
        // The bar cannot be dragged; only the sub-step observer moves it, because reaching 100
        // completes the connection.
        mBinding!!.sbConnect.isEnabled = false
        // A click toggles the switch with animation; the change listener set in
        // initAutoConnectView stores the new value.
        mBinding!!.switchAutoConnect.setOnClickListener { v: View? ->
            mBinding!!.switchAutoConnect.setChecked(
                !mBinding!!.switchAutoConnect.isChecked,
                true
            )
        }
        mBinding!!.rlMenuPraise.visibility = if (isPraiseMenuVisible) View.VISIBLE else View.GONE
        mBinding!!.layoutConnect.flConnectStateStart.setOnClickListener { v: View? ->
            connectAction()
        }
        // Clicks within 600 ms of the last one are dropped, so a double tap cannot open two
        // pickers.
        mBinding!!.rlSelectLine.setOnClickListener(View.OnClickListener { v: View? ->
            if (ViewUtil.isFastDoubleClick(mBinding!!.rlSelectLine, 600)) {
                return@OnClickListener
            }
            AnalyticsHelper.reportViewClickEvent(
                if (V2RayConnectHelper.isConnectStateStart()) "home" else "cont", "line"
            )
            val fragment: ServerSelectFragment = ServerSelectFragment.newInstance()
            fragment.setSelectListener(this@XpnConnectFragment)
            fragment.show(childFragmentManager, ServerSelectFragment::class.java.name)
        })
        mBinding!!.rlSelectModel.setOnClickListener(View.OnClickListener { v: View? ->
            if (ViewUtil.isFastDoubleClick(mBinding!!.rlSelectModel, 600)) {
                return@OnClickListener
            }
            AnalyticsHelper.reportViewClickEvent("home", "mode")
            mModelSwitchDialog = ModelSwitchDialog()
            mModelSwitchDialog!!.show(childFragmentManager, "mModelSwitchDialog")
        })
        mBinding!!.rlStartApp.setOnClickListener { v: View? ->
            if (ViewUtil.isFastDoubleClick(mBinding!!.rlStartApp, 600)) {
                return@setOnClickListener
            }
            AnalyticsHelper.reportViewClickEvent("cont", "launch")
            mViewModel.startStartAppActivity(activity)
        }
        mBinding!!.rlMenuAbout.setOnClickListener { v: View? ->
            if (ViewUtil.isFastDoubleClick(mBinding!!.rlMenuAbout, 600)) {
                return@setOnClickListener
            }
            AnalyticsHelper.reportViewClickEvent("side", "about")
            closeDrawers()
            startActivity(
                Intent(
                    ApplicationHolder.getApplicationLike(),
                    AboutActivity::class.java
                )
            )
        }
        mBinding!!.rlMenuLanguage.setOnClickListener { v: View? ->
            AnalyticsHelper.reportViewClickEvent("side", "set")
            closeDrawers()
            startActivity(
                Intent(
                    ApplicationHolder.getApplicationLike(),
                    LanguageSetActivity::class.java
                )
            )
        }
        mBinding!!.rlMenuShare.setOnClickListener { v: View? ->
            AnalyticsHelper.reportViewClickEvent("side", "share")
            closeDrawers()
            mViewModel.shareAction(activity)
        }
        mBinding!!.rlMenuPraise.setOnClickListener { v: View? ->
            AnalyticsHelper.reportViewClickEvent("side", "eva")
            closeDrawers()
            PraiseDialog.newInstance(false).show(childFragmentManager, "PraiseDialog")
        }
        mBinding!!.rlMenuService.setOnClickListener { v: View? ->
            if (ViewUtil.isFastDoubleClick(mBinding!!.rlMenuService, 600)) {
                return@setOnClickListener
            }
            AnalyticsHelper.reportViewClickEvent("side", "help")
            closeDrawers()
            mViewModel.openService(activity)
        }
        mViewModel.mSelectServer.observe(this) { bean: ServerConfigListBean.ServerConfigBean? ->
            updateSelectServerName(
                bean
            )
        }
        mBinding!!.tvDrawerLogin.setOnClickListener { v: View? ->
            val intent = Intent(
                ApplicationHolder.getApplicationLike(),
                VipLoginActivity::class.java
            )
            mVipAccount?.let { intent.putExtra(VIP_DATA, it) }
            // The login result comes back under the same request code as VPN consent;
            // onActivityResult tells them apart by result code 10002.
            startActivityForResult(intent, VPN_REQUEST_CODE)
            StatisticsUtil.reportDrawerSignInClick()
        }
        // Dismissing with state loss allowed avoids an exception when the arrow is tapped after
        // the host has saved its state.
        mBinding!!.ivArrowDown.setOnClickListener { v: View? -> dismissAllowingStateLoss() }
        val layoutParams = mBinding!!.navView.layoutParams
        // The navigation view is given half of the screen width.
        layoutParams.width =
            ViewUtil.getScreenWidth(ApplicationHolder.getApplicationLike()) / 2
        mBinding!!.navView.layoutParams = layoutParams
        // In debug builds the debug overlay starts hidden, and its touch listener returns false,
        // so it never consumes touches.
        if (BuildConfig.IS_DEBUG) {
            mBinding!!.debugView.root.visibility = View.GONE
            mBinding!!.debugView.root.setOnTouchListener { v: View?, event: MotionEvent? -> false }
        }
        updateContentLayoutSize()


        // Progress 100 completes the connection whether it was set by code or by the user, because
        // fromUser is not checked.
        mBinding!!.sbConnect.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (progress == 100) {
                    connectingComplete(true)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    private fun updateContentLayoutSize() {
        // The listener stays registered and runs on every layout pass of the content area, so the
        // button is corrected whenever its size changes.
        mBinding!!.flConnectContent.viewTreeObserver.addOnGlobalLayoutListener {
            val connectContent = mBinding!!.flConnectContent
            val measuredHeight = connectContent.measuredHeight
            if (measuredHeight != mConnectLayoutHeightLast) {
                // 尝试设置固定的宽高比例
                val tvSelectLine = mBinding!!.layoutConnect.flConnectStateStart
                val layoutParams1 = tvSelectLine.layoutParams
                // Makes the button square from its height: measured 300 px high and 280 px wide
                // sets the width to 300, and a square button is left alone.
                if (tvSelectLine.measuredWidth != tvSelectLine.measuredHeight){
                    layoutParams1.width = tvSelectLine.measuredHeight
                    tvSelectLine.layoutParams = layoutParams1
                }
            }
        }
    }

    private fun initAutoConnectView() {
        // Only the track colour depends on the page style; the other three colours are fixed.
        mBinding!!.switchAutoConnect.setColors(
            mPageStyle.trackColor,
            R.color.color_53ACE9,
            R.color.white,
            R.color.white,
        )
        mBinding!!.switchAutoConnect.isEnabled = true
        // The stored value is applied without animation before the listener is attached, so the
        // initial set does not write back to storage.
        mBinding!!.switchAutoConnect.setChecked(MmKvManagerXpn.CONFIG.getAutoConnectVpn(), false)
        mBinding!!.switchAutoConnect.setOnCheckedChangeListener { _, isChecked ->
            MmKvManagerXpn.CONFIG.saveAutoConnectVpn(
                isChecked
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        com.vv51.base.stat.StatisticsUtil.reportUserBehaviorVisitPath(XpnConnectFragment::class.java.name)
        showGuideViewIfNeed()
    }

    private fun showGuideViewIfNeed() {
        // The guide is posted so it runs after layout, when the button's position is known; the
        // shown flag is saved at once, before the guide actually appears.
        if (arguments?.getBoolean(NEED_SHOW_GUIDE) == true) {
            mBinding!!.layoutConnect.flConnectStateStart.post {
                showConnectVpnGuide(context)
            }
            MmKvManagerXpn.CONFIG.saveHasShowVpnGuide(true)
        }
    }

    private fun showConnectVpnGuide(context: Context?) {
        // The guide is added to the dialog window's decor view, so it overlays the whole sheet;
        // its callback starts a connection just like a tap on the button.
        val rootView = (dialog?.window?.decorView as ViewGroup)
        VpnGuideManager.showConnectVpnGuide(requireContext(), rootView,
            mBinding!!.layoutConnect.flConnectStateStart
        ) { connectAction() }
    }


    private val isPraiseMenuVisible: Boolean
        get() = mViewModel.isPraiseMenuVisible()

    private fun updateSelectServerName(bean: ServerConfigListBean.ServerConfigBean?) {
        val name = RsrcsUtils.getString(R.string.select_lines_hint)
        // With no server selected the row shows the select-line hint instead of a line name.
        val lineName = if (bean != null) bean.linkName else name
        mBinding!!.tvSelectLine.text = lineName
    }

    private fun startV2Ray() {
        mLogger.i("startV2Ray isRunning " + MessageUtil.isServiceRunning())
        // In debug builds the overlay text is refreshed after each start request.
        mViewModel.startV2Ray(ApplicationHolder.getApplicationLike())
        if (BuildConfig.IS_DEBUG) {
            mBinding!!.debugView.tvDebugStartVpn.text = DebugViewHelper.genStartV2rayDebugText()
        }
    }


    override fun onServerChanged(bean: ServerConfigListBean.ServerConfigBean?) {
        // The selection is stored first, so the name row updates through the mSelectServer
        // observer.
        mViewModel.mSelectServer.setValue(bean)
        // A live connection is stopped when the line changes, so the old line is not left running
        // under the new name.
        if (V2RayConnectHelper.isConnectStateComplete()) {
            V2RayConnectHelper.stopService(
                ApplicationHolder.getApplicationLike()!!,
                true
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mLogger.i("onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 10002 is checked only together with VPN_REQUEST_CODE, which the login screen
        // also uses.
        if (requestCode == VPN_REQUEST_CODE && resultCode == 10002) {
            closeDrawers()
        }
    }

    private fun closeDrawers() {
    }

    companion object {
        /**
         * Also used as the request code when the login screen is started.
         */
        private const val VPN_REQUEST_CODE = 10001
        /**
         * Key used both for the fragment arguments and for the extra passed to the login screen.
         */
        const val VIP_DATA = "vip_data"
        const val ARGS_FROM: String = "from"
        private const val NEED_SHOW_GUIDE = "need_show_guide"

        /**
         * Arguments are set only through this factory; a fragment built another way has no guide
         * flag and no VIP account, and the guide is then skipped.
         */
        fun getInstance(showVpnGuide: Boolean = false): XpnConnectFragment {
            val fragment = XpnConnectFragment()
            val bundle = Bundle()
            bundle.putBoolean(NEED_SHOW_GUIDE, showVpnGuide)
            fragment.arguments = bundle
            return fragment
        }
    }
}
