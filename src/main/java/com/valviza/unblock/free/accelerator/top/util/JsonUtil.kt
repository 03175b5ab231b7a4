/*
 * JSON helpers that accept null: parseObject maps text to a class with fastjson, and isJson checks
 * that text parses as an org.json object.
 */
package com.valviza.unblock.free.accelerator.top.util

import com.dalbemex.logger.Logger
import com.alibaba.fastjson.JSON

import org.json.JSONObject

object JsonUtil {
    private val mLogger = Logger.createOnlineDebugLogger(javaClass)

    /**
     * 转换json
     */
    fun <T> parseObject(text: String?, clazz: Class<T>): T? {
        // Null, empty and unparsable text all return null, so callers cannot tell a parse error
        // from missing input.
        if (text == null || text.isEmpty()) {
            return null
        }
        try {
            return JSON.parseObject(text, clazz)
        } catch (e: Exception) {
            mLogger.e(Logger.getStackTraceString(e))
        }

        return null
    }

    /**
     * 判断是否是json
     */
    fun isJson(text: String?): Boolean {
        if (text == null || text.isEmpty()) {
            return false
        }
        try {
            // Only an object passes this check; a top-level array such as "[1,2]" throws and gives
            // false.
            JSONObject(text)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

        return true
    }
}
