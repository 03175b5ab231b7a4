/*
 * Shows the installed apps as a list of switches for choosing which apps go through the proxy,
 * with a search box that filters by name. initView loads the app list off the main thread and
 * marks each app against the saved proxy set from MmkvManager. It then sorts the list and hands it
 * to a ProxyAppAdapter. mAppList keeps that full list so searchAction can build a filtered adapter
 * from it. Switch toggles in the adapter write back to MmkvManager and call reportProxyApp. The
 * load subscription is cancelled in onDestroy.
 */
package com.valviza.unblock.free.accelerator.top.proxyapp

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication
import com.valviza.unblock.free.accelerator.top.BaseFragmentActivity
import com.valviza.unblock.free.accelerator.top.R
import com.valviza.unblock.free.accelerator.top.databinding.ActivityProxyAppBinding
import com.valviza.unblock.free.accelerator.top.firebase.analytics.AnalyticsHelper
import com.valviza.unblock.free.accelerator.top.util.AppManagerUtil
import com.valviza.unblock.free.accelerator.top.util.RsrcsUtils
import com.belvetec.ang.dto.AppInfo
import com.belvetec.ang.dto.AppInfoBean
import com.belvetec.ang.util.MmkvManager
import java.text.Collator
import java.util.Locale
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ProxyAppActivity : BaseFragmentActivity() {

    private lateinit var mBinding: ActivityProxyAppBinding

    /**
     * Full loaded and sorted list. It stays null until the load finishes, so a search made before
     * then shows an empty list.
     */
    private var mAppList: List<AppInfo>? = null

    private var mAdapter: ProxyAppAdapter? = null

    private var mLoadSubscription: Subscription? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityProxyAppBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        initView()
    }

    private fun initView() {
        if(!AcceleratorApplication.getInstance().isThemeDark()){
            applyWhiteStyle()
        }

        mBinding.actionbarLayout.tvTitle.text = RsrcsUtils.getString(R.string.model_switch_app_title)
        mBinding.actionbarLayout.ivBack.setOnClickListener { finish() }

        mBinding.recyclerView.layoutManager = LinearLayoutManager(this)

        // The saved set is read once, before the load starts, and the background map step uses
        // this snapshot.
        val mAppMutableSet = getProxyAppSet()
        mLoadSubscription = AppManagerUtil.rxLoadLocalAppList(this)
            .subscribeOn(Schedulers.io())
            .map {
                // With saved proxy apps, each app is flagged 1 if its package name is in the set,
                // else 0, and selected apps move to the front. For example, flags [0,1,0] become
                // [1,0,0]. sortedWith is stable, so apps keep their loaded order within each
                // group.
                if (mAppMutableSet.isNotEmpty()) {
                    it.forEach { mApp ->
                        var index = -1
                        for (proxyApp in mAppMutableSet) {
                            if (proxyApp.packageName == mApp.packageName) {
                                index = 1
                                break
                            }
                        }
                        if (index == -1) {
                            mApp.setSelected(0)
                        } else {
                            mApp.setSelected(1)
                        }
                    }
                    it.sortedWith { o1, o2 ->
                        if (o1.isSelected > o2.isSelected) {
                            -1
                        } else if (o1.isSelected == o2.isSelected) {
                            0
                        } else {
                            1
                        }
                    }
                } else {
                    // With no saved apps, the list is sorted by app name using the default
                    // locale's Collator instead of by selection.
                    val collator = Collator.getInstance()
                    it.sortedWith(Comparator { o1, o2 ->
                        collator.compare(o1.appName, o2.appName)
                    })

                }


            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Runs on the main thread and replaces both the stored full list and the adapter.
                mAppList = it
                mAdapter =  ProxyAppAdapter(it,this)
                mBinding.recyclerView .adapter = mAdapter
            }

        mBinding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The query and the app names are both uppercased with Locale.ROOT, so matching
                // ignores case the same way whatever the device locale.
                val value = s.toString().uppercase(Locale.ROOT)
                searchAction(value)
            }
        })

        // The search key hides the keyboard and runs the same search as typing does. Returning
        // true marks the action as handled.
        mBinding.etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                (v.context.getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(
                    0,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
                val value = v.text.toString().uppercase(Locale.ROOT)
                searchAction(value)
                true
            } else false
        }
    }

    private fun applyWhiteStyle() {
        mBinding.llProxyAppContainer.setBackgroundColor(RsrcsUtils.getColor(R.color.white))
        mBinding.actionbarLayout.tvTitle.setTextColor(RsrcsUtils.getColor(R.color.color_222222))
        mBinding.actionbarLayout.ivBack.setImageResource(R.drawable.co_return_icon_blackreturn_nor_white)
        mBinding.ivProxyAppSearch.setImageResource(R.drawable.ui_openvpn_icon_globalsearch_sun_nor)
        mBinding.etSearch.setTextColor(RsrcsUtils.getColor(R.color.color_666666))
        mBinding.etSearch.setHintTextColor(RsrcsUtils.getColor(R.color.color_666666))
        mBinding.llProxySearchContainer.setBackgroundResource(R.drawable.bg_start_app_search_white)

    }

    /**
     * Builds a new list and a new adapter on each call. An empty query copies the full list.
     * Otherwise it keeps apps whose uppercased name contains the query anywhere, so "CHR" keeps
     * "Chrome".
     */
    private fun searchAction(value: String) {
        val mAppInfoList: MutableList<AppInfo> = ArrayList()
        if (TextUtils.isEmpty(value)) {
            mAppList?.let {
                for (appinfo in it) {
                    mAppInfoList.add(appinfo)
                }
            }

        } else {
            mAppList?.let {
                for (appinfo in it) {
                    // Every app needs a name here, because a null name throws at this point.
                    val app = appinfo.getAppName()!!.uppercase(Locale.ROOT)
                    if (app.indexOf(value) >= 0) {
                        mAppInfoList.add(appinfo)
                    }
                }
            }

        }

        mAdapter =  ProxyAppAdapter(mAppInfoList,this)
        mBinding.recyclerView .adapter = mAdapter
        mAdapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        // Stops the background load so its subscriber does not set an adapter on views after the
        // activity is destroyed.
        mLoadSubscription?.unsubscribe()
        super.onDestroy()
    }

    private fun getProxyAppSet(): List<AppInfoBean> {
        return MmkvManager.getProxyAppSet()
    }
    /**
     * Called by the adapter on every switch toggle. It sends a "mode" click event with "open" or
     * "close" and the app name.
     */
    fun reportProxyApp(isOpen:Boolean,appName:String){
        val mValue = HashMap<String, String>()
        mValue["name"] = appName
        AnalyticsHelper.reportViewClickEvent("mode",if(isOpen) "open" else "close" , mValue)

    }
}
