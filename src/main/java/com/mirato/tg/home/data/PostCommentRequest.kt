/*
 * Request body that PostApi.postComment sends; both ids default to 0.
 */
package com.mirato.tg.home.data

data class PostCommentRequest(
    private var objectId: Long = 0,
    private var parentCommentId: Long = 0,
    val content: String = ""
)
