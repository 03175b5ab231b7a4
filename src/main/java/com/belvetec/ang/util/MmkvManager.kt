package com.belvetec.ang.util

import com.belvetec.ang.dto.AppInfoBean
import com.belvetec.ang.dto.ServerConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV

/**
 * The module's stores, shared by the app and the service process: the server configs, the one
 * selected (MAIN, SELECTED_SERVER), the proxy mode and the proxied apps.
 */
object MmkvManager {
    private val mainStorage by lazy { MMKV.mmkvWithID("MAIN", MMKV.MULTI_PROCESS_MODE) }
    private val serverStorage by lazy { MMKV.mmkvWithID("SERVER_CONFIG", MMKV.MULTI_PROCESS_MODE) }
    private val settingsStorage by lazy { MMKV.mmkvWithID("SETTING", MMKV.MULTI_PROCESS_MODE) }

    /**
     * Stores the config under guid and makes it the selected server, which the service starts.
     */
    fun encodeServerConfig(guid: String, config: ServerConfig): String {
        serverStorage.encode(guid, Gson().toJson(config))
        mainStorage.encode("SELECTED_SERVER", guid)
        return guid
    }

    fun decodeServerConfig(guid: String): ServerConfig? {
        val json = serverStorage.decodeString(guid)
        if (guid.isBlank() || json.isNullOrBlank()) {
            return null
        }
        return Gson().fromJson(json, ServerConfig::class.java)
    }

    fun getSelectedServer(): String = mainStorage.decodeString("SELECTED_SERVER", "") ?: ""

    /**
     * Global proxies every app; otherwise only the apps of the proxy set.
     */
    fun setServerSelectGlobal(isGlobal: Boolean) {
        settingsStorage.encode("pref_per_app_proxy", !isGlobal)
    }

    /**
     * True when only the apps of the proxy set are proxied.
     */
    fun getSeverProxyModel(): Boolean = settingsStorage.decodeBool("pref_per_app_proxy", false)

    fun getProxyAppSetJson(): String = settingsStorage.decodeString("pref_per_app_proxy_set", "[]") ?: "[]"

    fun getProxyAppSet(): MutableList<AppInfoBean> =
        Gson().fromJson(getProxyAppSetJson(), object : TypeToken<ArrayList<AppInfoBean>>() {}.type)

    fun updateProxyAppSet(list: List<AppInfoBean>) {
        settingsStorage.encode("pref_per_app_proxy_set", Gson().toJson(list))
    }

    fun insertOrUpdateProxyApp(bean: AppInfoBean) {
        val list = getProxyAppSet()
        list.removeAll { it.packageName == bean.packageName }
        list.add(bean)
        updateProxyAppSet(list)
    }

    fun delProxyApp(packageName: String) {
        val list = getProxyAppSet()
        list.removeAll { it.packageName == packageName }
        updateProxyAppSet(list)
    }
}
