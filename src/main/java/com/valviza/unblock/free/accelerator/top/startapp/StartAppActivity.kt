/*
 * Shows a searchable list of the device's installed apps, and each app can be launched from its
 * row. initView loads the list off the main thread through an Rx chain. The chain drops apps whose
 * names contain "vpn" and moves apps named in the remote config's app list to the top. The result
 * is stored in mAppList and handed to a StartAppAdapter. Each search filters mAppList into a fresh
 * adapter, and onDestroy cancels the load subscription.
 */
package com.valviza.unblock.free.accelerator.top.startapp

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication
import com.valviza.unblock.free.accelerator.top.BaseFragmentActivity
import com.valviza.unblock.free.accelerator.top.R
import com.valviza.unblock.free.accelerator.top.databinding.ActivityStartAppBinding
import com.valviza.unblock.free.accelerator.top.firebase.analytics.AnalyticsHelper
import com.valviza.unblock.free.accelerator.top.repository.datasource.http.Conf
import com.valviza.unblock.free.accelerator.top.util.AppManagerUtil
import com.valviza.unblock.free.accelerator.top.util.RsrcsUtils
import com.belvetec.ang.dto.AppInfo
import androidx.recyclerview.widget.LinearLayoutManager
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class StartAppActivity : BaseFragmentActivity() {
    private lateinit var mBinding: ActivityStartAppBinding
    private var mAdapter: StartAppAdapter? = null
    /**
     * Lazy, so it is first resolved inside isSortTopApp, which runs in the map step on the io
     * thread.
     */
    private val mConfig by lazy {
         AcceleratorApplication.getInstance().serviceFactory.getServiceProvider(Conf::class.java)
    }

    /**
     * Full filtered list from the load, and every search filters from it rather than from what is
     * on screen. It is null until the load emits.
     */
    private var mAppList: MutableList<AppInfo>? = null

    /**
     * Kept so that onDestroy can cancel a load that is still running.
     */
    private var mLoadSubscription: Subscription? = null

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityStartAppBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        initView()
    }

    private fun initView() {
        // The layout's own look is the dark one, so only the light theme needs views recolored
        // here.
        if(!AcceleratorApplication.getInstance().isThemeDark){
            applyWhiteStyle()
        }
        mBinding.actionbarLayout.tvTitle.text = RsrcsUtils.getString(R.string.start_app_hint)

        mBinding.actionbarLayout.ivBack.setOnClickListener {
            finish()
        }

        mBinding.recyclerView.layoutManager = LinearLayoutManager(this)

        val scObservable = AppManagerUtil.rxLoadLocalAppList(this)
        // Example: "Chrome", "My VPN", "Maps" with Maps on the config list gives [Maps, Chrome].
        // Several listed apps end up in reverse load order, because each one is inserted at index
        // 0.
        val smObservable =
            scObservable.map { appInfoList: ArrayList<AppInfo> ->
                val virtualAppInfoList: MutableList<AppInfo> = ArrayList()
                for (appInfo in appInfoList) {
                    // Lowercasing makes the check ignore case, so "Free VPN" and "vpnTool" are
                    // both dropped.
                    if (appInfo.appName.lowercase().contains("vpn")) {
                        continue
                    }
                    if (isSortTopApp(appInfo.packageName)) {
                        virtualAppInfoList.add(0, appInfo)
                        continue
                    }
                    virtualAppInfoList.add(appInfo)

                }
                virtualAppInfoList
            }

        // The map work runs on io, and the adapter is attached on the main thread where views may
        // be touched.
        mLoadSubscription = smObservable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                mAppList = it
                mAdapter = StartAppAdapter(it, this)
                mBinding.recyclerView.adapter = mAdapter
            }

        mBinding.etSearch.setOnEditorActionListener { t, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val imm: InputMethodManager =
                    t.context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // The query is uppercased here and each name is uppercased in searchAction, so
                // matching ignores case.
                searchAction(t.text.toString().uppercase())
                true
            } else {
                false
            }

        }

        mBinding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Filters on every edit, so the search key mostly serves to hide the keyboard.
            override fun afterTextChanged(s: Editable?) {
                searchAction(s.toString().uppercase())
            }
        })

    }

    private fun applyWhiteStyle() {
        val bgColor = RsrcsUtils.getColor(R.color.white)
        mBinding.llStartAppContainer.setBackgroundColor(bgColor)
        mBinding.llStartAppSearch.setBackgroundResource(R.drawable.bg_start_app_search_white)
        // title 文字颜色
        mBinding.actionbarLayout.tvTitle.setTextColor(RsrcsUtils.getColor(R.color.color_222222))
        mBinding.ivStartAppSearch.setImageResource(R.drawable.ui_openvpn_icon_globalsearch_sun_nor)
        mBinding.etSearch.setTextColor(RsrcsUtils.getColor(R.color.color_666666))
        mBinding.etSearch.setHintTextColor(RsrcsUtils.getColor(R.color.color_666666))
        mBinding.actionbarLayout.ivBack.setImageResource(R.drawable.co_return_icon_blackreturn_nor_white)
    }

    /**
     * Linear scan of the config's package list on each call. It returns false when the config, its
     * bean, result or list is null.
     */
    private fun isSortTopApp(packageName: String): Boolean {
        mConfig?.let {
            it.configBean?.let {bean ->
                bean.result?.appList?.forEach {sortPackageName ->
                    if (sortPackageName == packageName) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Substring match, so "CHR" finds "Chrome". Empty text shows every app. Before the load
     * finishes mAppList is null, and the list shown is empty.
     */
    private fun searchAction(str: String) {
        val appInfoList = ArrayList<AppInfo>()
        if(TextUtils.isEmpty(str)) {
            mAppList?.run {
                for(appInfo in this) {
                    appInfoList.add(appInfo)
                }
            }
        }else {
            mAppList?.run {
                for(appInfo in this) {
                    val sortName = appInfo.appName.uppercase()
                    if(sortName.indexOf(str) >= 0) {
                        appInfoList.add(appInfo)
                    }
                }
            }
        }
        // A new adapter is built for each search instead of updating the old one.
        mAdapter = StartAppAdapter(appInfoList, this)
        mBinding.recyclerView.adapter = mAdapter
        mAdapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        // Cancels the load so it cannot deliver into a destroyed activity's views.
        mLoadSubscription?.unsubscribe()
        super.onDestroy()
    }

    /**
     * Called by StartAppAdapter's enter button just before the app is launched.
     */
    fun reportStartApp(appName: String) {
        val mHashMap: HashMap<String, String> = hashMapOf("name" to  appName)
        AnalyticsHelper.reportViewClickEvent("cont", "into", mHashMap)

    }
}
