/*
 * Retrofit endpoints for the user space screen, created through HttpApiFactory in
 * TgSpacePostModel; each returns a Call whose body is wrapped in LiveResponse.
 */
package com.obleria.tg.space

import com.obleria.base.model.BaseData
import com.obleria.base.model.UserInfo
import com.mirato.tg.live.d.http.LiveResponse
import com.vv51.base.data.PostEntity
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface ISpacePostApi {

    @GET("sodin/user/getUserInfoByThirdId.htm")
    fun getUserInfoByThirdId(@Query("thirdId") thirdId: Long): Call<LiveResponse<UserInfo>>

    /**
     * TgSpacePostModel calls this with postType 0 and an empty cursor.
     */
    @GET("vsp/space/insPostList.htm")
    fun insPostList(@Query("otherUserId") otherUserId:Long,
                             @Query("postType") postType:Int,
                             @Query("cursor") cursor:String): Call<LiveResponse<BaseData<MutableList<PostEntity>>>>

}
