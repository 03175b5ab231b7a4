/*
 * Creates one PostPraiseHolder per row from item_post_praise, whatever the view type; the row is
 * inflated with the parent's context and left unattached, since the list adds it itself.
 */
package com.mirato.tg.home.page

import android.view.LayoutInflater
import android.view.ViewGroup
import com.mirato.tg.home.R
import com.obleria.base.model.Praise
import com.vv51.base.ui.recycler.BaseAdapter
import com.vv51.base.ui.recycler.BaseViewHolder

/**
 * The likers of a post, one item_post_praise row each.
 */
class PostPraiseAdapter : BaseAdapter<Praise>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Praise> {
        return PostPraiseHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_post_praise, parent, false))
    }
}
