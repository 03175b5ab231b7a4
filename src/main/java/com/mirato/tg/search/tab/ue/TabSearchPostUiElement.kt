/*
 * Search-tab version of the home post search element. It adds the keyword history panel, turns off
 * pull-to-refresh, and pages results only for the current keyword. search() stores the keyword and
 * sends SearchKeyIntent with true. Load-more sends the same keyword with false. getDataService
 * builds a TabSearchPostDataService from that stored keyword. Tapping a result saves the keyword
 * to history before the inherited click handler runs.
 */
package com.mirato.tg.search.tab.ue

import android.view.View
import android.widget.FrameLayout

import com.obleria.CommonState
import com.obleria.IPageDataService
import com.mirato.tg.search.home.ue.HomeSearchPostUiElement
import com.mirato.tg.search.tab.intent.SearchKeyIntent
import com.mirato.tg.search.tab.vm.TabSearchPostDataService
import com.mirato.tg.search.tab.vm.TabSearchPostViewModel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.vv51.base.data.ElementData
import com.vv51.base.data.PostEntity
import com.vv51.base.data.PostType
import com.vv51.base.mvi.BaseFragment
import com.vv51.base.mvi.BaseViewModel
import com.vv51.base.util.StringUtil

class TabSearchPostUiElement(
    fragment: BaseFragment,
    rootView: View
) : HomeSearchPostUiElement(fragment,rootView) {
    /**
     * Stays null until search() is first called. It is the value both load-more and getDataService
     * read.
     */
    private var keywords: String? = null

    override fun setupView(elementRootView: View) {
        super.setupView(elementRootView)

        // Drops the scroll listener installed by the parent setup. Paging here comes from the
        // refresh layout's load-more instead.
        binding.rlvList.removeOnScrollListener(scrollListener)
        val flContainer: FrameLayout = binding.flContainer
        addHistoryView(flContainer)
        binding.refreshLayout.setEnableRefresh(false)
        binding.refreshLayout.setEnableAutoLoadMore(true)
        // Load-more is ignored until a keyword has been set.
        binding.refreshLayout.setOnLoadMoreListener { layout: RefreshLayout ->
            if (keywords != null) {
                // The full loading state appears only when no results are shown yet.
                showLoading(adapter.itemCount == 0)
                handleUiIntent(
                    SearchKeyIntent(
                        false,
                        keywords
                    )
                )
            }
        }
        // Keeps the parent's click listener and chains it after recording the keyword, so tapping
        // a result saves the search term first.
        val clickListener: View.OnClickListener? = adapter.clickListener
        adapter.setClickListener { it ->
            addHistory(keywords)
            clickListener?.onClick(it)
        }
        // With no saved history, the empty view is shown at once.
        showEmptyView(historyList.isEmpty())
    }

    override fun createViewModel(paramsMap: Map<String, Any?>): BaseViewModel<CommonState<PostEntity>> {
        return TabSearchPostViewModel()
    }

    override fun getDataService(specifyVideo: Boolean): IPageDataService<ElementData> {
        // The video player's entry requests only VIDEO posts, and all other entries request ALL.
        val type = if (specifyVideo) PostType.VIDEO.value else PostType.ALL.value
        // keywords!! throws if the service is requested before a non-null keyword has been set by
        // search().
        return TabSearchPostDataService(
            type,
            keywords!!
        )
    }

    fun search(keywords: String?) {
        // Repeating the current keyword returns early. Calling search("cat") twice sends one
        // request, and search(null) right after construction does nothing.
        if (keywords == this.keywords) return
        this.keywords = keywords
        // A null or empty keyword clears the results instead of searching.
        if (StringUtil.isEmpty(keywords)) {
            adapter.clear()
            adapter.notifyDataSetChanged()
            if (historyView.visibility == View.GONE) {
                // 历史记录隐藏时才显示空视图
                showEmptyView(adapter.itemCount == 0)
            }
            return
        }
        // History is hidden while a real search runs. It is shown again from the history click
        // path only through the parent.
        historyView.visibility = View.GONE
        showLoading(adapter.itemCount == 0)
        handleUiIntent(
            SearchKeyIntent(
                true,
                this.keywords
            )
        )
    }
}
