/*
 * Holds one page of posts plus hasMore, which paging treats as true only when it equals 1.
 */
package com.mirato.tg.personal

import androidx.annotation.Keep
import com.vv51.base.data.PostEntity

@Keep
class SpacePostResult {
    val insPostList: List<PostEntity> = listOf()
    var hasMore: Int = 0

    override fun toString(): String {
        return "SpacePostResult(insPostList=$insPostList, hasMore=$hasMore)"
    }
}
