/*
 * @Keep stops shrinkers from renaming this class, which LiveHttpApiImpl passes by class for
 * parsing.
 */
package com.mirato.tg.live

import androidx.annotation.Keep
import com.vv51.vpn.config.entities.http.Rsp

/**
 * 直播状态接口返回数据
 */
@Keep
class LiveStatusRsp : Rsp() {

    var data: Int? = null

}
