/*
 * HTTP contract for the update check. It exposes one shared UpgradeHttpApiImpl through INSTANCE,
 * which is created when the companion object is first accessed.
 */
package com.vv51.upgrade.internel

import com.vv51.upgrade.internel.http.UpdateInfoRsp
import com.vv51.upgrade.internel.http.UpgradeHttpApiImpl
import rx.Observable

interface IUpgradeHttpApi {

    companion object {
        val INSTANCE: IUpgradeHttpApi = UpgradeHttpApiImpl()
    }

    fun checkUpdate(): Observable<UpdateInfoRsp>
}
