/*
 * Retrofit contract for the block upload protocol, with three calls: query routing for a file's
 * blocks, post one block as multipart, and merge a file's blocks, keyed by the file's MD5 and
 * extension.
 */
package com.mirato.tg.live.d.block.upload.http

import com.mirato.tg.live.d.block.upload.http.result.BlockMergeResult
import com.mirato.tg.live.d.block.upload.http.result.BlockQueryRouteResult
import com.mirato.tg.live.d.http.LiveResponse2
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

interface IBlockUploadApi {

    /**
     * Form-encoded POST that merges a file's blocks; the CDN choice is sent as the integer field
     * upCdn.
     */
    @FormUrlEncoded
    @POST("upins/up_file/block_merge.htm")
    suspend fun blockMerge(
        @Field("fileMd5") fileMd5: String,
        @Field("fileExt") fileExt: String,
        @Field("upCdn") upCdn: Int,
        @Field("contentType") contentType: Int
    ): LiveResponse2<BlockMergeResult>

    /**
     * The whole block list goes in one pre-serialized string field, alongside the file MD5 and
     * extension.
     */
    @FormUrlEncoded
    @POST("upins/up_file/block_query_route.htm")
    suspend fun blockQueryRoute(
        @Field("fileMd5") fileMd5: String,
        @Field("fileExt") fileExt: String,
        @Field("blocks") blocks: String,
        @Field("contentType") contentType: Int
    ): LiveResponse2<BlockQueryRouteResult>

    @Multipart
    @POST
    suspend fun blockUpload(
        @Url url: String,
        @Part("fileMd5") fileMd5: String,
        @Part("blockMd5") blockMd5: String,
        @Part("vvim") vvim: String,
        @Part file: MultipartBody.Part,
        @Part("contentType") contentType: Int
    ): LiveResponse2<*>
}
