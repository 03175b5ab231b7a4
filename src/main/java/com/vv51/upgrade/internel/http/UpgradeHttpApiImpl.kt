/*
 * Implements IUpgradeHttpApi with a GET built from VpnHttpApiUtil.getConf().updateInfoConfig,
 * parsing the body as UpdateInfoRsp inside an RxJava 1 Observable.
 */
package com.vv51.upgrade.internel.http

import com.vv51.upgrade.internel.IUpgradeHttpApi
import com.vv51.vpn.config.util.VpnHttpApiUtil

import rx.Observable

internal class UpgradeHttpApiImpl : IUpgradeHttpApi {

    override fun checkUpdate(): Observable<UpdateInfoRsp> {
        return VpnHttpApiUtil.requestByGetMethod(
            VpnHttpApiUtil.getConf().updateInfoConfig,
            UpdateInfoRsp::class.java
        )
    }

}
