/*
 * Post list returned by getFollowPost and getRecommendPost, plus two integer flags.
 */
package com.mirato.tg.home.data

import com.vv51.base.data.PostEntity

class PostListResponse {

    var insPostList: List<PostEntity>? = null
        private set
    var displayOldPostsOrNot = 0
        private set

    var hasMore = 0
        private set
}
