package com.mirato.tg.search.tab.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.mirato.tg.search.R
import com.vv51.base.ui.recycler.BaseAdapter
import com.vv51.base.ui.recycler.BaseViewHolder

/**
 * The keyword history rows, newest first; a tap on a row or on its close icon reaches the click
 * listener with the keyword in the view's tag.
 */
class SearchHistoryAdapter : BaseAdapter<String>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<String> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_history, parent, false)
        return SearchHistoryHolder(view)
    }
}
