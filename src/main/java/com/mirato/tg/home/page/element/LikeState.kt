package com.mirato.tg.home.page.element

/**
 * A post's likeOrNot as the server gives it.
 */
enum class LikeState(val likeOrNot: Int) {
    UNLIKE(0),
    LIKE(1)
}
