package com.obleria.base.model

/**
 * Where a comment stands: shown, on its way to the server, or refused by it.
 */
enum class CommentState {
    Normal, Posting, Failure
}
