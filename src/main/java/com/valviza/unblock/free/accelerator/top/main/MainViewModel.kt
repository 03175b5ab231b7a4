/*
 * Backs the main screen: it exposes LiveData for two randomly picked local apps and the selected
 * server, opens the share, service and start-app screens, and passes connection work to
 * V2RayConnectHelper. updateStartAppIcon loads the app list on an IO thread and posts two distinct
 * picks on the main thread. The praise menu is gated first by the channel strategy, then by a
 * per-country switch list from the server config. onCleared cancels the coroutines of the IO
 * scope.
 */
package com.valviza.unblock.free.accelerator.top.main

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dalbemex.logger.Logger
import com.tencent.mmkv.MMKV
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication
import com.valviza.unblock.free.accelerator.top.R
import com.valviza.unblock.free.accelerator.top.firebase.crashlytics.CrashlyticsManager
import com.valviza.unblock.free.accelerator.top.mmkv.MmKvManagerXpn
import com.valviza.unblock.free.accelerator.top.repository.RepositoryService
import com.valviza.unblock.free.accelerator.top.repository.datasource.http.Conf
import com.valviza.unblock.free.accelerator.top.repository.datasource.http.DataSourceHttpApi
import com.valviza.unblock.free.accelerator.top.repository.entities.http.ServerConfigListBean
import com.valviza.unblock.free.accelerator.top.startapp.StartAppActivity
import com.valviza.unblock.free.accelerator.top.strategy.channel.ChannelStrategyContext
import com.valviza.unblock.free.accelerator.top.util.AppManagerUtil
import com.valviza.unblock.free.accelerator.top.util.Const
import com.valviza.unblock.free.accelerator.top.util.RsrcsUtils
import com.valviza.unblock.free.accelerator.top.v2ray.V2RayConnectHelper
import com.valviza.unblock.free.accelerator.top.web.WebPageActivity
import com.belvetec.ang.dto.AppInfo
import com.belvetec.ang.util.Utils
import com.vv51.base.util.SystemUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class MainViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * These members live in the companion, so every MainViewModel shares them and they outlive any
     * single instance.
     */
    companion object {
        val sSpeedBeanList = HashMap<Int,Int>()
        val sTestSpeedResultCount: MutableLiveData<Int> by lazy{
            MutableLiveData<Int> ()
        }
        val sRequestServerListState by lazy{
            MutableLiveData(0)
        }
    }

    private val mLogger = Logger.createOnlineDebugLogger(MainViewModel::class.java)
    /**
     * Opened in multi-process mode so the same store can be shared across the app's processes.
     */
    private val mainStorage by lazy { MMKV.mmkvWithID("MAIN", MMKV.MULTI_PROCESS_MODE) }
    private val tcpingTestScope by lazy { CoroutineScope(Dispatchers.IO) }
    val mAppInfoFirst by lazy { MutableLiveData<AppInfo>() }
    val mAppInoSecond by lazy { MutableLiveData<AppInfo>() }
    private val mShowPraise by lazy { MutableLiveData<Boolean>() }
    /**
     * Seeded once from selectServer on first access; later changes to the stored selection are not
     * picked up unless a new value is posted.
     */
    val mSelectServer by lazy { MutableLiveData(selectServer) }
    private val mShowUpdateDialog by lazy { MutableLiveData<Int>() }

    //未选择服务器时为 -1
    private val selectServer: ServerConfigListBean.ServerConfigBean?
        get() {
            // A stored id of -1 yields null; any other id is looked up as a server config bean.
            val serverNetSelect = MmKvManagerXpn.SERVER.getServerNetSelect()
            return if (serverNetSelect == -1) null else MmKvManagerXpn.SERVER.getServerConfigBeanById(serverNetSelect)
        }

    private val mConfig by lazy {
        AcceleratorApplication.getInstance().getServiceFactory()
            .getServiceProvider(Conf::class.java)
    }
    private val mDataSourceHttpApi by lazy {
        AcceleratorApplication.getInstance().getServiceFactory()
            .getServiceProvider(RepositoryService::class.java)
            .getDataSource(DataSourceHttpApi::class.java)
    }


    /**
     * 开始监听广播
     */
    fun startListenBroadcast() {
        V2RayConnectHelper.registerBroadcast()
    }

    override fun onCleared() {
        super.onCleared()
        // cancelChildren stops running jobs but leaves the scope's own Job active, so the scope
        // itself is not cancelled.
        tcpingTestScope.coroutineContext[Job]?.cancelChildren()
        Utils.closeAllTcpSockets()

        mLogger.i("Main ViewModel is cleare")

        super.onCleared()
    }

    /**
     * 分享
     */
    fun shareAction(activity: Activity?) {
        val shareUrl = ChannelStrategyContext.instance.channelStrategy.getGetShareUrl()
        val intent = Intent()
        intent.action = Intent.ACTION_SEND

        // The text is the share string followed directly by the URL, while the title uses only the
        // string.
        intent.putExtra(Intent.EXTRA_TEXT, RsrcsUtils.getString(R.string.menu_share_text) + shareUrl)
        intent.putExtra(Intent.EXTRA_TITLE, RsrcsUtils.getString(R.string.menu_share_text))
        intent.data = Uri.parse(shareUrl)
        // Lets the receiving app read the data URI.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        intent.type = "text/*"
        // A null title still builds a chooser, so the user picks a target each time.
        val it = Intent.createChooser(intent, null)
        // With a null activity nothing is started.
        activity?.startActivity(it)
    }

    /**
     * 打开服务页面
     */
    fun openService(activity: Activity?) {
        WebPageActivity.startActivity(activity, Const.URL.getUrlService())
    }

    /**
     * 跳转启动加速器应用页面
     */
    fun startStartAppActivity(activity: Activity?) {
        activity?.startActivity(Intent(activity, StartAppActivity::class.java))
    }

    fun updateStartAppIcon() {
        AppManagerUtil.rxLoadLocalAppList(getApplication())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { list ->
                if (!list.isNullOrEmpty()) {
                    val index = getRandomAppIndex(list = list as ArrayList<AppInfo>)

                    mAppInfoFirst.value = list[index.first]
                    mAppInoSecond.value = list[index.second]
                }
            }
    }

    /**
     * 随机两个app index
     */
    private fun getRandomAppIndex(list: ArrayList<AppInfo>): Pair<Int, Int> {
        // With one app both picks are index 0; without this check the loop below could never find
        // a second index. The caller already filters out empty lists.
        if (list.size == 1) {
            return Pair(0, 0)
        }

        val index1 = (0 until list.size).random()
        var index2 = (0 until list.size).random()

        // Redraws until the two differ; for example, with size 3 and index1 = 1, draws of 1 then 2
        // give (1, 2).
        while (index1 == index2) {
            index2 = (0 until list.size).random()
        }

        return Pair(index1, index2)
    }

    /**
     * 启动 V2Ray 连接
     */
    fun startV2Ray(context: Context) {
        V2RayConnectHelper.startV2Ray(context)
    }

    /**
     * 更新崩溃上报的用户id
     */
    fun continueInit() {
        CrashlyticsManager.updateUserId()
    }

    /**
     * 是否显示打赏引导好评菜单
     */
    fun isPraiseMenuVisible() = if (ChannelStrategyContext.instance.channelStrategy.isPraiseMenuMenuVisible()) {
        isPraiseSwitchEnable()
    } else {
        false
    }

    /**
     * 打赏开关是否开启（客户端接口配置）
     */
    fun isPraiseSwitchEnable(): Boolean {
        //国家代码（拿不到的话使用 default）
        var countryIso = SystemUtil.getNetworkCountryIso()
        // An unknown country reported as "??" is mapped to "default" so it can match a config
        // entry with that key.
        countryIso = if (countryIso == "??") {
            "default"
        } else {
            countryIso
        }

        //按照国家代码判定是否要显示好评
        return mConfig?.configBean?.result?.praiseSwitch?.let { praiseSwitchList ->
            for (ps in praiseSwitchList) {
                if (ps.countryIso == countryIso) {
                    return@let ps.switchState == 1
                }
            }

            //默认真值
            true
        } ?: true
    }
}
