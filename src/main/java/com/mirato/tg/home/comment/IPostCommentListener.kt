package com.mirato.tg.home.comment

import com.obleria.base.model.CommentEntity

/**
 * Outcome callbacks for a comment post, each with the comment being posted.
 */
interface IPostCommentListener {
    fun onSuccess(data: CommentEntity)
    fun onFailure(data: CommentEntity)
    fun onPost(entity: CommentEntity)
}
