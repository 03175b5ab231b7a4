package com.mirato.tg.personal

import com.obleria.base.model.BaseData
import com.obleria.base.model.UserInfo
import com.mirato.tg.live.d.http.LiveResponse
import com.mirato.tg.personal.followlist.FollowListResult
import com.mirato.tg.personal.followlist.Relation
import com.mirato.tg.personal.followlist.RelationBlack
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface PersonalSpaceApi {

    /**
     * 获取帖子
     */
    @GET("/vsp/space/insPostList.htm")
    fun getSpacePostList(
        @Query("otherUserId") toUserId: Long?,
        @Query("postType") postType: Int,
        @Query("cursor") cursor: String?
    ): Call<LiveResponse<SpacePostResult>>

    /**
     * 获取帖子 协程版本
     */
    @GET("/vsp/space/insPostList.htm")
    suspend fun getSpacePostListSuspend(
        @Query("otherUserId") toUserId: Long?,
        @Query("postType") postType: Int,
        @Query("cursor") cursor: String?
    ): LiveResponse<SpacePostResult>?

    /**
     * 黑名单
     */
    @GET("sodin/user/blacklist.htm")
    fun blackList(
        @Query("viewNumber") num: Int,
        @Query("curPage") page: Int,
    ): Call<LiveResponse<BaseData<List<UserInfo>>>>

    /**
    * 黑名单
    */
    @Headers("Content-Type: application/json")
    @POST("sodin/user/unblock.htm")
    fun unBlackUser(@Body params: Map<String, Long>): Call<LiveResponse<RelationBlack>>

    /**
     * 黑名单
     */
    @Headers("Content-Type: application/json")
    @POST("sodin/user/block.htm")
    fun blackUser(@Body params: Map<String, Long>): Call<LiveResponse<RelationBlack>>

    /**
    * 关注/取消关注
    */
    @Headers("Content-Type: application/json")
    @POST("sodin/user/addFollow.htm")
    fun followUser(@Body params: Map<String, Long>): Call<LiveResponse<Relation>>

    /**
    * 关注/取消关注
    */
    @Headers("Content-Type: application/json")
    @POST("sodin/user/cancelFollow.htm")
    fun unfollowUser(@Body params: Map<String, Long>): Call<LiveResponse<Relation>>

    /**
    * 关注&粉丝列表接口
    */
    @GET("sodin/user/getRelationListByUserID.htm")
    fun getRelationList(
        @Query("toUserID") toUserID: Long,
        @Query("type") type: Int,
        @Query("viewNumber") viewNumber: Int? = 15,
        @Query("curPage") page: Int?,
    ): Call<LiveResponse<FollowListResult>>

    /**
    * 获取关注列表（分页）
    */
    @GET("sodin/user/following.htm")
    fun getFollowingList(
        @Query("viewNumber") viewNumber: Int = 15,
        @Query("cursor") cursor: String? = null
    ): Call<LiveResponse<FollowListResult>>

    /**
    * 获取粉丝列表（分页）
    */
    @GET("sodin/user/followers.htm")
    fun getFollowersList(
        @Query("viewNumber") viewNumber: Int = 15,
        @Query("cursor") cursor: String? = null
    ): Call<LiveResponse<FollowListResult>>

    /**
    * 移除粉丝
    */
    @Headers("Content-Type: application/json")
    @POST("sodin/user/remFollowers.htm")
    fun remFollowers(@Body params: Map<String, Long>): Call<LiveResponse<Any>>

    /**
     * 获取用户信息
     */
    @GET("sodin/user/getSpaceUserByUserID.htm")
    fun getSpaceInfo(
        @Query("toUserID") toUserID: Long,
    ): Call<LiveResponse<SpaceUserResult>>

    /**
     * 获取tg的信息
     */
    @GET("/vsp/user/getTgInfo.htm")
    fun getTgInfo(
        @Query("userId") userId: Long?
    ): Call<LiveResponse<String>>

    /**
    * 解除拉黑
    */
    @Headers("Content-Type: application/json")
    @POST("sodin/user/unblock.htm")
    fun unblock(@Body params: Map<String, Long>): Call<LiveResponse<RelationBlack>>

    /**
     * 更新个人信息
     */
    @POST("sodin/account/updateUser.htm")
    fun updateUser(
        @Body params: Map<String, Any>
    ): Call<LiveResponse<UserInfo>>
}
