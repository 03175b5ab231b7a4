/*
 * Wraps the single CommentEntity that PostApi.postComment returns, or null.
 */
package com.mirato.tg.home.data

import com.obleria.base.model.CommentEntity

class PostCommentResponse {
    var insPostComment: CommentEntity? = null
        private set
}
