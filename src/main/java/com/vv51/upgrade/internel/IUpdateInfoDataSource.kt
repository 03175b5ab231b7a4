/*
 * Supplies UpdateInfo as an RxJava Observable; UpdateInfoDataSource implements it over the HTTP
 * check.
 */
package com.vv51.upgrade.internel

import rx.Observable

interface IUpdateInfoDataSource {

    fun getUpdateInfo(): Observable<UpdateInfo>
}
