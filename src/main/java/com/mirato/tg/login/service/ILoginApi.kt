/*
 * Declares login and account HTTP calls for Retrofit. The two suspend calls use absolute URLs,
 * which Retrofit uses as given instead of the base URL, and return a nullable response directly.
 * The others use paths relative to the base URL and return a Call that the caller must execute or
 * enqueue.
 */
package com.mirato.tg.login.service

import com.obleria.base.model.BaseData
import com.obleria.base.model.BotInfo
import com.obleria.base.model.UserInfo
import com.mirato.tg.live.d.http.LiveResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ILoginApi {

    /**
     * A null hashKey makes Retrofit leave the query parameter out of the request.
     */
    @GET("https://api.service.example/app/api/getLoginInfo.htm")
    suspend fun loginInfo(@Query("hashKey") hashKey: String?): LiveResponse<BaseData<UserInfo>>?

    @GET("https://api.service.example/app/api/getHashKey.htm")
    suspend fun getHashKey(@Query("uId") uId: String?): LiveResponse<BotInfo>?

    /**
     * 获取用户信息
     */
    @GET("sodin/user/getSpaceUserByUserID.htm")
    fun getSpaceInfo(
        @Query("toUserID") toUserID: Long,
    ): Call<LiveResponse<BaseData<UserInfo>>>

    /**
    * 更新个人信息
    */
    @POST("sodin/account/updateUser.htm")
    fun updateUser(
        @Body params: Map<String, Any>
    ): Call<LiveResponse<UserInfo>>

    /**
     * 记录tg信息
     */
    @POST("https://tg.service.example/vsp/user/recordTgInfo.htm")
    fun recordTgInfo(
        @Body params: Map<String, Any>
    ): Call<LiveResponse<Any>>

    /**
     * 注销账号
     */
    @POST("sodin/account/deleteAccount.htm")
    fun deleteAccount(): Call<LiveResponse<Any>>

}
