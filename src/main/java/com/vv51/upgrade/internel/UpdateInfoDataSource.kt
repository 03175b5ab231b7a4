/*
 * Maps the HTTP check response to its nested updateInfo. When result or updateInfo is null, it
 * emits an error instead, so subscribers get a missing payload in onError rather than a null item.
 */
package com.vv51.upgrade.internel

import rx.Observable

class UpdateInfoDataSource : IUpdateInfoDataSource {
    override fun getUpdateInfo(): Observable<UpdateInfo> {
        return IUpgradeHttpApi.INSTANCE.checkUpdate()
            .flatMap {
                val updateInfo = it.result?.updateInfo
                if (updateInfo != null) {
                    Observable.just(updateInfo)
                } else {
                    Observable.error(Exception("update info is null"))
                }
            }
    }
}
