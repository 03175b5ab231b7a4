/*
 * Mutable comment model with author and target users, timestamps, cursors, and an optional nested
 * reply list of the same type; state starts Normal.
 */
package com.obleria.base.model

class CommentEntity(var commentId : Long = 0) {
    var content = ""
    var userId: Long = 0
    var toUserId: Long = 0
    var userInfo: UserInfo? = null
    var toUserInfo: UserInfo? = null
    var replyCount = 0L
    var cursor = ""
    var createTime: Long = 0
    var createTimeFormat = ""
    var replyList: MutableList<CommentEntity>? = null
    var replyCursor = ""

    var state: CommentState = CommentState.Normal
}
