package com.mirato.tg.home.feed.element

/**
 * Where a list load stands, for the feed and the comment list.
 */
enum class LoadState {
    LOAD_INIT,
    LOAD_SUCCESS,
    LOAD_ERROR,
    LOAD_COMPLETE,
    LOAD_NO_NET
}
