package com.mirato.tg.search.tab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mirato.tg.search.ISearchHttpApi
import com.mirato.tg.search.ISearchRecentStorage
import com.mirato.tg.search.ISearchTabContentConstruct
import com.mirato.tg.search.SearchTabContentPresenter
import com.mirato.tg.search.SearchTabContentView
import com.vv51.base.mvi.BaseFragment
import org.telegram.messenger.UserConfig

/**
 * A channel or group tab of the unified search page: the channel/group search of one tab type,
 * with its recents, fed with the page's keyword through setArguments(Bundle{"keywords"}).
 */
open class TabSearchTgGroupFragment(private val type: ISearchTabContentConstruct.TabType) : BaseFragment() {
    private val contentView = SearchTabContentView(
        "",
        SearchTabContentPresenter(UserConfig.selectedAccount, type, ISearchHttpApi.INSTANCE, ISearchRecentStorage.INSTANCE)
    )
    private var lastKeyword: String? = null

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        val keyword = args?.getString("keywords")
        if (keyword.orEmpty() == lastKeyword.orEmpty()) return
        lastKeyword = keyword
        // A keyword that comes before the view is searched once the view exists.
        if (view != null) contentView.startSearch(keyword ?: "")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = contentView.createView(container!!)
        if (!lastKeyword.isNullOrEmpty()) contentView.startSearch(lastKeyword!!)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        contentView.destroy()
    }
}
