/*
 * Runs one search tab: on start it shows the recent groups saved locally for this tab, then pages
 * search results from the HTTP API as the user types. startNewSearch and loadMore both go through
 * load, which keeps one request at a time and tracks the page number. onSuccess and onError push
 * results to the view. currentSearchWord is shared state: it hides local data that arrives after
 * typing begins, and it drops responses for an older word. Recent items are saved, deleted and
 * cleared through localStorage, which reports back through callbacks.
 */
package com.mirato.tg.search

import com.vv51.upgrade.internel.TgGroupResult
import com.draravio.kangaroo.logger.Logger
import org.telegram.storage.IOnLoadStorageCallback
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class SearchTabContentPresenter(
    private val currentAccount: Int,
    private val type: ISearchTabContentConstruct.TabType,
    private val httpApi: ISearchHttpApi,
    private val localStorage: ISearchRecentStorage
) : ISearchTabContentConstruct.Presenter {

    private var mLogger = Logger.createLogger(SearchTabContentPresenter::class.java)

    private var mView: ISearchTabContentConstruct.View? = null

    @Volatile
    private var isLoading = false

    /**
     * The word whose responses are still accepted. Empty means no active search, and in that case
     * the local-storage callback in init may show the recent list.
     */
    private var currentSearchWord = ""
    private var isFromLocal = false
    /**
     * One-based page number. It is raised before a load-more request and lowered again on failure,
     * so the next loadMore asks for the same page. For example, if page 3 fails, curPage goes back
     * to 2 and the next loadMore requests 3 again.
     */
    private var curPage = 1
    private val pageSize = 20
    private val compositeSubscription = CompositeSubscription()

    override fun setView(view: ISearchTabContentConstruct.View?) {
        mView = view
    }

    override fun init() {
        mView?.showLoading(true)
        localStorage.loadTgGroup(currentAccount, type, object : IOnLoadStorageCallback<TgGroupResult> {
            override fun onLoad(list: MutableList<TgGroupResult>) {
                if (currentSearchWord.isNotEmpty()) {//说明用户在本地数据返回前输入了数据，这种情况下直接返回，不显示本地数据
                    return
                }
                isFromLocal = true
                mView?.showLocalView(list.isNotEmpty())
                mView?.showLoading(false)
                if (list.isNotEmpty()) {
                    mView?.onSuccess(false, list)
                } else {
                    mView?.showEmptyView(true)
                }
            }
        })
    }

    override fun startNewSearch(searchWord: String) {
        currentSearchWord = searchWord
        // Clears the flag so a request still pending for the old word does not block this one;
        // load then unsubscribes that request.
        isLoading = false
        mView?.showLoading(true)
        mView?.showLocalView(false)
        load(searchWord, isLoadMore = false)
    }

    override fun clearCurrentSearch() {
        // Unsubscribes pending requests first so their results never reach the view after it is
        // reset.
        compositeSubscription.clear()
        isLoading = false
        mView?.showEmptyView(true)
        currentSearchWord = ""
    }

    override fun loadMore() {
        load(currentSearchWord, isLoadMore = true)
    }

    override fun destroy() {
        clearCurrentSearch()
    }

    override fun saveSearchRecent(item: TgGroupResult) {
        localStorage.saveTgGroup(currentAccount, getItemType(item), item)
    }

    /**
     * Saving uses the item's own type, not this tab's type: 0 maps to CHANNELS, 1 maps to GROUPS,
     * and any other value maps to ALL.
     */
    private fun getItemType(result: TgGroupResult): ISearchTabContentConstruct.TabType {
        return when (result.type) {
            0 -> ISearchTabContentConstruct.TabType.CHANNELS
            1 -> ISearchTabContentConstruct.TabType.GROUPS
            else -> ISearchTabContentConstruct.TabType.ALL
        }
    }

    override fun deleteSearchRecent(item: TgGroupResult) {
        // Deletion is keyed by the parent type of this tab and the item id. The view is only told
        // when the storage reports success.
        localStorage.delete(currentAccount, type.parentType, item.id) {
            if (it) {//如果本表设置成功，则删除本tab数据，否则提示删除失败(当前不提示)
                mView?.onDeleteSearchRecentSuccess(item)
            }
        }
    }

    override fun clearAllSearchRecent() {
        localStorage.clearAllTabType(currentAccount, type) {
            if (it) {//如果本表设置成功，则删除本tab数据，否则提示删除失败(当前不提示)
                mView?.onClearSearchRecentSuccess()
            }
        }
    }

    private fun load(searchWord: String, isLoadMore: Boolean) {
        // Only one request runs at a time, so a second loadMore fired while a page is pending is
        // ignored.
        if (isLoading) {
            return
        }
        isLoading = true
        compositeSubscription.clear()
        if (isLoadMore) {
            curPage++
        } else {
            curPage = 1
        }
        val subscription = httpApi.search(searchWord, type.searchType, curPage, pageSize)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onSuccess(searchWord, isLoadMore, it)
            }, {
                onError(searchWord, isLoadMore, it)
            })
        compositeSubscription.add(subscription)
    }

    private fun onSuccess(searchWord: String, isLoadMore: Boolean, rsp: SearchRsp) {
        // Drops a response for a word that is no longer current. startNewSearch has already reset
        // isLoading for the new word.
        if (notCurrentSearchWord(searchWord)) {
            return
        }
        mView?.showLoading(false)
        if (rsp.isSuccess) {
            val list = rsp.result ?: emptyList()
            if (list.isNotEmpty()) {
                mView?.onSuccess(isLoadMore, list)
            } else {
                // An empty page shows the empty view on a fresh search. On load more,
                // showEmptyView(false) only hides the overlay and the list stays as it is.
                mView?.showEmptyView(!isLoadMore)
            }
        } else {
            curPage--
            mView?.onError(isLoadMore, Exception(rsp.toatMsg ?: ""))
            if (!isLoadMore) {
                mView?.showEmptyView(true)
            }
        }
        isLoading = false
    }

    private fun onError(searchWord: String, isLoadMore: Boolean, error: Throwable) {
        if (notCurrentSearchWord(searchWord)) {
            return
        }
        curPage--
        mView?.showLoading(false)
        mView?.onError(isLoadMore, error)
        if (!isLoadMore) {
            mView?.showEmptyView(true)
        }
        isLoading = false
    }

    private fun notCurrentSearchWord(searchWord: String): Boolean {
        return searchWord != currentSearchWord
    }
}
