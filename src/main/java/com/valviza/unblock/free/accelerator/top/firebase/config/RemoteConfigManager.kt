/*
 * Fetches and activates Firebase Remote Config, then applies the results to local storage and
 * helpers. Config settings and defaults are registered before fetchAndActivate, so
 * getBoolean(AUTO_UPLOAD_LOG) falls back to the locally saved flag. Each outcome is reported
 * through reportRemoteConfig. These outcomes are newly activated values, values that did not
 * change, and a failed fetch. On activation, four keys are passed one by one to handler methods:
 * the log-upload flag, an API domain array, a server-list interval and a proxy app list.
 */
package com.valviza.unblock.free.accelerator.top.firebase.config

import com.dalbemex.logger.Logger
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.valviza.unblock.free.accelerator.top.BuildConfig
import com.valviza.unblock.free.accelerator.top.mmkv.MmKvManagerXpn
import com.valviza.unblock.free.accelerator.top.repository.datasource.http.ApiDomainHelper
import com.valviza.unblock.free.accelerator.top.stat.StatisticsUtil
import com.valviza.unblock.free.accelerator.top.util.AppManagerUtil
import org.json.JSONArray
import java.util.HashMap

object RemoteConfigManager {

    private val mLogger = Logger.createOnlineDebugLogger(RemoteConfigManager::class.java)

    private const val AUTO_UPLOAD_LOG = "auto_upload_log"
    private const val API_DOMAIN_KEY = "api_domain"
    private const val SERVER_LIST_INTERVAL_TIME = "server_list_interval_time"
    private const val PROXY_APP_LIST = "proxy_app_list"
    /**
     * This is the statistics event name used by reportRemoteConfig, not a Remote Config key.
     */
    private const val FIRE_BASE_REMOTE_CONFIG = "remote_config"

    fun fetch() {
        Firebase.remoteConfig.apply {
            setConfigSettingsAsync(remoteConfigSettings {
                // Only debug builds set a 3600-second minimum fetch interval; release builds keep
                // the library's default.
                if (BuildConfig.IS_DEBUG) {
                    minimumFetchIntervalInSeconds = 3600
                }
            })
            setDefaultsAsync(getDefaultConfig())

            fetchAndActivate().addOnCompleteListener {
                mLogger.i("addOnCompleteListener")
            }.addOnSuccessListener { activate ->
                mLogger.i("addOnSuccessListener $activate")
                // False means the fetch succeeded but nothing new was activated, so no handler
                // runs. It is still reported as a success, with the error text "not refresh".
                if (activate) {
                    val jsonObj = JSONObject()
                    // Every parameter is stringified into one JSON object, for example
                    // {"auto_upload_log":"true","api_domain":"[...]"}.
                    all.forEach {
                        jsonObj[it.key] = it.value.asString()
                    }
                    reportRemoteConfig(true, jsonObj.toJSONString(), "")

                    //数据配置
                    val autoUploadLog = getBoolean(AUTO_UPLOAD_LOG)
                    handlerUploadLog(autoUploadLog)

                    val apiDomain = getString(API_DOMAIN_KEY)
                    handlerApiDomain(apiDomain)

                    // If this key has no remote value and no registered default, the value is 0,
                    // and the handler then ignores it.
                    val time = getLong(SERVER_LIST_INTERVAL_TIME)
                    handlerServerListIntervalTime(time)

                    val proxyAppList = getString(PROXY_APP_LIST)
                    handlerProxyAppList(proxyAppList)

                } else {
                    reportRemoteConfig(true, "", "not refresh")
                }

            }.addOnFailureListener { exp ->
                mLogger.i("addOnFailureListener ${exp.message}")
                // Failures are reported with isSuccess false, and "not message" is used when the
                // exception carries no message.
                reportRemoteConfig(false, "", exp.message ?: "not message")
            }
        }

    }


    private fun handlerUploadLog(updateLog: Boolean) {
        mLogger.i("handlerUploadLog:$updateLog")
        // The saved flag becomes the in-app default on the next fetch through getDefaultConfig.
        MmKvManagerXpn.CONFIG.saveAutoUploadLog(updateLog)
    }

    private fun handlerApiDomain(apiDomain: String) {
        if (apiDomain.isNotEmpty()) {
            // A non-empty value must parse as a JSON array before it is handed to ApiDomainHelper.
            val jsonArray = JSONArray(apiDomain)
            ApiDomainHelper.getInstance().syncApiDomainFirebase(jsonArray)
        }
    }

    private fun handlerServerListIntervalTime(time: Long) {
        mLogger.i("handlerServerListIntervalTime time $time")
        // Zero is treated as unset, so the stored interval stays unchanged.
        if(time!=0L){
            MmKvManagerXpn.CONFIG.updateServerListIntervalTime(time)
        }
    }

    private fun handlerProxyAppList(proxyAppList:String){
        if(proxyAppList.isNotEmpty()){
           // The value is parsed as a JSON array of strings, and a null parse result skips the
           // sync.
           val data = JSON.parseArray(proxyAppList,String::class.java)
            data?.let {
                AppManagerUtil.synchronousAppList(data.toList(),2)
            }
        }
    }

    // 获取上次成功保存的值。如果没有值，则获取参数中的默认值
    private fun getDefaultConfig(): Map<String, Any> {

        // Only AUTO_UPLOAD_LOG gets an in-app default; the other keys fall back to empty string or
        // 0.
        val defaultConfig = HashMap<String, Any>()

        defaultConfig[AUTO_UPLOAD_LOG] = MmKvManagerXpn.CONFIG.getAutoUpdateLog()

        return defaultConfig
    }

    private fun reportRemoteConfig(isSuccess: Boolean, content: String, error: String) {
        // The event carries isSuccess, content (all values as JSON, or empty) and error (empty on
        // activation).
        val objEvent = JSONObject()
        objEvent["isSuccess"] = isSuccess
        objEvent["content"] = content
        objEvent["error"] = error
        StatisticsUtil.reportStatistics(FIRE_BASE_REMOTE_CONFIG, objEvent)
    }

}
