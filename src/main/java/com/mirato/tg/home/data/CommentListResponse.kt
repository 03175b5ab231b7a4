/*
 * Holds a comment list and an integer hasMore flag, both externally read-only.
 */
package com.mirato.tg.home.data

import com.obleria.base.model.CommentEntity

class CommentListResponse {

    var commentList: List<CommentEntity>? = null
        private set

    var hasMore = 0
        private set
}
