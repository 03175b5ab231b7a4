/*
 * HTTP contract for live status. INSTANCE is one shared LiveHttpApiImpl created when the companion
 * initializes.
 */
package com.mirato.tg.live

import rx.Observable

interface ILiveHttpApi {
    companion object {
        val INSTANCE: ILiveHttpApi = LiveHttpApiImpl()
    }

    fun queryLiveStatus(liveType: Int, liveId: Long): Observable<LiveStatusRsp>

}
