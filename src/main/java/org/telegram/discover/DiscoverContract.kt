/*
 * Pairs a view that receives each list's results, flagged isFirst, plus a hasMore load-more
 * signal, with a presenter that requests one list type at a time.
 */
package org.telegram.discover

import com.vv51.upgrade.internel.TgGroupResult

interface DiscoverContract {
    interface View {
        fun showRecommend(isFirst: Boolean, discoverResult: MutableList<TgGroupResult>?)
        fun showChannels(isFirst: Boolean, discoverResult: MutableList<TgGroupResult>?)
        fun showGroups(isFirst: Boolean, discoverResult: MutableList<TgGroupResult>?)
        fun finishLoadMore(type: Int, hasMore: Boolean)
    }

    interface Presenter {
        fun requestDiscover(type: Int, isFirst: Boolean)
    }
}
