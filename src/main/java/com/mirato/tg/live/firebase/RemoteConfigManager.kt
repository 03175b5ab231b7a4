/*
 * Fetches Firebase Remote Config, applies its api_domain value through ApiDomainHelper and reports
 * outcomes as remote_config statistics events. fetch first applies settings, then calls
 * fetchAndActivate. On an update, the success listener dumps every value into JSON, parses
 * api_domain as a JSON array and reports success with that dump. An unchanged config, a failed
 * fetch and an unparsable api_domain each send a report with an error text.
 */
package com.mirato.tg.live.firebase

import com.alibaba.fastjson.JSONObject
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.vv51.base.stat.StatisticsUtil
import com.vv51.vpn.config.ApiDomainHelper
import com.draravio.kangaroo.logger.Logger
import org.json.JSONArray

object RemoteConfigManager {
    private val mLogger = Logger.createOnlineDebugLogger(RemoteConfigManager::class.java)

    fun fetch(isDebug: Boolean){
        mLogger.i("fetch $isDebug")
        val remoteConfig = Firebase.remoteConfig
        remoteConfig.setConfigSettingsAsync(
            remoteConfigSettings {
                // Only debug runs set a one-hour minimum fetch interval; otherwise Firebase's
                // default interval stays.
                if (isDebug) {
                    minimumFetchIntervalInSeconds = 3600
                }
            }
        )
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener {
                mLogger.i("fetchAndActivate addOnCompleteListener")
            }
            .addOnSuccessListener { isUpdated ->
                mLogger.i("fetchAndActivate addOnSuccessListener $isUpdated")
                // False means activation changed nothing, which is still reported as success, with
                // empty content and the text "not refresh".
                if (isUpdated){
                    val res = JSONObject()
                    for ((key, value) in remoteConfig.getAll()) {
                        res[key] = value.asString()
                    }
                    if (isDebug){
                        mLogger.i("fetchAndActivate addOnSuccessListener $res")
                    }
                    handlerApiDomain(remoteConfig.getString("api_domain"))

                    reportRemoteConfig(true, res.toJSONString(), "")
                }else{
                    reportRemoteConfig(true, "", "not refresh")
                }
            }
            .addOnFailureListener {
                mLogger.i("fetchAndActivate addOnFailureListener ${it.message}")
                reportRemoteConfig(false, "", it.message ?: "not message")
            }
    }

    private fun handlerApiDomain(content: String){
        // An empty value is skipped with no report at all.
        if (content.isNotEmpty()){
            try {
                val jsonDomain = JSONArray(content)
                ApiDomainHelper.getInstance().syncApiDomainFirebase(jsonDomain)
            } catch (e: Exception) {
                // This failure report is sent before the caller's success report, so a single
                // fetch can produce two events.
                reportRemoteConfig(false, "", "handlerApiDomain empty ${e.message}")
            }
        }
    }

    private fun reportRemoteConfig(isSuccess: Boolean, content: String, error: String){
        val jsonObject = JSONObject()
        jsonObject["isSuccess"] = isSuccess
        jsonObject["content"] = content
        jsonObject["error"] = error
        StatisticsUtil.reportCommon("remote_config", jsonObject)
    }
}
