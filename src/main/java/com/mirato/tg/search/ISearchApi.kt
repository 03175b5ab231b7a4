/*
 * Declares Retrofit GET endpoints for searching users by keyword, searching posts by keyword and
 * type, and fetching recommended posts. The user search returns a Call that the caller must
 * execute or enqueue, while the other two are suspend functions that must run inside a coroutine.
 * Keyword searches page with viewNumber and curPage, and recommendations page with a cursor
 * string.
 */
package com.mirato.tg.search

import com.obleria.base.model.BaseData
import com.obleria.base.model.UserInfo
import com.mirato.tg.live.d.http.LiveResponse
import com.vv51.base.data.PostEntity
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface ISearchApi {
    /**
     * 搜索用户信息
     */
    @GET("sodin/search/userInfoList.htm")
    fun userInfoList(
        @Query("keyWord") keyWord: String,
        @Query("viewNumber") viewNumber: Int,
        @Query("curPage") curPage: Int
    ): Call<LiveResponse<BaseData<List<UserInfo>>>>

    /**
     * 关键字搜索帖子
     */
    @GET("sodin/search/searchPostList.htm")
    suspend fun searchPostList(
        @Query("keyWord") keyWord: String,
        @Query("postType") postType: Int,
        @Query("viewNumber") viewNumber: Int,
        @Query("curPage") curPage: Int
    ): LiveResponse<BaseData<MutableList<PostEntity>>>

    /**
     * 获取推荐帖子列表（分页）
     */
    @GET("vsp/recommend/searchInsPostList.htm")
    suspend fun searchInsPostList(
        @Query("postType") postType: Int,
        @Query("cursor") cursor: String,
    ): LiveResponse<BaseData<MutableList<PostEntity>>>
}
