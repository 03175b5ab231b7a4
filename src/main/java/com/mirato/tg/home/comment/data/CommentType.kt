package com.mirato.tg.home.comment.data

/**
 * What a comment list hangs under (the commentType of the list call): a post, or a comment whose
 * replies are listed.
 */
enum class CommentType(val value: Int) {
    POST(1),
    REPLY(2)
}
