/*
 * Defines the contract between a presenter and a view for one search tab of channel and group
 * results, plus the tab kinds. The presenter receives its view through setView, runs new searches
 * and paging, and manages recent searches. The view is told about loading, results, errors, empty
 * and local states, and recent-search deletions.
 */
package com.mirato.tg.search

import com.vv51.upgrade.internel.TgGroupResult

interface ISearchTabContentConstruct {

    interface Presenter {

        fun setView(view: View?)

        fun init()

        fun startNewSearch(keyword: String)

        fun loadMore()

        fun saveSearchRecent(group: TgGroupResult)

        fun deleteSearchRecent(group: TgGroupResult)

        fun clearAllSearchRecent()

        fun clearCurrentSearch()

        fun destroy()
    }

    /**
     * For example CHANNELS has value 0 and searchType 1, while ALL has value -1 and searchType 0;
     * all three share CHANNEL_GROUP as parent.
     */
    enum class TabType(val parentType: ISearchRecentStorage.Type, val value: Int, val searchType: Int) {

        /**
         * 所有
         */
        ALL(ISearchRecentStorage.Type.CHANNEL_GROUP, -1, 0),

        /**
         * 频道
         */
        CHANNELS(ISearchRecentStorage.Type.CHANNEL_GROUP, 0, 1),

        /**
         * 群组
         */
        GROUPS(ISearchRecentStorage.Type.CHANNEL_GROUP, 1, 2)
    }

    interface View {

        fun showLoading(show: Boolean)

        /**
         * isLoadMore tells whether the list continues the current results or starts new ones.
         */
        fun onSuccess(isLoadMore: Boolean, list: List<TgGroupResult>)

        /**
         * isLoadMore has the same meaning here as in onSuccess.
         */
        fun onError(isLoadMore: Boolean, e: Throwable)

        fun showEmptyView(show: Boolean)

        fun showLocalView(show: Boolean)

        fun onDeleteSearchRecentSuccess(group: TgGroupResult)

        fun onClearSearchRecentSuccess()
    }
}
