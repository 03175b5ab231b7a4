/*
 * Retrofit endpoint that posts a PostContent as JSON and suspends until the LiveResponse wrapping
 * the post arrives.
 */
package com.mirato.tg.publish.pages.mainpage.publishmanage

import com.mirato.tg.live.d.http.LiveResponse
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface PublishApi {

    @Headers("Content-Type: application/json")
    @POST("/vsp/ins/publishInsPost.htm")
    suspend fun publishPost(
        @Body postContent: PostContent
    ): LiveResponse<InsPost>
}
