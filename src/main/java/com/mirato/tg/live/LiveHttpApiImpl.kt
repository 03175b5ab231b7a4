/*
 * Sends a GET request for a stream's status, filling liveType and liveId into the query template
 * through Info, and emits the parsed LiveStatusRsp as an RxJava Observable.
 */
package com.mirato.tg.live

import com.vv51.base.net.HttpApiUtil
import com.vv51.vpn.config.Info
import rx.Observable

class LiveHttpApiImpl : ILiveHttpApi {

    override fun queryLiveStatus(
        liveType: Int,
        liveId: Long
    ): Observable<LiveStatusRsp> {
        return HttpApiUtil.requestByGetMethod(
            Info("https://api.broadcast.example/app/live/query.htm?parameter={liveType,liveId}", 3).getStrInfo(liveType, liveId),
            LiveStatusRsp::class.java
        )
    }
}
