/*
 * Builds analytics events as JSON payloads and hands each one to StatisticsUtil.reportStatistics
 * under an event key. Some payloads are built here and others are delegated to
 * AnalyticsHttpHelper, ConnectVpnStateHelper and the ping and net-check serializers. Payload text
 * comes from org.json, fastjson or Gson, depending on the method. initFirebaseAnalytics sets up
 * Firebase Analytics, attaches the user id and stores the instance on the application. It fills
 * mFirebaseAnalyticsInstanceId later, when the asynchronous instance-id task completes. For ping
 * reports, two private helpers pick the event key, and in each one a single flag outranks the
 * other.
 */
package com.valviza.unblock.free.accelerator.top.firebase.analytics

import android.content.Context

import com.dalbemex.logger.Logger
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication
import com.vv51.base.net.HttpResultCallback
import com.valviza.unblock.free.accelerator.top.net.OkHttpTools
import com.valviza.unblock.free.accelerator.top.repository.entities.HttpPingResult
import com.valviza.unblock.free.accelerator.top.repository.entities.NetCheckResult
import com.valviza.unblock.free.accelerator.top.repository.entities.SsTtlResult
import com.valviza.unblock.free.accelerator.top.repository.entities.UdpTtlResult
import com.valviza.unblock.free.accelerator.top.stat.StatisticsUtil
import com.vv51.base.SystemInformation

import org.json.JSONObject

object AnalyticsHelper  {
    private val sLog = Logger.createOnlineDebugLogger(AnalyticsHelper::class.java)

    /**
     * Stays empty until the instance-id task from initFirebaseAnalytics succeeds with a non-null
     * result, so a read made before that point, or after a failure, gets an empty string.
     */
    var mFirebaseAnalyticsInstanceId = ""
        private set

    /**
     * The code is sent as text, not as a number, and a null message becomes an empty string.
     */
    fun reportLogUploadFail(errorCode: Int, errorMsg: String?) {
        JSONObject().apply {
            put("error_code", errorCode.toString())
            put("error_message", errorMsg ?: "")
            StatisticsUtil.reportStatistics("log_upload_fail", toString())
        }
    }

    fun reportHttp(
        flag: Int,
        url: String,
        result: HttpResultCallback.HttpDownloaderResult,
        httpRespBody: String,
        error: String,
        time: Long,
        info: OkHttpTools.ReportInfo
    ) {
        AnalyticsHttpHelper.addHttpParams(flag, url, result, httpRespBody, error, time, info)
    }

    /**
     * The serialized result is nested under value_obj, and an error field is added only when the
     * error text is non-empty.
     */
    fun reportTestSpeed(netCheckResult: NetCheckResult, error: String?) {
        JSONObject().apply {
            val jsonObject = NetCheckResultHelper.toJsonObject(netCheckResult)
            put("value_obj", jsonObject)
            if (!error.isNullOrEmpty()) {
                put("error", error)
            }
            StatisticsUtil.reportStatistics("net_check_result", toString())
        }
    }

    fun reportHttpPing(
        pingResult: HttpPingResult,
        error: String?,
        isConnect: Boolean,
        isTest: Boolean = false
    ) {
        JSONObject().let { jsonObject ->
            val pingResultJson = HttpPingResultHelper.toJsonObject(pingResult)
            jsonObject.put("value_obj", pingResultJson)
            // isTtlConnect is copied to the top level as well as appearing inside value_obj.
            jsonObject.put("isTtlConnect", pingResult.isTtlConnect)
            if (!error.isNullOrEmpty()) jsonObject.put("error", error)
            // isConnect takes precedence over isTest, so isConnect=true with isTest=true reports
            // under http_ping_connect_result.
            StatisticsUtil.reportStatistics(getReportHttpTtlKey(isConnect,isTest), jsonObject.toString())
        }
    }

    /**
     * The whole result object is serialized by Gson as the payload, and only the key changes with
     * isTest.
     */
    fun reportSsTtl(pingResult: SsTtlResult, isTest: Boolean) {
        StatisticsUtil.reportStatistics(if (isTest) "test_ss_ttl_result" else "ss_ttl_result", Gson().toJson(pingResult))
    }
    fun reportUdpTtl(pingResult: UdpTtlResult) {
        StatisticsUtil.reportStatistics("udp_ttl_result", Gson().toJson(pingResult))
    }

    fun reportConnectVpnStep(step: String, failMsg: String, isSuccess: Boolean) {
        ConnectVpnStateHelper.reportConnectVpnStep(step, failMsg, isSuccess)
    }

    fun reportViewClickEvent(page: String, event: String) {
        reportViewClickEvent(page, event, null)
    }


    /**
     * Empty page or event names are left unprefixed. For example, page "home" with event "connect"
     * gives p_home, i_connect and page_event p_home_i_connect. Extra map entries are put
     * afterwards, so a map key such as "page" replaces the built value.
     */
    fun reportViewClickEvent(page: String, event: String, hashMap: HashMap<String, String>?) {
        JSONObject().apply {
            put("page", appendPage(page))
            put("event", appendEvent(event))
            put("page_event", "${appendPage(page)}_${appendEvent(event)}")
            hashMap?.forEach { put(it.key, it.value) }
            StatisticsUtil.reportStatistics("click", toString())
        }
    }

    private fun appendPage(page: String): String {
        return if (page.isEmpty()) page else "p_$page"
    }

    private fun appendEvent(event: String): String {
        return if (event.isEmpty()) event else "i_$event"
    }

    /**
     * The user id and the "mid" property are set before the instance id is requested. The Firebase
     * instance is stored on the application right away, without waiting for the listener.
     */
    @JvmStatic
    fun initFirebaseAnalytics(context: Context) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        firebaseAnalytics.setUserId(SystemInformation.getMid(context))
        firebaseAnalytics.setUserProperty("mid", SystemInformation.getMid(AcceleratorApplication.getApplicationLike()))
        firebaseAnalytics.appInstanceId.addOnCompleteListener {
            if (it.isSuccessful) {
                if (it.result != null) {
                    mFirebaseAnalyticsInstanceId = it.result!!
                    sLog.i("initFirebaseAnalytics:appInstanceId=${it.result}")
                } else {
                    sLog.i("initFirebaseAnalytics:appInstanceId = null")
                }
            } else {
                "initFirebaseAnalytics:appInstanceId:error=${it.result}:exception${it.exception}".also {tips ->
                    sLog.i(tips)
                    StatisticsUtil.reportStatistics("fb_appInstanceId_error", tips)
                }
            }
        }
        AcceleratorApplication.getInstance().analyticInstance = firebaseAnalytics
    }

    /**
     * The step event is sent before the overall result event.
     */
    fun reportConnectVpnSuccess(){
        reportConnectVpnStep("start_vpn_success", "", true)
        reportConnectVpnResult(true)
    }

    fun reportConnectVpnResult(isSuccess: Boolean) {
        ConnectVpnStateHelper.reportConnectVpnResult(isSuccess)
    }

    /**
     * The fastjson object is passed directly, not converted to a string as the org.json payloads
     * are.
     */
    fun reportPrivateStatementEvent(isAgree: Boolean) {
        com.alibaba.fastjson.JSONObject().also { jsonObject ->
            jsonObject.put("is_agree", isAgree)
            StatisticsUtil.reportStatistics("private_statement", jsonObject)
        }
    }

    /**
     * These events and the foreground event below carry an empty payload; only the key matters.
     */
    fun reportClickConnectVpnEvent() {
        StatisticsUtil.reportStatistics("click_connect_vpn", "")
    }
    fun reportClickDisconnectVpnEvent() {
        StatisticsUtil.reportStatistics("click_disconnect_vpn", "")
    }

    fun reportHttpTtlAnalyseEvent(
        pingNodeCount: Int,
        pingSuccessCount: Int,
        pingFailCount: Int,
        pingSuccessPer: Float,
        isTest: Boolean,
        sessionId: String, 
        isUdp: Boolean,
    ) {
        // isTest and isUdp are not written into the payload; they only choose the key.
        com.alibaba.fastjson.JSONObject().apply {
            put("ping_node_count", pingNodeCount)
            put("ping_success_count", pingSuccessCount)
            put("ping_fail_count", pingFailCount)
            put("ping_success_per",pingSuccessPer) 
            put("sessionId", sessionId) 
            StatisticsUtil.reportStatistics(getTtlAnalyseKey(isTest, isUdp), this)
        }
    }


    fun reportUserIdTokenError(info: String) {
        com.alibaba.fastjson.JSONObject().also { json ->
            json.put("error", info)
            StatisticsUtil.reportStatistics("useridtoken_error", json)
        }
    }

    fun reportToolkitRSADecryptError(info:String){
        com.alibaba.fastjson.JSONObject().also { json ->
            json.put("error", info)
            StatisticsUtil.reportStatistics("toolkit_decrypt_error", json)
        }
    }

    fun reportBackground2Foreground() {
        StatisticsUtil.reportStatistics("foreground", "")
    }
    private fun getReportHttpTtlKey(isConnect: Boolean, isTest: Boolean): String {
        return if (isConnect) {
            "http_ping_connect_result"
        } else if (isTest) {
            "test_http_ping_result"
        } else {
            "http_ping_result"
        }
    }

    /**
     * isUdp outranks isTest, so isUdp=true with isTest=true still gives udp_ping_analyse.
     */
    private fun getTtlAnalyseKey(isTest: Boolean, isUdp: Boolean): String {
        return if (isUdp) {
            "udp_ping_analyse"
        } else if (isTest) {
            "test_http_ping_analyse"
        } else{
            "http_ping_analyse"
        }
    }

}
