/*
 * Declares the Retrofit HTTP endpoints that the feed code calls for comments, the followed and
 * recommended post lists, post deletion, likes and follows. All but one are suspend functions that
 * return a LiveResponse wrapper directly. getLikeList instead returns a Retrofit Call, which does
 * nothing until the caller executes or enqueues it. Paged endpoints take a nullable cursor, and
 * Retrofit leaves a query parameter out of the URL when its value is null.
 */
package com.mirato.tg.home.data

import com.obleria.base.model.BaseData
import com.obleria.base.model.Praise
import com.obleria.base.model.UserInfo
import com.mirato.tg.home.page.element.FollowRequest
import com.mirato.tg.home.page.element.LikeRequest
import com.mirato.tg.live.d.http.LiveResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

//网络请求统一接口
interface PostApi {

    @POST("/vsp/comment/postComments.htm")
    suspend fun postComment(@Body request: PostCommentRequest?): LiveResponse<PostCommentResponse>

    @GET("/vsp/comment/list.htm")
    suspend fun getCommentList(
        @Query("objectId") objectId: Long,
        @Query("commentType") commentType: Int,
        @Query("cursor") cursor: String?,
        @Query("viewNumber") viewNumber: Int
    ): LiveResponse<CommentListResponse>

    /**
     *@param cursor 游标
     */
    @GET("/vsp/index/followInsPostList.htm")
    suspend fun getFollowPost(
        @Query("oldOrNot") oldOrNot: Int,
        @Query("postType") postType: Int,
        @Query("cursor") cursor: String?
    ): LiveResponse<PostListResponse>

    @GET("/vsp/recommend/insPostList.htm")
    suspend fun getRecommendPost(@Query("postType") postType: Int): LiveResponse<PostListResponse>

    @POST("/vsp/ins/deleteInsPost.htm")
    suspend fun deletePost(@Body postDeleteRequest: PostDeleteRequest?): LiveResponse<Any>

    @POST("/vsp/like/giveLike.htm")
    suspend fun giveLike(@Body likeRequest: LikeRequest?): LiveResponse<Any>

    @POST("/vsp/like/cancelLikes.htm")
    suspend fun cancelLikes(@Body likeRequest: LikeRequest?): LiveResponse<Any>

    /**
     * Unlike the other methods, this is not a suspend function, so the returned Call must be
     * executed or enqueued by the caller.
     */
    @GET("/vsp/like/list.htm")
    fun getLikeList(
        @Query("objectId") objectId: Long,
        @Query("likeType") likeType: Int,
        @Query("cursor") cursor: String?
    ): Call<LiveResponse<BaseData<List<Praise>>>>

    /**
     * The two follow endpoints sit under /sodin, while every other path here is under /vsp.
     */
    @POST("/sodin/user/addFollow.htm")
    suspend fun addFollow(@Body followRequest: FollowRequest?): LiveResponse<UserInfo>

    @POST("/sodin/user/cancelFollow.htm")
    suspend fun cancelFollow(@Body followRequest: FollowRequest?): LiveResponse<UserInfo>
}
