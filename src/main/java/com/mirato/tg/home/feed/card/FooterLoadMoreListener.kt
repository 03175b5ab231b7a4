package com.mirato.tg.home.feed.card

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page once the last visible row comes within preLoadCount rows of the end, while
 * there is more and no load is running; onLoadComplete allows the next one.
 */
class FooterLoadMoreListener(
    private val layoutManager: LinearLayoutManager,
    private val preLoadCount: Int,
    private val loadMore: () -> Unit
) : RecyclerView.OnScrollListener() {

    var hasMore = true
    private var inLoad = false

    fun onLoadComplete() {
        inLoad = false
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy <= 0 || !hasMore || inLoad) return
        if (layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 1 - preLoadCount) {
            inLoad = true
            loadMore()
        }
    }
}
