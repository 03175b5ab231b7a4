/*
 * Connects a v2ray-based VPN by choosing a server, writing its configuration to MMKV, probing it,
 * starting the service and turning the service's integer broadcasts into two LiveData states. The
 * server is either the stored manual selection or, in automatic mode, the best result from
 * TestSpeedUtil probing. In automatic mode, control passes from startV2Ray through
 * autoSelectServer, a server-list observer, autoSelectServerTtlStep and a ttl observer to
 * startV2raySecondStep. From there it goes to the socket check and the service start. A broadcast
 * with key 42 then triggers the HTTP test, which leads to success (31) or to a fallback or failure
 * (32). mCurrentServerId, mConnectServerList, mIsV2rayConnect and isRestart are shared across
 * these steps, and registerBroadcast must run before any service message can reach mMsgReceiver.
 */
package com.valviza.unblock.free.accelerator.top.v2ray

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.dalbemex.logger.Logger
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication
import com.valviza.unblock.free.accelerator.top.R
import com.valviza.unblock.free.accelerator.top.firebase.analytics.AnalyticsHelper
import com.valviza.unblock.free.accelerator.top.firebase.analytics.ConnectVpnStateHelper
import com.valviza.unblock.free.accelerator.top.main.InitMainHttp
import com.valviza.unblock.free.accelerator.top.main.MainViewModel
import com.valviza.unblock.free.accelerator.top.main.XpnCloseManager
import com.valviza.unblock.free.accelerator.top.mmkv.MmKvManagerXpn
import com.valviza.unblock.free.accelerator.top.repository.RepositoryService
import com.valviza.unblock.free.accelerator.top.repository.datasource.http.DataSourceHttpApi
import com.valviza.unblock.free.accelerator.top.repository.entities.TrafficBean
import com.valviza.unblock.free.accelerator.top.repository.entities.TtlConnectBean
import com.valviza.unblock.free.accelerator.top.repository.entities.http.ServerConfigListBean
import com.valviza.unblock.free.accelerator.top.stat.ChildProcessStatUtil
import com.valviza.unblock.free.accelerator.top.util.NetUtil
import com.valviza.unblock.free.accelerator.top.util.ServerTimeUtil
import com.valviza.unblock.free.accelerator.top.util.TestSpeedUtil
import com.valviza.unblock.free.accelerator.top.util.TimeUtil
import com.valviza.unblock.free.accelerator.top.util.UserUtil
import com.belvetec.ang.dto.EConfigType
import com.belvetec.ang.dto.ServerConfig
import com.belvetec.ang.dto.StartServiceParams
import com.belvetec.ang.dto.V2rayConfig
import com.belvetec.ang.dto.V2rayConfigBean
import com.belvetec.ang.service.V2RayServiceManager
import com.belvetec.ang.traffic.TrafficCallback
import com.belvetec.ang.traffic.TrafficStatBean
import com.belvetec.ang.util.MessageUtil
import com.belvetec.ang.util.MmkvManager
import com.belvetec.ang.util.Utils
import com.vv51.base.ApplicationHolder
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import me.drakeet.support.toast.ToastCompat
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers

object V2RayConnectHelper {

    private val mLogger: Logger =
        Logger.createOnlineDebugLogger(V2RayConnectHelper::class.java) //创建线上调试日志

    /**
     * Set by updateCurrentServer; getServerConfig resolves it against mConnectServerList, and
     * every probe and start step reads the current server through it.
     */
    private var mCurrentServerId: Int = 0//当前选中的服务器ID

    var mConnectClickListener: IConnectClickListener? = null//连接点击监听
        private set

    /**
     * Set true on key 42 and false on keys 32 and 47; when every ttl probe fails, it decides
     * between reporting an error and requesting a fresh server list.
     */
    @Volatile
    var mIsV2rayConnect = false//是否连接成功v2ray

    /**
     * Set through stopService; the key 47 handler clears it and starts a new connection when it
     * was true.
     */
    private var isRestart = false//是否重新连接

    /**
     * Guards registerBroadcast so the receiver is registered at most once; nothing in this object
     * sets it back to false.
     */
    private var mIsRegisterBroadcast = false//是否注册广播

    /**
     * 当前连接的服务器列表
     */
    private var mConnectServerList: MutableList<ServerConfigListBean.ServerConfigBean> =
        CopyOnWriteArrayList()

    /**
     * Encrypted multi-process MMKV store, keyed by Utils.getAcceleratorKey(); createOrUpdateServer
     * stores each server's raw config JSON here under the id returned by
     * MmkvManager.encodeServerConfig.
     */
    private val serverRawStorage by lazy {
        MMKV.mmkvWithID(
            "SERVER_RAW",
            MMKV.MULTI_PROCESS_MODE,
            Utils.getAcceleratorKey()
        )
    }

    /**
     * Unencrypted multi-process store; updateV2rayConfig writes the four v2ray preference keys
     * into it.
     */
    private val settingsStorage by lazy {
        MMKV.mmkvWithID(
            "SETTING",
            MMKV.MULTI_PROCESS_MODE
        )
    }

    /**
     * Created on first access, so its starting value comes from getConnectInitState at that
     * moment, not at class load.
     */
    private val mConnectState: MutableLiveData<Int> by lazy {
        MutableLiveData(getConnectInitState())
    }

    /**
     * Resolved lazily from the application's service factory the first time requestServerList
     * runs.
     */
    private val mDataSourceHttpApi: DataSourceHttpApi by lazy {
        AcceleratorApplication
            .getInstance()
            .serviceFactory
            .getServiceProvider(RepositoryService::class.java)
            .getDataSource(DataSourceHttpApi::class.java)
    }

    /**
     * 当前是否真正在建立连接流程
     */
    val mConnectingState: MutableLiveData<Int> by lazy {
        // Values written in this object are 1 while probing, 2 just before the service is started,
        // 3 on key 31, 5 on key 32 and 0 on reset or when offline.
        MutableLiveData(0)
    }

    fun setConnectClickListener(clickListener: IConnectClickListener) {
        mConnectClickListener = clickListener
    }

    /**
     * Returns 3, the same value key 31 writes, only when the service is running and InitMainHttp
     * does not report forbidden; otherwise returns 0.
     */
    fun getConnectInitState(): Int {
        return if (MessageUtil.isServiceRunning() && !InitMainHttp.isForbidden()) {
            3
        } else {
            0
        }
    }

    /**
     * v2ray 服务器IP和端口
     */
    fun getServerIpAndPort(): Pair<String, Int> {
        // Each missing link in the chain (selected bean, stored ServerConfig, proxy outbound)
        // yields ("", 0), which connectVpnSocketTtlAction treats as failure.
        val serverConfigBean = getServerConfig()
        if (serverConfigBean == null) {
            mLogger.i("serverConfigBean = null")
            return Pair("", 0)
        }
        // Uses the resourceID string as the key, the same key createOrUpdateServer wrote with
        // encodeServerConfig.
        val serverConfig = MmkvManager.decodeServerConfig(serverConfigBean.resourceID.toString())
        if (serverConfig == null) {
            mLogger.i("serverConfig = null")
            return Pair("", 0)
        }
        val outboundBean = serverConfig.getProxyOutbound()
        if (outboundBean == null) {
            mLogger.i("proxyOutbound = null")
            return Pair("", 0)
        }
        return Pair(outboundBean.serverAddress ?: "", outboundBean.serverPort ?: 0)
    }

    fun getV2rayServerConfig(serverId: Int): ServerConfig? {
        return MmkvManager.decodeServerConfig(serverId.toString())
    }

    /**
     * 获取当前选中的服务器
     */
    fun getServerConfig(): ServerConfigListBean.ServerConfigBean? {
        return MmKvManagerXpn.SERVER.getServerConfigBeanById(
            mCurrentServerId,
            mConnectServerList
        )
    }

    @DelicateCoroutinesApi
    private fun connectVpnSocketTtlAction(context: Context, isRestart: Boolean) {
        // The socket probe blocks, so it runs on the IO dispatcher; on any failure this coroutine
        // scope is handed to the error path, which switches to Main itself.
        GlobalScope.launch(Dispatchers.IO) {
            mLogger.i("connect_vpn_socket_ttl:mCurrentServerId=:${mCurrentServerId}")
            val (address, port) = getServerIpAndPort()
            if (address.isEmpty()) {
                connectVpnSocketTtlError("address=null", this)
                return@launch
            }
            if (port == 0) {
                connectVpnSocketTtlError("port=null", this)
                return@launch
            }
            val socketTestResult = TestSpeedUtil.testSpeedSocket(address, port)
            mLogger.i("connect_vpn_socket_ttl:socket_result=${socketTestResult},isRestart=${isRestart}")
            // A first value of 9999 is the only result treated as a failed socket; any other value
            // lets the start continue.
            if (socketTestResult.first == 9999) {
                connectVpnSocketTtlError("connect_fail: ${socketTestResult.second}", this)
                return@launch
            }
            //主线程启动连接
            launch(Dispatchers.Main) {
                setConnectingState(2)
                // On restart, the already running service receives message 5 instead of a fresh
                // startV2Ray call with user credentials.
                if (isRestart) {
                    MessageUtil.sendMsg2Service(
                        context,
                        5,
                        ""
                    )
                } else {
                    V2RayServiceManager.startV2Ray(context, getStartServiceParams())
                }
            }
        }
    }

    private fun getStartServiceParams(): StartServiceParams {
        return StartServiceParams(UserUtil.getUserId(), UserUtil.getUserToken())
    }

    /**
     * v2ray socket 连接成功,进行 ttl 连接测试
     */
    @DelicateCoroutinesApi
    fun testSpeedConnectAction() {
        // Called by the receiver on key 42 while the connect state is 1; the HTTP probe blocks, so
        // it runs on IO with getServerConfig resolved at that moment.
        GlobalScope.launch(Dispatchers.IO) {
            connectTestSpeed(getServerConfig(), this)
        }
    }

    /**
     * v2ray服务socket连接失败处理
     */
    private fun connectVpnSocketTtlError(error: String, scope: CoroutineScope) {
        mLogger.i(error)
        // Reports the failed step to analytics before the failure message goes out.
        handlerConnectVpnFail(
            "connect_vpn_socket_ttl_step:",
            error
        )
        connectVpnFail(scope)
    }

    /**
     * 自动选择服务器失败处理
     */
    private fun connectVpnAutoServerError(error: String) {
        mLogger.i(error)
        handlerConnectVpnFail(
            "connect_vpn_auto_server_step:",
            error
        )
        // Unlike connectVpnFail, this sends the failure message on the calling thread; the callers
        // here run in observers, the Rx main-thread subscriber or a Main coroutine.
        connectVpnFailMainThread()
    }

    private fun connectVpnFailMainThread() {
        MessageUtil.sendMsg2UI(
            AcceleratorApplication.getApplicationLike(),
            32, ""
        )
    }

    /**
     * 连接Http ping测试
     */
    private fun connectTestSpeed(serverConfig: ServerConfigListBean.ServerConfigBean?, scope: CoroutineScope) {
        // Runs on the IO coroutine from testSpeedConnectAction; a null serverConfig is passed
        // straight to TestSpeedUtil.httpTtlConnect.
        mLogger.i("connectTestSpeed start ${serverConfig?.pingUrl}")
        val hppTtlResult =
            TestSpeedUtil.httpTtlConnect(serverConfig)
        mLogger.i("testSpeedConnectAction:testSpeedSocket:http_result=$hppTtlResult")
        // Any first value other than 9999 counts as success and sends key 31, which the receiver
        // turns into states 3 and the traffic registration.
        if (hppTtlResult.first != 9999) {
            scope.launch(Dispatchers.Main) {
                MessageUtil.sendMsg2UI(
                    AcceleratorApplication.getApplicationLike(),
                    31, ""
                )
            }
            return
        }
        processConnectVpnFail(scope, hppTtlResult)
    }

    /**
     * 连接vpn失败处理
     */
    private fun processConnectVpnFail(scope: CoroutineScope, hppTtlResult: Pair<Int, String>) {
        // Fallback servers are gathered only in auto mode (stored selection zero or below) and only
        // from ttl results still at state 0. A manually chosen server that fails goes straight to
        // the failure report.
        val isNextLine = isAutoSelectServer()
        // startV2raySecondStep set the tried server's result to state 1, so it is left out. For
        // example, with results A (state 1), B (0) and C (0), where B and C are in
        // mConnectServerList, only B and C are probed again.
        val list = ArrayList<ServerConfigListBean.ServerConfigBean>()
        if (isNextLine) {
            TestSpeedUtil.sTtlConnectResultList.forEach {
                if (it.state == 0) {
                    getConfigBeanForTtl(mConnectServerList, it)?.let {
                        list.add(it)
                    }
                }
            }
        }

        // An empty list, from manual mode, no state-0 results, or no matching beans, ends the
        // attempt with key 32.
        if (!list.isEmpty()) {
            mLogger.i("processConnectVpnFail size ${list.size}")
            scope.launch(Dispatchers.Main) {
                // Probing again with the reduced list restarts the observer cycle, and
                // ttlStateObserverComplete still matches the winner against the full
                // mConnectServerList.
                autoSelectServerTtlStep(list)
            }
        } else {
            mLogger.i("processConnectVpnFail not nextline")
            connectVpnHttpPingFail(scope, "fail : ${hppTtlResult.second}")
        }
    }

    /**
     * 是否自动选择服务器
     */
    private fun isAutoSelectServer(): Boolean {
        // Zero or below means automatic, matching startV2Ray.
        return MmKvManagerXpn.SERVER.getServerNetSelect() <= 0
    }

    /**
     * Http Ping 获取ttl列表连接失败处理
     */
    private fun connectVpnHttpPingFail(scope: CoroutineScope, error: String) {
        mLogger.i(error)
        handlerConnectVpnFail(
            "connect_vpn_http_ping_step:",
            error
        )
        connectVpnFail(scope)
    }

    /**
     * The failure message is sent from Main, whichever dispatcher the given scope was running on.
     */
    private fun connectVpnFail(scope: CoroutineScope) {
        scope.launch(Dispatchers.Main) {
            MessageUtil.sendMsg2UI(
                AcceleratorApplication.getApplicationLike(),
                32, ""
            )
        }
    }

    /**
     * 开始连接
     */
    fun startV2Ray(context: Context) {
        // The list is emptied on every attempt, so automatic mode always refills it from storage
        // before probing.
        mConnectServerList.clear()
        // When there is no network, both states are reset to 0 and nothing is shown as connecting.
        if (!NetUtil.isNetAvailable(true)) {
            //没有网络无需进入连接中状态
            setConnectingState(0)
            setConnectState(0)
            return
        }

        val serverKv = MmKvManagerXpn.SERVER
        // A new session id for each attempt; requestServerList reuses it only on retries.
        serverKv.updateSessionId()

        val serverId = serverKv.getServerNetSelect()
        // A stored selection of zero or below means automatic selection.
        if (serverId <= 0) {
            autoSelectServer()
            return
        }
        val bean = serverKv.getServerConfigBeanById(serverId)
        // A stale manual selection, whose id is no longer in storage, is reset to -1, so later
        // attempts also go automatic.
        if (bean == null) {
            serverKv.saveServerNetSelect(-1)
            autoSelectServer()
            return
        }
        postConnectIng()//发送正在连接
        startV2raySecondStep(context, bean)
    }


    /**
     * 开始v2ray连接第二步
     */
    private fun startV2raySecondStep(
        context: Context,
        bean: ServerConfigListBean.ServerConfigBean,
        isRestart: Boolean = false
    ) {
        // Marks the chosen server's ttl result as state 1 so processConnectVpnFail will not offer
        // it again as a fallback.
        TestSpeedUtil.sTtlConnectResultList.forEach {
            if (it.resourceId == bean.resourceID) {
                it.state = 1
            }
        }
        // Must run before the socket step, because getServerIpAndPort reads mCurrentServerId and
        // the config that createOrUpdateServer writes here.
        updateCurrentServer(bean)
        //进行ttl 连接检查
        connectVpnSocketTtlAction(context, isRestart)
    }

    /**
     * 更新列表中当前连接的服务器配置
     */
    private fun updateCurrentServer(bean: ServerConfigListBean.ServerConfigBean) {
        mCurrentServerId = bean.resourceID
        createOrUpdateServer(bean)
    }

    /**
     * 通知界面正在连接
     */
    private fun postConnectIng() {
        // The receiver below maps key 45 to connect state 1.
        MessageUtil.sendMsg2UI(
            AcceleratorApplication.getApplicationLike(),
            45, ""
        )
    }

    /**
     * 连接中请求服务器列表状态监听
     */
    private val mRequestServerListObserver: Observer<Int> =
        Observer<Int> {
            // Only the value 2 acts; other values leave the observer attached and waiting.
            if (it == 2) {
                mLogger.i("mRequestServerListObserver:STATE_COMPLETE")
                //获取服务器列表成功
                updateServerList()
                // The error path of requestServerList also sets state 2, so this can run with an
                // old or empty stored list, and an empty list ends in the "serverList = null"
                // error.
                requestServerListComplete()
            }
        }

    /**
     * 服务器列表请求完成
     */
    private fun requestServerListComplete() {
        // Removed before any further work so that a later value 2 does not start a second
        // selection.
        MainViewModel.sRequestServerListState.removeObserver(mRequestServerListObserver)
        if (!mConnectServerList.isEmpty()) {
            autoSelectServerTtlStep()
        } else {
            connectVpnAutoServerError("serverList = null")
        }
    }

    /**
     * 自动选择连接服务器
     */
    private fun autoSelectServer() {
        // If the last list request is still within the configured interval, the stored list is
        // used without a network request; an empty stored list falls through to the state switch.
        if (TimeUtil.isWithInInterval(
                MmKvManagerXpn.CONFIG.getServerListRequestTimeLast(),
                MmKvManagerXpn.CONFIG.getServerListIntervalTime()
            )
        ) {
            mLogger.i("autoSelectServer:isWithInInterval")
            updateServerList()
            if (!mConnectServerList.isEmpty()) {
                autoSelectServerTtlStep()
                return
            }
        }
        mLogger.i("autoSelectServer:current sRequestServerListState=${MainViewModel.sRequestServerListState.value}")
        // State 0 and state 1 only attach the observer and wait for 2; a null value matches no
        // branch, and the attempt then takes no further step.
        when (MainViewModel.sRequestServerListState.value) {
            0 -> {
                postConnectIng()
                MainViewModel.sRequestServerListState.observeForever(mRequestServerListObserver)
            }
            1 -> {
                mLogger.i("autoSelectServer:sRequestServerListState = ing")
                postConnectIng()
                MainViewModel.sRequestServerListState.observeForever(mRequestServerListObserver)
            }
            2 -> {
                //当前列表是否有数据
                if (mConnectServerList.isEmpty()) {
                    //主动请求
                    postConnectIng()
                    // Set to 1 before the request so other callers see a request in progress;
                    // requestServerList(false) ends by setting it to 2, which fires the observer.
                    MainViewModel.sRequestServerListState.value = 1
                    requestServerList(false)
                    MainViewModel.sRequestServerListState.observeForever(mRequestServerListObserver)
                } else {
                    updateServerList()
                    autoSelectServerTtlStep()
                }
            }
        }
    }

    /**
     * 自动选择服务器
     */
    private fun autoSelectServerTtlStep(list: List<ServerConfigListBean.ServerConfigBean> = mConnectServerList) {
        // Defaults to the whole current list; processConnectVpnFail passes a subset of state-0
        // servers instead.
        mLogger.i("autoSelectServerTtlStep:current_ttl_state=${TestSpeedUtil.mTtlConnectState.value}")
        if (list.isEmpty()) {
            connectVpnAutoServerError("server list is empty")
            return
        }
        postConnectIng()
        setConnectingState(1)
        // The state is set to 1 before probing starts. observeForever immediately delivers the
        // current value to a newly added observer, so a probe that has already reached 2 still
        // triggers completion.
        TestSpeedUtil.mTtlConnectState.value = 1
        TestSpeedUtil.ttlConnectAction(list)
        TestSpeedUtil.mTtlConnectState.observeForever(mTtlStateObserver)
    }

    private fun updateServerList() {
        // Replaces the list reference with what storage decodes rather than filling the existing
        // list.
        mConnectServerList = MmKvManagerXpn.SERVER.decodeServerNetList()
    }

    private val mTtlStateObserver: Observer<Int> =
        Observer<Int> {
            if (it == 2) {
                mLogger.i("mTtlStateObserver")
                ttlStateObserverComplete()
            }
        }

    private fun ttlStateObserverComplete() {
        // Detached first so one probe round completes only once.
        TestSpeedUtil.mTtlConnectState.removeObserver(mTtlStateObserver)
        val bean = autoSelectServerTtlComplete(mConnectServerList)
        bean?.let {
            // Passes isV2rayConnect() as the restart flag, so a live service is switched with
            // message 5 and not started again.
            startV2raySecondStep(
                AcceleratorApplication.getApplicationLike(),
                it, isV2rayConnect()
            )
        }
    }

    /**
     * v2ray是否连接成功过
     */
    fun isV2rayConnect(): Boolean {
        // Both conditions are needed: the flag can stay true after the service process has died
        // without key 47 arriving.
        return mIsV2rayConnect &&//v2ray是否连接成功
                MessageUtil.isServiceRunning()//服务是否存活
    }

    private fun autoSelectServerTtlComplete(list: List<ServerConfigListBean.ServerConfigBean>): ServerConfigListBean.ServerConfigBean? {
        // Sorts a copy so the shared result list in TestSpeedUtil keeps its order.
        val sTtlConnectResultList = ArrayList<TtlConnectBean>(TestSpeedUtil.sTtlConnectResultList)
        if (sTtlConnectResultList.size > 1) {
            sTtlConnectResultList.sortBy { it.ttl }
        }
        // After the ascending sort the first entry has the lowest ttl; for example, ttls 120, 9999
        // and 80 select the 80 entry.
        val ttlConnectBean = sTtlConnectResultList[0]
        mLogger.i("autoSelectServerTtlComplete fastestId ${ttlConnectBean.ttl}")
        // When even the lowest ttl is 9999, every probe failed.
        if (ttlConnectBean.ttl == 9999) {
            mLogger.i("autoSelectServerTtlComplete isV2rayConnect ${mIsV2rayConnect}")
            if (mIsV2rayConnect) {//如果v2rayConnect过的
                connectVpnAutoServerError("no ttl can use")
            }else{//直接重新获取链接列表
                // A server that has never connected gets one retry with a fresh server list;
                // onGetLinkList(true) then probes that list directly.
                retryRequestServerList()
            }
            return null
        }
        return checkFastServer(ttlConnectBean, list)
    }

    /**
     * 重试获取服务器列表
     */
    private fun retryRequestServerList() {
        requestServerList(true)
    }

    /**
     * Turns a missing config bean for the winning ttl into an automatic-selection failure instead
     * of returning null silently.
     */
    private fun checkFastServer(
        mTtlConnectBean: TtlConnectBean,
        list: List<ServerConfigListBean.ServerConfigBean>
    ): ServerConfigListBean.ServerConfigBean? {
        val fastServerConfig = getConfigBeanForTtl(list, mTtlConnectBean)
        if (fastServerConfig != null) {
            return fastServerConfig
        } else {
            connectVpnAutoServerError("select fast server config  null")
        }
        return null
    }

    /**
     * Linear scan by resourceID; returns the first match or null.
     */
    private fun getConfigBeanForTtl(
        list: List<ServerConfigListBean.ServerConfigBean>,
        mTtlConnectBean: TtlConnectBean
    ): ServerConfigListBean.ServerConfigBean? {
        list.forEach {
            if (it.resourceID == mTtlConnectBean.resourceId) {
                return it
            }
        }
        return null
    }

    /**
     * 创建或更新服务器
     */
    private fun createOrUpdateServer(bean: ServerConfigListBean.ServerConfigBean) {
        // Builds a CUSTOM-type config whose remarks come from the link name.
        val config = ServerConfig.create(EConfigType.CUSTOM)
        config.remarks = bean.linkName

        val serverConfig = getServerConfig(bean)
        // Without app config details nothing is written, so getServerIpAndPort finds only what an
        // earlier write left for this id, if anything.
        if (serverConfig == null) {
            mLogger.i("createOrUpdateServer:serverConfig==null id =${bean.resourceID}")
            return
        }

        // The full v2ray config is parsed with Gson from the same JSON string that is stored raw
        // below.
        config.fullConfig = Gson().fromJson(serverConfig.config, V2rayConfig::class.java)

        // encodeServerConfig returns the id under which the raw JSON is also kept in
        // serverRawStorage.
        val historyId = MmkvManager.encodeServerConfig(bean.resourceID.toString(), config)
        serverRawStorage?.encode(historyId, serverConfig.config)
        updateV2rayConfig(serverConfig.v2rayConfig)
    }

    private fun updateV2rayConfig(v2rayConfig: String) {
        // An empty string yields a default V2rayConfigBean, so the four preferences are still
        // overwritten with its defaults.
        val v2config = if (v2rayConfig.isNotEmpty()) {
            Gson().fromJson(v2rayConfig, V2rayConfigBean::class.java)
        } else {
            V2rayConfigBean()
        }
        settingsStorage?.encode("pref_local_dns_enabled", v2config.enableLocalDns)
        settingsStorage?.encode("pref_routing_mode", v2config.routingMode)
        settingsStorage?.encode("pref_forward_ipv6", v2config.forwardIpv6)
        settingsStorage?.encode("pref_dns_server", v2config.vpnDnsServer)
    }

    /**
     * Returns null when the bean has no config map or the map has no app entry.
     */
    private fun getServerConfig(bean: ServerConfigListBean.ServerConfigBean): ServerConfigListBean.ServerConfigBean.Config.ConfigDetail? {
        val map = bean.config
        return map?.app
    }

    fun stopService(context: Context, isRestart: Boolean) {
        // The flag must be set before stopping, because the key 47 destroy broadcast reads it to
        // decide whether to reconnect.
        setRestart(isRestart)
        Utils.stopVService(context)
    }

    fun isRestart(): Boolean {
        return isRestart
    }

    fun setRestart(isRestart: Boolean) {
        V2RayConnectHelper.isRestart = isRestart
    }

    /**
     * Writes only a changed, non-null value, so observers are not notified again for the same
     * state; it uses setValue and must be called on the main thread.
     */
    fun setConnectingState(state: Int) {
        if (mConnectingState.value != null && mConnectingState.value != state) {
            mConnectingState.value = state
        }
    }

    fun setConnectState(state: Int) {
        if (mConnectState.value != null && mConnectState.value != state) {
            mConnectState.value = state
        }
    }

    fun getConnectState(): MutableLiveData<Int> {
        return mConnectState
    }

    fun isConnectStateStart() = getConnectState()?.value == 0

    fun isConnectStateIng() = getConnectState()?.value == 1

    fun isConnectStateComplete() =
        mConnectingState?.value == 3

    fun isConnectStateStopIng() =
        getConnectState()?.value == 4

    fun isConnectStateStartIng() =
        getConnectState()?.value == 5

    /**
     * RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app for that action.
     */
    fun registerBroadcast() {
        if (mIsRegisterBroadcast) {
            return
        }
        mIsRegisterBroadcast = true
        ContextCompat.registerReceiver(
            AcceleratorApplication.getApplicationLike(),
            mMsgReceiver,
            IntentFilter("com.belvetec.ang.action.activity"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    private val mMsgReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            // A missing "key" extra reads as 0, which matches no branch.
            when (intent?.getIntExtra("key", 0)) {
                11 -> {
                    setConnectState(1)
                    mLogger.i("onReceive:MSG_STATE_RUNNING")
                }

                12 -> {
                    setConnectState(0)
                    mLogger.i("onReceive:MSG_STATE_NOT_RUNNING")
                }

                // Success: both states become 3, the service gets message 43, a traffic callback
                // is registered and XpnCloseManager is told about the connection.
                31 -> {
                    setConnectingState(3)
                    setConnectState(3)
                    mLogger.i("onReceive:MSG_STATE_START_SUCCESS")
                    AnalyticsHelper.reportConnectVpnSuccess()
                    MessageUtil.sendMsg2Service(
                        AcceleratorApplication.getApplicationLike(),
                        43,
                        ""
                    )
                    //发送流量统计msg
                    postServerVpnStartSuccess()
                    //通知连接成功
                    notifyConnected()
                }

                // Failure: clears the v2ray flag, shows a toast, sets connecting state 5 and stops
                // the service; the connect state is left to later messages such as 47.
                32 -> {
                    mIsV2rayConnect = false
                    ToastCompat.makeText(
                        AcceleratorApplication.getApplicationLike(),
                        R.string.connect_fail,
                        Toast.LENGTH_SHORT
                    ).show()
                    AnalyticsHelper.reportConnectVpnResult(false)
                    setConnectingState(5)
                    Utils.stopVService(AcceleratorApplication.getApplicationLike())
                    mLogger.i("onReceive:MSG_STATE_START_FAILURE")
                }

                41 -> {
                    mLogger.i("onReceive:MSG_STATE_STOP_SUCCESS")
                }

                46 -> {
                    mLogger.i("onReceive:MSG_CONNECT_STOP_ING")
                    setConnectState(4)
                }

                45 -> {
                    mLogger.i("onReceive:MSG_STATE_ing")
                    setConnectState(1)
                }

                // The test that follows runs only while the connect state is still 1, so a late 42
                // after success or cancellation only updates the flag and sends message 43.
                42 -> {
                    mLogger.i("onReceive:MSG_STATE_V2RAY_SUCCESS")
                    mIsV2rayConnect = true
                    if (isConnectStateIng()) {
                        //v2ray服务开始成功
                        AnalyticsHelper.reportConnectVpnStep(
                            "start_v2ray_success", "", false
                        )
                        testSpeedConnectAction()
                    }
                    MessageUtil.sendMsg2Service(AcceleratorApplication.getApplicationLike(), 43, "")
                }
                // Service destroyed: both states return to 0, and a pending restart flag is
                // consumed here, so a restart is attempted at most once per stopService call.
                47 -> {
                    mIsV2rayConnect = false
                    setConnectingState(0)
                    setConnectState(0)
                    mLogger.i("onReceive:MSG_SERVICE_DESTROY isRestart=$isRestart")
                    if (isRestart) {
                        isRestart = false
                        startConnect(intent)
                    }
                }
                // Forwards failure steps reported by the service to analytics; a missing bundle is
                // ignored.
                52 -> {
                    val bundle = intent?.getBundleExtra("bundle")
                    if (bundle != null) {
                        val step = bundle.getString("step") ?: ""
                        val message = bundle.getString("failMessage") ?: ""
                        handlerConnectVpnFail(step, message)
                    }
                }
                51 -> {
                    handlerPanicTrance(intent)
                }
                54 -> {
                    val bundle = intent?.getBundleExtra("bundle")
                    bundle?.let {
                        AnalyticsHelper.reportUserIdTokenError(it.getString("error") ?: "")
                    }
                }
            }
        }

        /**
         * 通知连接成功
         */
        private fun notifyConnected() {
            XpnCloseManager.instance.onConnect()
        }

        // Sets connect state 5 before startV2Ray, which resets it to 0 itself when there is no
        // network.
        private fun startConnect(intent: Intent?) {
            setConnectingState(0)
            setConnectState(5)
            AnalyticsHelper.reportViewClickEvent(
                "home",
                "open"
            )
            AnalyticsHelper.reportClickConnectVpnEvent()
            mLogger.i("auto start intent ${intent}")
            startV2Ray(ApplicationHolder.getApplicationLike())
        }

        /**
         * 注册流量统计回调
         */
        private fun postServerVpnStartSuccess() {
            // The callback is put into a Bundle with putSerializable, so TrafficCallback has to be
            // Serializable for it to be carried.
            val bundle = Bundle()
            bundle.putSerializable(
                "traffic_stat",

                object : TrafficCallback {
                    // Each stat update is reported with the current session id and selected link,
                    // then the same data is stored locally by session.
                    override fun onTraffic(statBean: TrafficStatBean) {
                        val param = JSONObject()
                        val sessionId = ConnectVpnStateHelper.sessionId
                        param.put("trafficOutboundsUp", statBean.trafficUpCurrent)
                        param.put("trafficOutboundsDown", statBean.trafficDownCurrent)
                        param.put("trafficOutboundsTotalUp", statBean.trafficUpTotal)
                        param.put("trafficOutboundsTotalDown", statBean.trafficDownTotal)
                        param.put("sessionId", sessionId)
                        param.put("server_address", statBean.serverAddress)
                        param.put("server_port", statBean.serverPort)
                        param.put("select_link", ConnectVpnStateHelper.selectLink)
                        ChildProcessStatUtil.reportStatistics(
                            "trafficStatistics",
                            param
                        )
                        updateLocalTrafficCallback(sessionId, param)
                    }

                    /**
                     * 本地流量记录
                     */
                    private fun updateLocalTrafficCallback(
                        sessionId: String,
                        param: JSONObject
                    ) {
                        // The JSON round trip makes a separate copy, so removing the per-interval
                        // up and down fields does not alter the already reported param; only
                        // totals and metadata are stored.
                        val json = JSON.parseObject(param.toJSONString())
                        json.remove("trafficOutboundsUp")
                        json.remove("trafficOutboundsDown")
                        MmKvManagerXpn.CONFIG.insertOrUpdateTraffic(
                            TrafficBean(
                                sessionId,
                                json.toJSONString()
                            )
                        )
                    }
                }
            )
            // Message 53 carries the bundle with the callback to the service.
            MessageUtil.sendMsg2Service(
                AcceleratorApplication.getApplicationLike(),
                53,
                "",
                bundle
            )
        }
    }

    private fun handlerConnectVpnFail(step: String, message: String) {
        AnalyticsHelper.reportConnectVpnStep(
            step, message,
            false
        )
    }

    /**
     * Error and stack are joined into one Throwable message for Crashlytics, and the error alone
     * is also set as a custom key.
     */
    private fun handlerPanicTrance(intent: Intent?) {
        val bundle = intent?.getBundleExtra("bundle")
        if (bundle != null) {
            val error = bundle.getString("error")
            val stack = bundle.getString("stack")
            Firebase.crashlytics.setCustomKey("error", error ?: "")
            val mError = Throwable(error + "\n" + stack)
            Firebase.crashlytics.recordException(mError)
        }
    }

    /**
     * 主动请求服务器列表
     */
    fun requestServerList(isRetry: Boolean) {
        // A retry reuses the session id of the current attempt; a first request sends an empty id.
        val sessionId = if (isRetry) {
            ConnectVpnStateHelper.sessionId
        } else {
            ""
        }
        mLogger.i("requestServerList isRetry=$isRetry ,sessionId=$sessionId")
        // observeOn main thread lets the callbacks assign LiveData values and start probing
        // directly.
        mDataSourceHttpApi.getLinkInfoList(sessionId).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<ServerConfigListBean?>() {
                override fun onCompleted() {
                    mLogger.i("onCompleted")
                }

                override fun onNext(bean: ServerConfigListBean?) {
                    // A null bean, or a successful bean with a null result, changes nothing, so no
                    // state is moved to 2 and no retry continues.
                    if (bean != null) {
                        if (bean.isSuccess) {
                            val result = bean.result
                            if (result != null) {
                                val config = MmKvManagerXpn.CONFIG
                                // Recording the request time is what lets autoSelectServer reuse
                                // the stored list within the interval.
                                config.updateServerListRequestTimeLast(ServerTimeUtil.getCurrentTime())
                                MmKvManagerXpn.SERVER.saveServerNetList(result as MutableList<ServerConfigListBean.ServerConfigBean>)
                                onGetLinkList(isRetry)
                            }
                        } else {
                            onLinkListError(isRetry)
                        }
                    }
                }

                override fun onError(e: Throwable?) {
                    mLogger.e(Logger.getStackTraceString(e))
                    onLinkListError(isRetry)
                }
            })
    }

    /**
     * 获取链接列表成功
     */
    private fun onGetLinkList(isRetry: Boolean) {
        mLogger.i("onReceive:MSG_ON_GET_LINK_LIST isRetry=$isRetry")
        // A retry goes straight to probing; a first request only sets state 2 and leaves the rest
        // to mRequestServerListObserver.
        if (isRetry) {
            updateServerList()
            autoSelectServerTtlStep()
        } else {
            MainViewModel.sRequestServerListState.value = 2
        }
    }

    /**
     * 获取链接列表报错
     */
    private fun onLinkListError(isRetry: Boolean) {
        mLogger.i("onReceive:MSG_GET_LINK_LIST_ERROR isRetry=$isRetry")
        // A failed retry ends the attempt; a failed first request still sets state 2, so the
        // observer continues with whatever list is already stored.
        if (isRetry) {
            connectVpnAutoServerError("select fast ttl all fail retry server list error")
        } else {
            MainViewModel.sRequestServerListState.value = 2
        }
    }
}
