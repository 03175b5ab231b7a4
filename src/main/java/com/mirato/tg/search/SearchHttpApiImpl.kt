/*
 * Runs a keyword search by filling the four search arguments into a request template held by Info,
 * issuing it as a GET and returning the parsed SearchRsp as an Rx Observable.
 */
package com.mirato.tg.search

import com.vv51.base.net.HttpApiUtil
import com.vv51.vpn.config.Info
import rx.Observable

internal class SearchHttpApiImpl : ISearchHttpApi {

    override fun search(searchWord: String, searchType: Int, curPage: Int, pageSize: Int): Observable<SearchRsp> {
        val info: Info = Info(
            "https://api.example-app.example/app/search/es.htm?parameter={searchWord,searchType,curPage,pageSize}",
            3
        )
        val params = info.getStrInfo(searchWord, searchType, curPage, pageSize)
        return HttpApiUtil.requestByGetMethod(params, SearchRsp::class.java)
    }
}
