package com.mirato.tg.search.tab

import android.view.LayoutInflater
import android.view.ViewGroup
import com.mirato.tg.search.R
import com.obleria.base.model.UserInfo
import com.vv51.base.ui.recycler.BaseAdapter
import com.vv51.base.ui.recycler.BaseViewHolder

/**
 * The accounts found for a keyword; a tap reaches the click listener with the UserInfo in the
 * row's tag.
 */
class SearchAccountAdapter : BaseAdapter<UserInfo>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<UserInfo> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_account, parent, false)
        return SearchAccountHolder(view)
    }
}
