/*
 * Builds a debug string, with Chinese labels, that names the selected server and lists the
 * speed-test results held in MainViewModel.
 */
package com.valviza.unblock.free.accelerator.top.main.ui

import com.tencent.mmkv.MMKV
import com.valviza.unblock.free.accelerator.top.main.MainViewModel
import com.valviza.unblock.free.accelerator.top.mmkv.MmKvManagerXpn
import com.valviza.unblock.free.accelerator.top.repository.entities.http.ServerConfigListBean

object DebugViewHelper {

    private val mainStorage by lazy {
        MMKV.mmkvWithID("MAIN", MMKV.MULTI_PROCESS_MODE)
    }

    fun genStartV2rayDebugText(): String {
        val builder = StringBuilder()

        builder.append("当前选择线路:")

        // The selected id is stored as a string. A missing value or null storage falls back to
        // "-1", and the value must parse as an integer because toInt throws otherwise.
        val key = mainStorage?.decodeString("SELECTED_SERVER") ?: "-1"
        val config: ServerConfigListBean.ServerConfigBean? =
            MmKvManagerXpn.SERVER.getServerConfigBeanById(key.toInt())
        if (config == null) {
            builder.append("selectConfig=空")
        } else {
            builder.append("${config.resourceID}:${config.linkName}")
            builder.append("\n")
            builder.append("列表速度")
            if (MainViewModel.sSpeedBeanList.isEmpty()) {
                builder.append("测速列表为空")
            } else {
                // Each entry is appended in a form like "id=3:120ms,", so the text ends with a
                // trailing comma.
                for ((id, value) in MainViewModel.sSpeedBeanList) {
                    builder.append("id=" + id + ":" + value + "ms")
                    builder.append(",")
                }
            }

        }

        return builder.toString()
    }

}
