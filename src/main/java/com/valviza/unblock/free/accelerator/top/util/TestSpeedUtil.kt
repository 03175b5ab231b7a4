/*
 * Measures how quickly candidate servers answer, by a plain TCP connect, an HTTP request through
 * OkHttp, or the Speeder library's proxy and UDP DNS probes, and reports each measurement to
 * AnalyticsHelper. The batch entry points ttlConnectAction, testSpeedAction and testTtl reset the
 * shared OkHttp client and launch one IO coroutine per server. They then hop back to the main
 * thread to record results, so their counters and maps are only touched there. Every probe returns
 * a duration in milliseconds, with 9999 meaning failure. Batch completion is announced by setting
 * a LiveData state to 2 and then straight back to 0, and HTTP client settings depend on whether
 * V2Ray is connected and on per-server DNS fields.
 */
package com.valviza.unblock.free.accelerator.top.util

import androidx.lifecycle.MutableLiveData

import com.dalbemex.logger.Logger
import com.google.gson.Gson
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication
import com.valviza.unblock.free.accelerator.top.firebase.analytics.AnalyticsHelper
import com.valviza.unblock.free.accelerator.top.firebase.analytics.ConnectVpnStateHelper
import com.valviza.unblock.free.accelerator.top.main.MainViewModel
import com.valviza.unblock.free.accelerator.top.net.HttpDnsCustomUtil
import com.vv51.base.net.OkHttpHelper
import com.valviza.unblock.free.accelerator.top.net.OkHttpTools
import com.valviza.unblock.free.accelerator.top.repository.datasource.http.Conf
import com.valviza.unblock.free.accelerator.top.repository.entities.HttpPingResult
import com.valviza.unblock.free.accelerator.top.repository.entities.NetCheckResult
import com.valviza.unblock.free.accelerator.top.repository.entities.SsTtlResult
import com.valviza.unblock.free.accelerator.top.repository.entities.TtlConnectBean
import com.valviza.unblock.free.accelerator.top.repository.entities.UdpTtlResult
import com.valviza.unblock.free.accelerator.top.repository.entities.http.ServerConfigListBean
import com.valviza.unblock.free.accelerator.top.v2ray.V2RayConnectHelper
import com.belvetec.ang.dto.EConfigType
import com.belvetec.ang.dto.ServerConfig
import com.belvetec.ang.dto.V2rayConfig
import com.belvetec.ang.util.MessageUtil

import java.net.InetSocketAddress
import kotlin.Pair
import java.net.Proxy
import java.net.Socket
import java.util.HashMap
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import okhttp3.OkHttpClient
import okhttp3.Request

import speeder.ServerInfo
import speeder.SpeedTestConfig
import speeder.Speeder
import speeder.UserInfo

/**
 * Holds process-wide probe state; batch entry points must be called on the main thread, since they
 * set LiveData values directly when the list is empty.
 */
object TestSpeedUtil {

    private val mLogger: Logger = Logger.createOnlineDebugLogger(TestSpeedUtil::class.java)

    /**
     * Completion signal for testSpeedAction: set to 2 and back to 0 in the same main-thread turn,
     * so observers active at that moment see 2 once and the resting value stays 0.
     */
    val mTtlState: MutableLiveData<Int> by lazy { MutableLiveData(0) }

    /**
     * Completion signal for ttlConnectAction, pulsed the same way; handleNotWaitAllResultConnect
     * only acts while it holds 1, so once a pulse resets it to 0, later results stay quiet.
     */
    val mTtlConnectState: MutableLiveData<Int> by lazy { MutableLiveData(0) }

    /**
     * Timeout source, read through safe calls, so a missing provider or field falls back to each
     * caller's default.
     */
    private val mConfig by lazy {
        AcceleratorApplication.getInstance().serviceFactory.getServiceProvider(
            Conf::class.java
        )
    }

    /**
     * Client shared by probes whose bean has no checkDomainIP; set to null at the start of each
     * batch so a new one picks up the current V2Ray state and timeouts.
     */
    @Volatile
    private var mOkHttpClientTtl: OkHttpClient? = null

    /**
     * Times a raw TCP connect with a 5 second timeout and returns (milliseconds, error text); on
     * any exception the time stays 9999 and the error holds the exception string, and the result
     * is reported either way.
     */
    fun testSpeedSocket(hostName: String, port: Int): Pair<Int, String> {
        mLogger.i("hostname=${hostName}")
        var time: Int = 9999
        var error = ""
        try {
            val socket = Socket()
            val testStartTime = System.currentTimeMillis()
            socket.connect(InetSocketAddress(hostName, port), 5 * 1000)
            val testEndTime = System.currentTimeMillis()
            // The elapsed time includes resolving hostName, because the InetSocketAddress is built
            // after testStartTime is taken.
            time = (testEndTime - testStartTime).toInt()
            socket.close()
            mLogger.i("testSpeedSocket:hostname=${hostName}" + ":${port}" + ":time=${time})")
        } catch (e: Exception) {
            mLogger.e(Logger.getStackTraceString(e))
            error = e.toString()
        }
        AnalyticsHelper.reportTestSpeed(NetCheckResult(hostName, port, time), error)
        return Pair(time, error)
    }

    /**
     * One entry per server of the latest ttlConnectAction batch, in input order, each starting at
     * 9999 and overwritten on the main thread when its probe succeeds.
     */
    val sTtlConnectResultList = CopyOnWriteArrayList<TtlConnectBean>()

    /**
     * Requests bean.checkUrl and returns the round trip from OkHttp's sent and received
     * timestamps, or 9999 when the status is outside 200..399 or the call throws. The response
     * line or exception text becomes the error in the HttpPingResult report; isConnect and
     * sessionId are only passed through to that report.
     */
    internal fun httpTtl(
        bean: ServerConfigListBean.ServerConfigBean,
        isConnect: Boolean = false,
        sessionId: String = ""
    ): Int {
        // Captured before the request so the report records the V2Ray state at the start of the
        // probe.
        val isConnectInside = V2RayConnectHelper.mIsV2rayConnect
        var time = 9999
        var errorInfo = ""

        var statusCode = 0
        try {
            val clientBuilder = Request.Builder()
            OkHttpTools.prepareRequest(clientBuilder)
            val request = clientBuilder
                .url(bean.checkUrl)
                .build()

            // Beans with checkDomainIP get a client of their own; the rest share mOkHttpClientTtl.
            val client = getOkHttpClientTtl(bean)
            val response = client.newCall(request).execute()
            statusCode = response.code()
            if (isSuccessful(statusCode)) {
                // Measures from request sent to headers received, so connection setup before
                // sending and the body are not counted; for example, sent at 1000 and received at
                // 1180 gives 180.
                time =
                    (response.receivedResponseAtMillis() - response.sentRequestAtMillis()).toInt()
            } else {
                errorInfo = response.toString()
            }
            mLogger.i("httpTtl:okhttp url=${bean.checkUrl};ttl=$time")
            // The body is never read, only closed so the connection is released.
            response.body()?.close()
        } catch (e: Exception) {
            mLogger.e("httpTtl:error ${bean.resourceID} ${Logger.getStackTraceString(e)}")
            errorInfo = e.toString()
        }
        val domain = bean.checkDomainIP
        val isCustomDomainDns =
            if (domain == null || domain.isEmpty()) "" else domain.toString()

        AnalyticsHelper.reportHttpPing(
            HttpPingResult(
                "${bean.checkUrl}$isCustomDomainDns",
                statusCode,
                time,
                bean.resourceServeAreaID,
                bean.resourceProvider ?: "",
                sessionId,
                bean.resourceID,
                isTtlConnect = isConnectInside
            ),
            errorInfo,
            false,
            isConnect
        )
        return time
    }

    /**
     * Returns a fresh client for beans with checkDomainIP, otherwise the cached one, creating it
     * if needed; the batch functions call createHttpClientIfNeed before launching, so their
     * coroutines normally find it already set.
     */
    private fun getOkHttpClientTtl(bean: ServerConfigListBean.ServerConfigBean): OkHttpClient {
        if (isCustomDomainDnsTtl(bean)) {
            return createTtlOkHttpClient(bean)
        }
        if (mOkHttpClientTtl != null) {
            return mOkHttpClientTtl!!
        }
        mOkHttpClientTtl = createTtlOkHttpClient(bean)
        return mOkHttpClientTtl!!
    }

    private fun isCustomDomainDnsTtl(bean: ServerConfigListBean.ServerConfigBean): Boolean {
        val domain = bean.checkDomainIP
        return !(domain == null || domain.isEmpty())
    }

    /**
     * Builds the probe client: while V2Ray is connected it goes through the inbound tagged
     * http-direct, it always uses this bean's HttpDnsCustomUtil resolver, and connect, read and
     * write timeouts come from the config, defaulting to 3000, 2000 and 2000 ms.
     */
    private fun createTtlOkHttpClient(bean: ServerConfigListBean.ServerConfigBean): OkHttpClient {
        val clientBuilder = OkHttpClient.Builder()
        mLogger.i("createTtlOkHttpClient IsV2rayConnect ${V2RayConnectHelper.mIsV2rayConnect},serviceRun ${MessageUtil.isServiceRunning()}")
        if (V2RayConnectHelper.isV2rayConnect()) {
            buildDirectProxy(clientBuilder)
        }

        buildCustomDns(clientBuilder, bean)

        val domain = bean.checkDomainIP
        val isCustomDomainDns =
            !(domain == null || domain.isEmpty())
        // With checkDomainIP set, redirects are not followed, so a 3xx reply is itself the
        // measured answer, and isSuccessful accepts 300..399.
        if (isCustomDomainDns) {
            clientBuilder.followRedirects(false)
            clientBuilder.followSslRedirects(false)
        }

        val timeoutConnect =
            mConfig?.getConfigBean()?.result?.httpTtlTimeout?.timeoutConnect ?: 3 * 1000
        val timeoutRead = mConfig?.getConfigBean()?.result?.httpTtlTimeout?.timeoutRead ?: 2 * 1000
        val timeoutWrite =
            mConfig?.getConfigBean()?.result?.httpTtlTimeout?.timeoutWrite ?: 2 * 1000

        return clientBuilder
            .connectTimeout(timeoutConnect.toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(timeoutRead.toLong(), TimeUnit.MILLISECONDS)
            .writeTimeout(timeoutWrite.toLong(), TimeUnit.MILLISECONDS)
            .build()
    }

    /**
     * Sends a HEAD to bean.pingUrl through the local HTTP inbound of the active V2Ray config, with
     * 5 second timeouts and no retry, and returns (milliseconds, error text) with 9999 on failure.
     * A null bean yields an empty URL, which the request builder rejects with an exception that
     * the catch turns into a failure.
     */
    fun httpTtlConnect(bean: ServerConfigListBean.ServerConfigBean?): Pair<Int, String> {
        var time = 9999
        var errorInfo = ""

        var statusCode = 0
        try {
            val client = OkHttpClient.Builder()
            // The returned flag and message are ignored; if no HTTP inbound is found, the request
            // is sent without an explicit proxy.
            buildProxy(client)
            client
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .writeTimeout(5000, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(false)

            val request = Request.Builder()
                .head()
                .url(bean?.pingUrl ?: "")
                .build()

            val call = client.build().newCall(request)
            val response = call.execute()
            statusCode = response.code()
            if (isSuccessful(statusCode)) {
                time =
                    (response.receivedResponseAtMillis() - response.sentRequestAtMillis()).toInt()
            } else {
                errorInfo = response.toString()
            }
            response.body()?.close()
        } catch (e: Exception) {
            mLogger.e("httpTtlConnect:error${Logger.getStackTraceString(e)}")
            errorInfo = e.toString()
        }
        // Tagged with the current session and the server IP from V2RayConnectHelper, and the third
        // argument is true, whereas httpTtl passes false.
        AnalyticsHelper.reportHttpPing(
            HttpPingResult(
                bean?.pingUrl ?: "",
                statusCode,
                time,
                bean?.resourceServeAreaID ?: 0,
                bean?.resourceProvider ?: "",
                ConnectVpnStateHelper.sessionId,
                bean?.resourceID ?: 0,
                V2RayConnectHelper.getServerIpAndPort().first
            ),
            errorInfo,
            true
        )
        return Pair(time, errorInfo)
    }

    /**
     * Points the builder at the first inbound whose protocol is http in the running V2Ray config
     * and returns (applied, message); a missing config step, an empty listen address or a negative
     * port returns false with the builder untouched.
     */
    private fun buildProxy(builder: OkHttpClient.Builder): Pair<Boolean, String> {
        val serverConfig =
            V2RayConnectHelper.getServerConfig() ?: return Pair(false, "serverConfig = null")
        val v2rayServerConfigBean = V2RayConnectHelper.getV2rayServerConfig(serverConfig.resourceID)
            ?: return Pair(false, "v2rayServerConfigBean = null")
        val fullConfig = v2rayServerConfigBean.fullConfig
            ?: return Pair(false, "v2rayServerConfigBean.fullConfig = null")
        // A return inside this forEach leaves buildProxy itself, so only the first matching
        // inbound is used.
        fullConfig.inbounds.forEach { inBoundBean ->
            if ("http" == inBoundBean.protocol) {
                val listener = inBoundBean.listen ?: ""
                val port = inBoundBean.port
                if (listener.isEmpty() || port < 0) {
                    return Pair(false, "proxy listener error :$listener:$port")
                }
                mLogger.i("buildProxy listener $listener port $port")
                builder.proxy(
                    Proxy(
                        Proxy.Type.HTTP, InetSocketAddress(
                            listener, port
                        )
                    )
                )
                return Pair(true, "proxy:$listener:$port")
            }
        }
        return Pair(false, "inbound not http protocol")
    }

    /**
     * Same as buildProxy, but matches the inbound by its tag http-direct instead of its protocol;
     * used by HTTP probes while V2Ray is connected.
     */
    private fun buildDirectProxy(builder: OkHttpClient.Builder): Pair<Boolean, String> {
        val serverConfig =
            V2RayConnectHelper.getServerConfig() ?: return Pair(false, "serverConfig = null")
        val v2rayServerConfigBean = V2RayConnectHelper.getV2rayServerConfig(serverConfig.resourceID)
            ?: return Pair(false, "v2rayServerConfigBean = null")
        val fullConfig = v2rayServerConfigBean.fullConfig
            ?: return Pair(false, "v2rayServerConfigBean.fullConfig = null")
        fullConfig.inbounds.forEach { inBoundBean ->
            if ("http-direct" == inBoundBean.tag) {
                val listener = inBoundBean.listen ?: ""
                val port = inBoundBean.port
                if (listener.isEmpty() || port < 0) {
                    return Pair(false, "proxy listener error :$listener:$port")
                }
                mLogger.i("buildProxy listener $listener port $port")
                builder.proxy(
                    Proxy(
                        Proxy.Type.HTTP, InetSocketAddress(
                            listener, port
                        )
                    )
                )
                return Pair(true, "proxy:$listener:$port")
            }
        }
        return Pair(false, "inbound not http protocol")
    }

    /**
     * Applies the bean's HttpDnsCustomUtil resolver together with OkHttpHelper's default
     * connection specs and SSL factory.
     */
    private fun buildCustomDns(
        builder: OkHttpClient.Builder,
        bean: ServerConfigListBean.ServerConfigBean
    ) {
        builder.dns(HttpDnsCustomUtil(bean))
        builder.connectionSpecs(OkHttpHelper.DEFAULT_CONNECTION_SPECS)
        builder.sslSocketFactory(OkHttpHelper.getSslFactory())
    }

    /**
     * Count of HTTP or SS results received in the current ttlConnectAction batch; only incremented
     * on the main thread, and compared with the list size to spot the last one.
     */
    @Volatile
    internal var mTtlResultCount = 0

    /**
     * Starts a connect-time batch: clears previous results, then runs one HTTP or SS probe per
     * bean and, separately, one UDP DNS probe per bean, all on Dispatchers.IO. The first
     * successful HTTP or SS probe stores its time, cancels the other jobs and, while
     * mTtlConnectState is 1, pulses it; if every probe fails, the pulse comes with the last
     * result. Each probe family reports its own success ratio once all its results are in.
     */
    fun ttlConnectAction(list: List<ServerConfigListBean.ServerConfigBean>) {
        sTtlConnectResultList.clear()
        mUdpTtlList.clear()
        mTtlResultCount = 0
        mOkHttpClientTtl = null
        val sessionId = ConnectVpnStateHelper.sessionId
        if (list.isEmpty()) {
            mLogger.i("ttlConnectAction:list empty")
            // An empty batch still pulses 2 then 0, so a waiting observer is released.
            mTtlConnectState.value = 2
            mTtlConnectState.value = 0
            return
        }

        val jobList: MutableList<Job> = CopyOnWriteArrayList()

        // http
        list.forEach { bean ->
            val ttlConnectBean = TtlConnectBean(bean.resourceID, 9999)
            // Added before the probe starts, so the list order matches the input and a probe that
            // never succeeds leaves 9999.
            sTtlConnectResultList.add(ttlConnectBean)
            // Builds the shared client here on the caller's thread, before any coroutine can reach
            // getOkHttpClientTtl.
            createHttpClientIfNeed(bean)
            val job =
                GlobalScope.launch(Dispatchers.IO) {
                    // protocolType 1 goes through the Speeder SS probe, every other value through
                    // the HTTP probe.
                    val time: Int = when (bean.protocolType) {
                        1 -> {
                            ssTTl(bean, false, sessionId)
                        }
                        else -> {
                            httpTtl(bean, false, sessionId)
                        }
                    }
                    mLogger.i("ttlConnectAction:$time")
                    // Results are handled on the main thread, which serialises the counter and
                    // LiveData updates; this block is launched in GlobalScope, not as a child of
                    // the probe job.
                    GlobalScope.launch(Dispatchers.Main) {
                        mTtlResultCount += 1
                        if (time != 9999) {
                            ttlConnectBean.ttl = time
                            // Cancels every job in jobList that is not yet completed or cancelled,
                            // which can include the job that produced this result.
                            cancelOtherJob(jobList)
                        }
                        handleNotWaitAllResultConnect(time, list)
                        if (mTtlResultCount == list.size) {
                            val ttlList: ArrayList<Int> = arrayListOf()
                            sTtlConnectResultList.forEach {
                                ttlList.add(it.ttl)
                            }
                            // Uses the session id current at reporting time, while the probes were
                            // tagged with the one read at batch start.
                            reportTtlResultPer(ttlList, sessionId = ConnectVpnStateHelper.sessionId)
                        }
                    }
                }
            jobList.add(job)
        }

        // udp
        list.forEach { bean ->
            GlobalScope.launch(Dispatchers.IO) {
                val time = udpTtl(bean, sessionId)
                // The lock makes the add and the size check one step, so exactly one coroutine
                // sees the list full and reports; CopyOnWriteArrayList alone does not tie the two
                // together.
                val isLast = synchronized(mUdpTtlList) {
                    mUdpTtlList.add(time)
                    mUdpTtlList.size == list.size
                }
                mLogger.i("mUdpTtlList ttl ${time}")
                if (isLast) {
                    reportTtlResultPer(
                        mUdpTtlList,
                        sessionId = sessionId,
                        isUdp = true
                    )
                }
            }
        }
    }

    /**
     * UDP probe times of the latest ttlConnectAction batch, in completion order rather than input
     * order; cleared at batch start.
     */
    var mUdpTtlList: CopyOnWriteArrayList<Int> =
        CopyOnWriteArrayList()
        private set

    /**
     * Creates the shared client only if this bean would use it and none exists yet; beans with
     * checkDomainIP get their own client at probe time.
     */
    private fun createHttpClientIfNeed(bean: ServerConfigListBean.ServerConfigBean) {
        if (!isCustomDomainDnsTtl(bean)) {
            if (mOkHttpClientTtl == null) {
                mOkHttpClientTtl = createTtlOkHttpClient(bean)
            }
        }
    }

    /**
     * Cancellation only marks a coroutine; a blocking OkHttp or Speeder call already running keeps
     * going until it returns.
     */
    internal fun cancelOtherJob(list: List<Job>) {
        list.let {
            if (list.isNullOrEmpty()) {
                return@let
            }
            list.forEach { job ->
                if (!job.isCompleted && !job.isCancelled) {
                    job.cancel(CancellationException())
                }
            }
        }
    }

    /**
     * Runs a DNS lookup for the domain of pingUrl through the server described by the bean's V2Ray
     * config, and returns wall-clock milliseconds or 9999 when Speeder returns an error. Parsing
     * the config falls inside the measured interval, and the answer, DNS address, error and cause
     * are reported as a UdpTtlResult.
     */
    internal fun udpTtl(
        bean: ServerConfigListBean.ServerConfigBean,
        sessionId: String
    ): Int {
        val startTime = System.currentTimeMillis()

        // bean.config.app.config holds V2rayConfig JSON; the server domain, password, method, SNI
        // and DNS address are all read from the parsed result.
        val v2rayConf = ServerConfig.create(EConfigType.CUSTOM).apply {
            this.fullConfig = Gson().fromJson(bean.config?.app?.config, V2rayConfig::class.java)
        }

        val domain = v2rayConf.v2rayPointDomainAndPort
        val password = v2rayConf.password
        val encryMethod = v2rayConf.method
        val host = UrlUtil.getTopLevelDomain(bean.pingUrl)
        val sni = v2rayConf.tlsServerName
        // Port 53 is appended to the configured DNS address, so an address A becomes A:53.
        val dns = "${v2rayConf.dnsAddress}:${53}"
        // A null config, caused by missing or zero timeouts, is passed to Speeder as is.
        val speedConfig = createUdpTtlConfig()
        val result = Speeder.runUDPDNSLookup(
            host,
            dns,
            ServerInfo(
                encryMethod, password, domain, sni
            ),
            speedConfig
        )
        var time = 9999
        var error = ""
        var cause = ""
        if (result.err != null) {
            error = result.err.message
            cause = result.err.cause?.message ?: ""
        } else {
            val endTime = System.currentTimeMillis()
            // Example: a start of 5000 and an end of 5240 give 240.
            time = (endTime - startTime).toInt()
        }
        val resTttl = UdpTtlResult(
            host,
            result.resp,
            time,
            dns,
            error,
            cause,
            sessionId,
            bean.resourceServeAreaID,
            bean.resourceProvider ?: "",
            domain,
            bean.resourceID
        )
        mLogger.i("udpTtl $resTttl")
        AnalyticsHelper.reportUdpTtl(resTttl)
        return time
    }

    /**
     * Runs Speeder.runTestSpeed against bean.checkUrl through the bean's server, with the user id
     * and token, and returns wall-clock milliseconds or 9999. A time is recorded only when there
     * is no error and a response exists; the status line and code are reported whenever a response
     * is present, even alongside an error.
     */
    internal fun ssTTl(
        bean: ServerConfigListBean.ServerConfigBean,
        resultUseTest: Boolean = false,
        sessionId: String = ""
    ): Int {

        val startTime = System.currentTimeMillis()

        val v2rayConf = ServerConfig.create(EConfigType.CUSTOM).apply {
            this.fullConfig = Gson().fromJson(bean.config?.app?.config, V2rayConfig::class.java)
        }

        val domain = v2rayConf.v2rayPointDomainAndPort
        val password = v2rayConf.password
        val encryMethod = v2rayConf.method
        val host = bean.checkUrl
        val sni = v2rayConf.tlsServerName
        val speedConfig = createSsTtlConfig()
        val result = Speeder.runTestSpeed(
            host,
            ServerInfo(
                encryMethod, password, domain, sni
            ),
            UserInfo(UserUtil.getUserId(), UserUtil.getUserToken()),
            speedConfig
        )
        var time = 9999
        var error = ""
        var cause = ""
        var statusText: String? = ""
        var statusCode = 0
        if (result.err != null) {
            error = result.err.message
            cause = result.err.cause?.message ?: ""
            if (result.resp != null) {
                statusText = result.resp.firstLine
                statusCode = result.resp.statusCode.toInt()
            }
        } else {
            // No error but no response still leaves 9999.
            if (result.resp != null) {
                mLogger.i("ssTTl success a:${domain}")
                statusText = result.resp.firstLine
                statusCode = result.resp.statusCode.toInt()
                val endTime = System.currentTimeMillis()
                time = (endTime - startTime).toInt()
            }
        }
        val resTttl = SsTtlResult(
            host,
            statusCode,
            time,
            statusText?: "",
            domain,
            error,
            cause,
            bean.resourceServeAreaID,
            bean.resourceProvider ?: "",
            sessionId
        )
        // resultUseTest is only forwarded to the report.
        AnalyticsHelper.reportSsTtl(resTttl, resultUseTest)
        return time
    }

    /**
     * Reads the SS probe timeouts in seconds; if any of the three is missing or zero, it returns
     * null instead of a partial config.
     */
    private fun createSsTtlConfig(): SpeedTestConfig? {
        val connectTimeoutSeconds =
            mConfig?.getConfigBean()?.result?.ssTtlTimeout?.timeoutConnect ?: 0F
        val writeTimeoutSeconds =
            mConfig?.getConfigBean()?.result?.ssTtlTimeout?.timeoutWrite ?: 0F
        val readTimeoutSeconds =
            mConfig?.getConfigBean()?.result?.ssTtlTimeout?.timeoutRead ?: 0F
        mLogger.i("createSsTtlConfig $connectTimeoutSeconds $writeTimeoutSeconds $readTimeoutSeconds")
        return if (connectTimeoutSeconds == 0F
            || writeTimeoutSeconds == 0F
            || readTimeoutSeconds == 0F
        ) {
            null
        } else {
            SpeedTestConfig(
                connectTimeoutSeconds.toDouble(), writeTimeoutSeconds.toDouble(), readTimeoutSeconds.toDouble()
            )
        }
    }

    /**
     * Builds the UDP probe config from the write and read timeouts only, returning null when
     * either is missing or zero.
     */
    private fun createUdpTtlConfig(): SpeedTestConfig? {
        val writeTimeoutSeconds =
            mConfig?.getConfigBean()?.result?.udpTtlTimeout?.timeoutWrite ?: 0F
        val readTimeoutSeconds =
            mConfig?.getConfigBean()?.result?.udpTtlTimeout?.timeoutRead ?: 0F
        mLogger.i("createSsTtlConfig $writeTimeoutSeconds $readTimeoutSeconds")
        return if (writeTimeoutSeconds == 0F
            || readTimeoutSeconds == 0F
        ) {
            null
        } else {
            // UDP lookups have no connect phase, so the connect timeout stays 0
            SpeedTestConfig(
                0.0, writeTimeoutSeconds.toDouble(), readTimeoutSeconds.toDouble()
            )
        }
    }

    /**
     * Counts entries equal to 9999 as failures and the rest as successes, and reports the success
     * share with the counts; for example, [120, 9999, 80] gives 2 successes, 1 failure and 0.6667.
     * Callers only pass full batches, and empty batches return before reaching here.
     */
    private fun reportTtlResultPer(
        ttrList: List<Int>,
        isUseTest: Boolean = false,
        sessionId: String = "",
        isUdp: Boolean = false
    ) {
        var successCount = 0
        var failedCount = 0
        ttrList.forEach {
            if (it == 9999) {
                failedCount += 1
            } else {
                successCount += 1
            }
        }
        var result = successCount.toFloat() / ttrList.size
        mLogger.i("reportTtlResultPer list size${ttrList.size} sCount=$successCount fCount=$failedCount ttlPer=$result")
        AnalyticsHelper.reportHttpTtlAnalyseEvent(
            ttrList.size, successCount, failedCount, result,
            isUseTest, sessionId, isUdp = isUdp
        )
    }

    /**
     * Runs one HTTP or SS probe per bean, storing each time in MainViewModel.sSpeedBeanList under
     * its resourceID and publishing that id through sTestSpeedResultCount. When the map holds as
     * many entries as the list, mTtlState is pulsed and the ratio reported. ResourceIDs must be
     * distinct: with duplicates the map never reaches list.size and neither step happens.
     */
    fun testSpeedAction(list: List<ServerConfigListBean.ServerConfigBean>) {
        // Cleared first so entries from an earlier run do not count toward this one.
        MainViewModel.sSpeedBeanList.clear()
        if (list.isEmpty()) {
            mLogger.i("testSpeedAction:list empty")
            mTtlState.value = 2
            mTtlState.value = 0
            return
        }
        mOkHttpClientTtl = null
        list.forEach { bean ->
            createHttpClientIfNeed(bean)
            GlobalScope.launch(Dispatchers.IO) {
                val time: Int = when (bean.protocolType) {
                    1 -> ssTTl(bean)
                    else -> httpTtl(bean)
                }
                mLogger.i("ttlAction speed:$time")
                // A child launch on the main thread, so map writes and LiveData updates run one at
                // a time.
                launch(Dispatchers.Main) {
                    MainViewModel.sSpeedBeanList[bean.resourceID] = time
                    MainViewModel.sTestSpeedResultCount.value = bean.resourceID
                    allTtlResult(list)
                    if (MainViewModel.sSpeedBeanList.size == list.size) {
                        val ttlList: ArrayList<Int> = arrayListOf()
                        MainViewModel.sSpeedBeanList.values.forEach {
                            ttlList.add(it)
                        }
                        reportTtlResultPer(ttlList)
                    }
                }
            }
        }
    }

    /**
     * Runs the same probes as testSpeedAction without touching shared UI state, collecting times
     * in a local map and reporting the ratio with isUseTest set once every resourceID has a
     * result.
     */
    fun testTtl(list: List<ServerConfigListBean.ServerConfigBean>) {
        mLogger.i("only ttl start")
        mOkHttpClientTtl = null
        val mutableMapOf: MutableMap<Int, Int> = HashMap()
        list.forEach { bean ->
            createHttpClientIfNeed(bean)
            GlobalScope.launch(Dispatchers.IO) {
                val time: Int = when (bean.protocolType) {
                    // The positional true is resultUseTest for ssTTl but isConnect for httpTtl.
                    1 -> ssTTl(bean, true)
                    else -> httpTtl(bean, true)
                }
                launch(Dispatchers.Main) {
                    mutableMapOf[bean.resourceID] = time
                    if (list.size == mutableMapOf.size) {
                        val ttlList: ArrayList<Int> = arrayListOf()
                        mutableMapOf.values.forEach {
                            ttlList.add(it)
                        }
                        reportTtlResultPer(ttlList, true)
                    }
                }
            }
        }
    }

    /**
     * Acts only while mTtlConnectState is 1: a success pulses 2 then 0 straight away, and a
     * failure pulses only if it was the last outstanding result. Because the pulse leaves the
     * state at 0, later results in the same batch do nothing here.
     */
    internal fun handleNotWaitAllResultConnect(
        it: Int,
        list: List<ServerConfigListBean.ServerConfigBean>
    ) {
        if (mTtlConnectState.value == 1) {
            if (it != 9999) {
                mLogger.i("testSpeedAction: isConnect result")
                mTtlConnectState.value = 2
                mTtlConnectState.value = 0
            } else {
                allTtlConnectResult(list)
            }
        }
    }

    /**
     * Pulses mTtlState once the speed map holds a result for every bean.
     */
    internal fun allTtlResult(list: List<ServerConfigListBean.ServerConfigBean>) {
        if (MainViewModel.sSpeedBeanList.size == list.size) {
            mTtlState.value = 2
            mTtlState.value = 0
        }
    }

    private fun allTtlConnectResult(list: List<ServerConfigListBean.ServerConfigBean>) {
        if (mTtlResultCount == list.size) {
            mTtlConnectState.value = 2
            mTtlConnectState.value = 0
        }
    }

    /**
     * Redirect codes count as success; for example, 301 passes and 404 fails.
     */
    private fun isSuccessful(statusCode: Int): Boolean = statusCode in 200..399
}
