/*
 * Singleton holding three MMKV stores, each opened lazily on first use in multi-process mode with
 * the key from Utils.getAcceleratorKey(); only the CONFIG store is used here, to save and load the
 * API domain list as JSON.
 */
package com.vv51.vpn.config.mmkv

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.vv51.serviceconfig.util.Utils
import com.vv51.vpn.config.entities.http.ApiDomain
import com.draravio.kangaroo.logger.Logger

/**
 * 管理有关mmkv读写等操作的管理
 */
object MmKvManager {

    init {
        Logger.createOnlineDebugLogger(javaClass)
    }

    /**
     * 用于管理存在何处
     */
    private val configStorage by lazy {
        MMKV.mmkvWithID("CONFIG", MMKV.MULTI_PROCESS_MODE, Utils.getAcceleratorKey())
    }
    private val serverStorage by lazy {
        MMKV.mmkvWithID("SERVER", MMKV.MULTI_PROCESS_MODE, Utils.getAcceleratorKey())
    }
    private val settingsStorage by lazy {
        MMKV.mmkvWithID("SETTING", MMKV.MULTI_PROCESS_MODE, Utils.getAcceleratorKey())
    }

    /**
     * api domain相关的配置
     */
    object CONFIG {
        @JvmStatic
        fun updateDomainList(list: List<ApiDomain>) {
            // Overwrites the whole list under one key; fastjson writes it, and getDomainList
            // parses it back with Gson.
            configStorage?.encode("api_domain_list", JSON.toJSONString(list))
        }

        @JvmStatic
        fun getDomainList(): MutableList<ApiDomain> {
            val json = configStorage?.decodeString("api_domain_list")
            // A missing or blank entry returns a new empty mutable list rather than null, so
            // callers can add to it.
            return if (json.isNullOrBlank()) {
                ArrayList()
            } else {
                Gson().fromJson(json, Array<ApiDomain>::class.java).toMutableList()
            }
        }
    }

}
