/*
 * Serializable post model holding author, caption, media files and like and comment counters, plus
 * a helper that wraps a post into a list element.
 */
package com.vv51.base.data

import com.obleria.base.model.UserInfo
import java.io.Serializable

class PostEntity(
    val insPostId: Long = 0
): Serializable {
    var userId: Long = 0
    var caption: String = ""
    var userInfo: UserInfo? = null
    var cover: String = ""
    var insPostFileList: List<PostFile>? = null
    var postType: Int = 0
    var portraitOrNot: Int = 0
    var likeOrNot: Int = 0
    var createTime: Long = 0
    var commentCount: Long = 0
    var likeCount: Long = 0
    var createTimeFormat: String = ""
    var cursor: String = ""
    var initLikeCount: Long = 0
    var initCommentCount: Long = 0

    /**
     * True only when postType equals the VIDEO code from PostType.
     */
    val isPostVideo: Boolean
        get() {
            return postType == PostType.VIDEO.value
        }
}

/**
 * The wrapper keeps its default type of zero and default page fields; only post is set.
 */
fun PostEntity.toElementData(): ElementData {
    val element = ElementData()
    element.post = this
    return element
}
