package com.mirato.tg.home.comment

import com.obleria.base.model.CommentEntity

/**
 * Outcome callbacks for a comment post. Every entity argument may be null.
 */
interface IPostCommentListener {
    fun onSuccess(data: CommentEntity?)
    fun onFailure(data: CommentEntity?)
    fun onPost(entity: CommentEntity?)
}
