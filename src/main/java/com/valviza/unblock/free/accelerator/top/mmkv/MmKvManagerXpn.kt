/*
 * Persists the app's user, configuration and server data in MMKV key-value stores. The nested
 * USER, CONFIG and SERVER objects each read and write their own store. Each store is opened lazily
 * on first use. Records and lists are saved as JSON strings and rebuilt from JSON on every read,
 * so callers get fresh copies rather than shared state. Every accessor tolerates a null store by
 * returning a fixed default, which is also what a read returns before anything has been saved.
 */
package com.valviza.unblock.free.accelerator.top.mmkv

import com.dalbemex.logger.Logger
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.valviza.unblock.free.accelerator.top.BuildConfig
import com.valviza.unblock.free.accelerator.top.repository.entities.ApiDomain
import com.valviza.unblock.free.accelerator.top.repository.entities.TrafficBean
import com.valviza.unblock.free.accelerator.top.repository.entities.http.ServerConfigListBean
import com.valviza.unblock.free.accelerator.top.repository.entities.http.UserBean
import com.valviza.unblock.free.accelerator.top.util.JsonUtil
import com.valviza.unblock.free.accelerator.top.util.LanguageUtil
import com.belvetec.ang.util.Utils

object MmKvManagerXpn {
    /**
     * Runs once, when the object is first touched, so the logger exists before any store is
     * opened.
     */
    init {
        Logger.createOnlineDebugLogger(MmKvManagerXpn::class.java)
    }

    /**
     * Opened in MMKV mode 2, its multi-process mode, with the crypt key from Utils; the SERVER and
     * ID_USER stores below are opened the same way, while SETTING is opened without a key.
     */
    private val configStorage: MMKV? by lazy {
        MMKV.mmkvWithID("CONFIG", 2, Utils.getAcceleratorKey())
    }
    private val serverStorage: MMKV? by lazy {
        MMKV.mmkvWithID("SERVER", 2, Utils.getAcceleratorKey())
    }

    private val userStorage: MMKV? by lazy {
        MMKV.mmkvWithID("ID_USER", 2, Utils.getAcceleratorKey())
    }

    private val settingsStorage: MMKV? by lazy {
        MMKV.mmkvWithID("SETTING", 2)
    }

    /**
     * Stores login, VIP and privacy values in the ID_USER store; the user record is kept as one
     * JSON string under "user".
     */
    object USER {
        fun saveUser(userBean: UserBean) {
            userStorage?.encode("user", JSON.toJSONString(userBean))
        }

        /**
         * Re-parses the saved JSON on every call; if parsing yields null, an empty UserBean stands
         * in, so the getters below fall back to 0, "" or false.
         */
        private fun getUser(): UserBean {
            return JsonUtil.parseObject(userStorage?.decodeString("user", ""), UserBean::class.java)
                ?: UserBean()
        }

        /**
         * Returns 0 when no user is saved or its result is null.
         */
        fun getUserId(): Long {
            return getUser().result?.userID ?: 0L
        }

        fun getUserToken(): String {
            return getUser().result?.tokenID ?: ""
        }

        fun saveVipToken(vipToken: String) = userStorage?.encode("VIP_TOKEN", vipToken)

        fun getVipToken() = userStorage?.decodeString("VIP_TOKEN", "")

        fun saveVipUserId(vipToken: String) = userStorage?.encode("VIP_USER_ID", vipToken)

        fun saveIsVip(isVip: Boolean) = userStorage?.encode("IS_VIP", isVip)
        fun getStartGooglePlayTime(): Long {
            return userStorage?.getLong("start_google_play", 0L) ?: 0L
        }

        fun updateStartGooglePlayTime(time: Long) {
            userStorage?.encode("start_google_play", time)
        }

        fun getLastLoginTime(): Long {
            return userStorage?.getLong("last_login_time", 0L) ?: 0L
        }

        fun updateLastLoginTime(time: Long) {
            userStorage?.encode("last_login_time", time)
        }

        fun getContinuousLoginDays(): Int {
            return userStorage?.getInt("continuous_login_days", 0) ?: 0
        }

        fun updateContinuousLoginDays(days: Int) {
            userStorage?.encode("continuous_login_days", days)
        }

        fun getFirstJoinGroup(): Boolean {
            return userStorage?.getBoolean("first_join_group", true) ?: true
        }

        fun updateFirstJoinGroup(first: Boolean) {
            userStorage?.encode("first_join_group", first)
        }

        /**
         * Debug builds never report a ban; otherwise only a forbidden value of exactly 1 counts,
         * so null or 0 both mean allowed.
         */
        fun isForbidden(): Boolean {
            return if (BuildConfig.IS_DEBUG) {
                false
            } else {
                getUser().result?.forbidden == 1
            }
        }

        /**
         * After removal, getPhonePrivacyType reports the default of 1 again.
         */
        fun cleanPhonePrivacyType() {
            userStorage?.remove("PHONE_PRIVACY_TYPE")
        }

        fun savePhonePrivacyType(type: Int) = userStorage?.encode("PHONE_PRIVACY_TYPE", type)

        fun getPhonePrivacyType() = userStorage?.decodeInt("PHONE_PRIVACY_TYPE", 1) ?: 1
    }

    /**
     * Stores launch counters, preferences, API domains and traffic records in the CONFIG store.
     */
    object CONFIG {

        fun getLaunchAppDay(): Int {
            return configStorage?.decodeInt("launch_app_day", 0) ?: 0
        }

        /**
         * Reads, then writes the count plus one, so the first call turns an absent value (0) into
         * 1.
         */
        fun updateLaunchAppDay() {
            configStorage?.encode("launch_app_day", getLaunchAppDay() + 1)
        }

        fun getLaunchTimeLast(): Long {
            return configStorage?.decodeLong("launch_time_last", 0) ?: 0
        }

        fun updateLaunchTimeLast(time: Long) {
            configStorage?.encode("launch_time_last", time)
        }

        /**
         * Reads true until setPrivateStatement stores false; this object has no call that sets it
         * back to true.
         */
        fun isPrivateStatement(): Boolean {
            return configStorage?.decodeBool("private_statement", true) ?: true
        }

        fun setPrivateStatement() {
            configStorage?.encode("private_statement", false)
        }

        private fun getDefaultLanguage() = LanguageUtil.getDefaultLanguage()
        /**
         * When no language is stored, or the store is unavailable, the getter falls back to
         * LanguageUtil's default without writing it.
         */
        var language: Int
            get() = configStorage?.decodeInt("language", getDefaultLanguage()) ?: getDefaultLanguage()
            set(value) {
                configStorage?.encode("language", value)
            }

        fun getLanguageTg() = configStorage?.decodeString("language_tg")

        fun setLanguageTg(language: String) {
            configStorage?.encode("language_tg", language)
        }

        fun setPraise() {
            configStorage?.encode("is_praise", true)
        }

        fun getPraiseNextShowMultiple(): Int {
            return configStorage?.decodeInt("praise_next_show_multiple", 0) ?: 0
        }

        /**
         * Read-then-increment like updateLaunchAppDay: 0, then 1, 2 and so on, one step per call.
         */
        fun updatePraiseNextShowMultiple() {
            configStorage?.encode("praise_next_show_multiple", getPraiseNextShowMultiple() + 1)
        }



        fun saveAutoUploadLog(upload: Boolean) {
            configStorage?.encode("auto_upload_log", upload)
        }

        /**
         * Shares the "auto_upload_log" key with saveAutoUploadLog; it is false until something is
         * saved.
         */
        fun getAutoUpdateLog(): Boolean {
            return configStorage?.decodeBool("auto_upload_log", false) ?: false
        }

        fun saveAutoConnectVpn(connect: Boolean) {
            configStorage?.encode("key_auto_connect_vpn", connect)
        }

        /**
         * Defaults to true, so auto-connect is on until false is saved.
         */
        fun getAutoConnectVpn(): Boolean {
            return configStorage?.decodeBool("key_auto_connect_vpn", true) ?: true
        }

        fun saveHasShowVpnGuide(show: Boolean){
            configStorage?.encode("key_has_show_vpn_guid", show)
        }

        fun hasShowVpnGuide() = configStorage?.decodeBool("key_has_show_vpn_guid", false) ?: false
        @JvmStatic
        fun getLoggerDirCurrent(): String {
            return configStorage?.decodeString("logger_dir_current") ?: ""
        }

        @JvmStatic
        fun saveLoggerDirCurrent(name: String) {
            configStorage?.encode("logger_dir_current", name)
        }

        @JvmStatic
        fun updateDomainVersion(version: Int) {
            configStorage?.encode("domain_version", version)
        }

        /**
         * Returns 0 when no version is stored, but -1 when the store itself is null.
         */
        @JvmStatic
        fun getDomainVersion(): Int {
            return configStorage?.decodeInt("domain_version", 0) ?: -1
        }

        @JvmStatic
        fun updateDomainList(list: List<ApiDomain>) {
            configStorage?.encode("api_domain_list", JSON.toJSONString(list))
        }

        /**
         * Written with fastjson and read back with Gson as an array; a blank or missing value
         * gives a new empty list.
         */
        @JvmStatic
        fun getDomainList(): MutableList<ApiDomain> {
            val listJson = configStorage?.decodeString("api_domain_list")
            return if (listJson.isNullOrBlank()) {
                mutableListOf()
            } else {
                Gson().fromJson(listJson, Array<ApiDomain>::class.java).toMutableList()
            }
        }

        @JvmStatic
        fun updateServerListIntervalTime(interval: Long) {
            configStorage?.encode("server_list_interval_time", interval)
        }

        /**
         * Defaults to 24 * 60 = 1440 when no interval has been saved.
         */
        fun getServerListIntervalTime(): Long {
            return configStorage?.decodeLong("server_list_interval_time", 24 * 60) ?: 24 * 60
        }

        // Replaces the traffic data of an entry with the same session id, or appends a new entry
        fun insertOrUpdateTraffic(bean: TrafficBean) {
            // Works on a freshly parsed copy, so nothing changes on disk until the encode at the
            // end.
            val list = getTrafficList()
            var index = -1
            // The labeled run block lets the lambda stop at the first matching session id; later
            // duplicates are never looked at.
            run breaking@{
                list.forEachIndexed { i, it ->
                    if (bean.sessionId == it.sessionId) {
                        index = i
                        return@breaking
                    }
                }
            }
            // Example: stored sessions [A, B] and a bean for B gives index 1, so B's trafficJson
            // is replaced; a bean for C leaves -1 and the list grows to [A, B, C].
            if (index == -1) {
                list.add(bean)
            } else {
                // Only trafficJson is copied over; the stored entry keeps its other fields.
                list[index].trafficJson = bean.trafficJson
            }
            // Rewrites the whole list under "traffic", so each call costs one full read and one
            // full write.
            configStorage?.encode("traffic", JSON.toJSONString(list))
        }

        fun getServerListRequestTimeLast(): Long {
            return configStorage?.decodeLong("server_list_request_time_last") ?: 0L
        }

        fun updateServerListRequestTimeLast(time: Long) {
            configStorage?.encode("server_list_request_time_last", time)
        }

        fun getTrafficList(): MutableList<TrafficBean> {
            val listJson = configStorage?.decodeString("traffic")
            return if (listJson.isNullOrBlank()) {
                mutableListOf()
            } else {
                Gson().fromJson(listJson, Array<TrafficBean>::class.java).toMutableList()
            }
        }

        fun setVpnPermission(permission: Boolean) {
            configStorage?.encode("key_vpn_permission", permission)
        }
    }

    /**
     * Holds the server list, the chosen index and the session id in the SERVER store.
     */
    object SERVER {
        fun decodeServerNetList(): MutableList<ServerConfigListBean.ServerConfigBean> {
            val listJson = serverStorage?.decodeString("server_net_list_xpn")
            return if (listJson.isNullOrBlank()) {
                mutableListOf()
            } else {
                Gson().fromJson(listJson, Array<ServerConfigListBean.ServerConfigBean>::class.java).toMutableList()
            }
        }

        fun saveServerNetList(list: List<ServerConfigListBean.ServerConfigBean>) {
            serverStorage?.encode("server_net_list_xpn", Gson().toJson(list))
        }

        /**
         * Returns -1 when no selection is saved.
         */
        fun getServerNetSelect() = serverStorage?.decodeInt("server_net_select_xpn", -1) ?: -1

        fun saveServerNetSelect(index: Int) {
            serverStorage?.encode("server_net_select_xpn", index)
        }

        /**
         * Parses the stored list and returns the first entry whose resourceID matches, or null if
         * none does.
         */
        fun getServerConfigBeanById(resourceId: Int): ServerConfigListBean.ServerConfigBean? {
            decodeServerNetList().forEach {
                if (resourceId == it.resourceID) {
                    return it
                }
            }
            return null
        }

        fun getServerConfigBeanById(
            resourceId: Int,
            list: List<ServerConfigListBean.ServerConfigBean>
        ): ServerConfigListBean.ServerConfigBean? {
            // An empty list falls back to the stored list. A non-empty list that has no match
            // returns null without consulting storage.
            if (list.isEmpty()) {
                return getServerConfigBeanById(resourceId)
            }
            list.forEach {
                if (resourceId == it.resourceID){
                    return it
                }
            }
            return null
        }

        /**
         * Each call stores a new id from Utils.getUuid; getSessionId returns "" until this has run
         * once.
         */
        fun updateSessionId() {
            serverStorage?.encode("server_session_id_xpn", Utils.getUuid())
        }

        fun getSessionId() = serverStorage?.decodeString("server_session_id_xpn", "") ?: ""
    }
}
