package com.obleria.base.model

/**
 * Where a comment stands: shown from the server, being posted, or not posted.
 */
enum class CommentState {
    Normal, Posting, Failure
}
