/*
 * Turns the outcome of one HTTP call into an "http" statistics event. A response body that starts
 * with "{" is parsed with fastjson to pull a return code, a message and toast text from whichever
 * of several alternative keys is present. Any other body is copied into the code field, cut to
 * 2048 characters. The URL is split into host and path, and these join the request metadata from
 * OkHttpTools.ReportInfo in one fastjson payload that is sent as a string.
 */
package com.valviza.unblock.free.accelerator.top.firebase.analytics

import android.net.Uri

import com.dalbemex.logger.Logger
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.vv51.base.net.HttpResultCallback
import com.valviza.unblock.free.accelerator.top.net.OkHttpTools
import com.valviza.unblock.free.accelerator.top.stat.StatisticsUtil

import java.util.Locale

object AnalyticsHttpHelper {

    private val sLog = Logger.createOnlineDebugLogger(AnalyticsHttpHelper::class.java)

    fun addHttpParams(
        flag: Int,
        url: String,
        result: HttpResultCallback.HttpDownloaderResult,
        httpRespBody: String,
        error: String,
        time: Long,
        info: OkHttpTools.ReportInfo,
    ) {
        val flag1 = flag.toString()
        var fixCode = ""
        // These defaults reach the payload when the body is not JSON or lacks the keys: retCode
        // -1, retMsg as the text "null" and an empty toast.
        var retCode: Long = -1
        var resMsg = "null"
        var fixToast = ""
        // Only the first character is checked, so a body like "{bad" still goes to the parser, its
        // exception is logged, and the values not yet assigned keep their defaults.
        if (httpRespBody.startsWith("{")) {
            try {
                val jsonObject = JSON.parseObject(httpRespBody)
                // retCode is preferred over result: {"result":5} gives 5, and {} keeps -1.
                retCode = if (jsonObject!!.containsKey("retCode")) jsonObject.getIntValue("retCode")
                    .toLong() else if (jsonObject.containsKey("result"))
                    jsonObject.getIntValue("result").toLong() else retCode
                resMsg = if (jsonObject.containsKey("retMsg"))
                    jsonObject.getString("retMsg") else if (jsonObject.containsKey("resMsg"))
                    jsonObject.getString("resMsg") else resMsg
                // The toast keys are tried in the order toatMsg, resToast, toastMsg, with an empty
                // string if none is present.
                fixToast = if (jsonObject.containsKey("toatMsg"))
                    jsonObject.getString("toatMsg") else if (jsonObject.containsKey("resToast"))
                    jsonObject.getString("resToast") else if (jsonObject.containsKey("toastMsg"))
                    jsonObject.getString("toastMsg") else
                    ""
            } catch (e: Exception) {
                sLog.e(e, "handleBaseStaHttpData")
            }
            // For example, flag 3 with retCode 0 gives the code text 3 "retCode":0. This line runs
            // even after a parse failure, in which case it carries -1.
            fixCode = "$flag1" + String.format(Locale.US, " \"retCode\":%d", retCode)
        } else {
            // For example, flag 3 with body "timeout" gives "3 timeout", and a body longer than
            // 2048 characters keeps only its first 2048.
            fixCode = flag1 + " " + if (httpRespBody.length > 2048) httpRespBody.substring(0, 2048) else httpRespBody
        }
        Uri.parse(url).also {
            // A URL with no host or path gives empty strings for domain and path.
            var domain = it.host ?: ""
            val path = it.path ?: ""
            JSONObject().also {json->
                json.put("url", url)
                json.put("code", fixCode)
                json.put("result", result.name)
                json.put("flag", flag)
                json.put("retMsg", resMsg) 
                json.put("toastMsg", fixToast)
                json.put("msgLength", 0L)
                json.put("time", time)
                json.put("ip", info.ip)
                json.put("protocol", info.protocol)
                json.put("x-server-addr", info.x_server_addr)
                json.put("X-REQID", info.uuid)
                json.put("hasToken", info.hasToken)
                json.put("domain", domain)
                json.put("path", path)
                json.put("httpCode", info.responseCode)
                json.put("retCode", retCode)
                json.put("error", error)
                StatisticsUtil.reportStatistics("http", json.toString())
            }
        }
    }

}
