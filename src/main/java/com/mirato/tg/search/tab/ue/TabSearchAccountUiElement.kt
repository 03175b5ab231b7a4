/*
 * Drives the account search list. search() turns a new keyword into a refreshing SearchKeyIntent,
 * and load-more sends a non-refreshing one for the same keyword. updateElement takes the
 * CommonState from TabSearchAccountViewModel and clears or appends the adapter's users. Empty,
 * history and loading views are switched with inherited helpers. Tapping a user records the
 * keyword in history and presents the personal profile fragment.
 */
package com.mirato.tg.search.tab.ue

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obleria.CommonState
import com.obleria.base.model.UserInfo
import com.mirato.tg.search.R
import com.mirato.tg.search.databinding.FragmentTableListBinding
import com.mirato.tg.search.home.adapter.SearchPostDecoration
import com.mirato.tg.search.tab.SearchAccountAdapter
import com.mirato.tg.search.tab.intent.SearchKeyIntent
import com.mirato.tg.search.tab.vm.TabSearchAccountViewModel
import com.vv51.base.ApplicationHolder
import com.vv51.base.arouter.RouterManager
import com.vv51.base.mvi.BaseFragment
import com.vv51.base.mvi.BaseViewModel
import com.vv51.base.ui.recycler.HeadFooterDecoration
import com.vv51.base.util.RsrcsUtils
import com.vv51.base.util.StringUtil
import org.telegram.ui.LaunchActivity
import org.telegram.ui.TgFragmentContainer

class TabSearchAccountUiElement(fragment: BaseFragment, rootView: View) :
    TabSearchCommonElement<UserInfo>(fragment, rootView) {
    private lateinit var binding: FragmentTableListBinding
    lateinit var adapter: SearchAccountAdapter
    private var postRv: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Current query. search() ignores a value equal to it, and load-more only fires while it is
     * non-null.
     */
    private var keywords: String? = null

    override fun setupView(elementRootView: View) {
        binding = DataBindingUtil.bind(elementRootView)!!
        initEmptyView(binding.flContainer)
        addHistoryView(binding.flContainer)
        // Pull-to-refresh is off. New result sets come only from search(), and the refresh layout
        // is used just for paging.
        binding.refreshLayout.setEnableRefresh(false)
        binding.refreshLayout.setEnableAutoLoadMore(true)
        binding.refreshLayout.setOnLoadMoreListener {
            if (keywords != null) {
                // Passes true only when no users are listed yet.
                showLoading(adapter.itemCount == 0)
                handleUiIntent(SearchKeyIntent(false, keywords))
            }
        }

        postRv = binding.rlvList
        postRv?.addItemDecoration(SearchPostDecoration())

        layoutManager = LinearLayoutManager(postRv?.context, LinearLayoutManager.VERTICAL, false)
        postRv?.layoutManager = layoutManager
        postRv?.addItemDecoration(
            HeadFooterDecoration(
                RsrcsUtils.getDimensionPixelSize(R.dimen.dp_5),
                0
            )
        )
        adapter = SearchAccountAdapter()
        // Opens the tapped user's profile page
        adapter.setClickListener { v ->
            addHistory(keywords)
            val bean = v.tag as UserInfo
            val fragment =
                RouterManager.getService("/personal/main_fragment") as Fragment
            val bundle = Bundle()
            // The profile fragment receives the id as a string under "userId".
            bundle.putString("userId", bean.userId.toString())
            fragment.arguments = bundle
            val container = TgFragmentContainer(fragment)
            (ApplicationHolder.getCurrentActivity() as LaunchActivity?)!!.presentFragment(
                container
            )
        }
        postRv?.setAdapter(adapter)
        // Right after setup the empty view shows only when there is no history.
        showEmptyView(historyList.isEmpty())
    }

    /**
     * Only re-checks the empty view against historyList.
     */
    override fun deleteHistory(deleteKey: String) {
        showEmptyView(historyList.isEmpty())
    }

    override fun deleteAllHistory() {
        showEmptyView(historyList.isEmpty())
    }

    /**
     * A null dataList counts as a failed page: finishLoadMore gets false and the list is kept. For
     * example, a refresh returning 3 users clears the list and shows 3, and a following page of 2
     * gives 5.
     */
    override fun updateElement(uiState: CommonState<UserInfo>) {
        showLoading(false)
        binding.refreshLayout.finishLoadMore(uiState.dataList != null)
        if (uiState.dataList == null) showEmptyView(adapter.itemCount == 0)
        else {
            // Assumes every state's intent is a SearchKeyIntent.
            if ((uiState.intent as SearchKeyIntent).refresh) adapter.clear()
            adapter.addAll(uiState.dataList)
            showEmptyView(adapter.itemCount == 0)
            adapter.notifyDataSetChanged()
        }
    }

    fun search(keywords: String?) {
        // An equal keyword, null included, is a no-op, so retrying the same text sends no request.
        if (keywords == this.keywords) return
        this.keywords = keywords

        val isEmpty = StringUtil.isEmpty(this.keywords)
        // An empty keyword clears the results instead of sending a request.
        if (isEmpty) {
            adapter.clear()
            adapter.notifyDataSetChanged()
            // The empty view is shown only while the history view is hidden, so history stays
            // visible.
            if (historyView.visibility == View.GONE) {
                showEmptyView(adapter.itemCount == 0)
            }
        } else {
            // Hides history before the results load so the two views do not overlap.
            historyView.visibility = View.GONE
            showLoading(adapter.itemCount == 0)
            handleUiIntent(SearchKeyIntent(true, this.keywords))
        }
    }

    /**
     * Each element gets its own view model instance, and that instance answers the
     * SearchKeyIntents sent by this element.
     */
    override fun createViewModel(paramsMap: Map<String, Any?>): BaseViewModel<CommonState<UserInfo>> {
        return TabSearchAccountViewModel()
    }


    override fun afterInit() {
    }

    companion object
}
