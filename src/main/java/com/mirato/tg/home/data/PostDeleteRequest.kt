/*
 * Request body for PostApi.deletePost, carrying only the post id.
 */
package com.mirato.tg.home.data

data class PostDeleteRequest(private val insPostId: Long)
