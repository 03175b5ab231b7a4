/*
 * Serializable list item that can carry a post, plus mute, page and follow-cursor state.
 */
package com.vv51.base.data

import java.io.Serializable

open class ElementData(
    val type: Int = 0
): Serializable {

    var post: PostEntity? = null
    var isMute: Boolean = false
    var pageType: Int = PageType.DEFAULT.value
    var pageId: String = ""
    var lastFollowCursor: String = ""
}
