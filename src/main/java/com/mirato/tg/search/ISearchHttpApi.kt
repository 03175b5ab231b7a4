package com.mirato.tg.search

import rx.Observable

/**
 * 搜索模块 http 接口
 */
interface ISearchHttpApi {

    /**
     * 关键字搜索
     *
     * @param searchWord    关键字
     * @param searchType    搜索的类型
     * @param curPage       页索引
     * @param pageSize      页单位
     */
    fun search(searchWord: String, searchType: Int, curPage: Int, pageSize: Int): Observable<SearchRsp>

    companion object {

        // One shared instance for all callers, created when the companion is first used.
        val INSTANCE: ISearchHttpApi = SearchHttpApiImpl()
    }
}
