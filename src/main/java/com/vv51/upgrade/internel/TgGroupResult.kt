package com.vv51.upgrade.internel

import androidx.annotation.Keep

/**
 * A Telegram group or channel as the discover and search APIs return it (fastjson and Gson fill
 * it by field name).
 */
@Keep
class TgGroupResult {
    var id: Long = 0
    var name: String? = null
    var nameHighlight: Array<Int>? = null
    var tgName: String? = null
    var tgNameHighlight: Array<Int>? = null
    var brief: String? = null
    var briefHighlight: Array<Int>? = null
    var photo: String? = null
    var tgUrl: String? = null

    /**
     * 1 = verified.
     */
    var mark: Int? = null
    var areaFlag: String? = null

    /**
     * Member count.
     */
    var number: Long? = null

    /**
     * 0 = channel, 1 = group.
     */
    var type: Int? = null
    var language: String? = null
    var category: List<String>? = null

    /**
     * Set on the client once the row's full description has been opened.
     */
    var clickMore: Boolean = false
}
