/*
 * Builds a BlockAccountHolder for every view type, around an item_block_account row inflated with
 * the parent's context and not attached to it, because the list attaches rows itself.
 */
package com.mirato.tg.personal.setting

import android.view.LayoutInflater
import android.view.ViewGroup
import com.obleria.base.model.UserInfo
import com.mirato.tg.personal_space.R
import com.vv51.base.ui.recycler.BaseAdapter
import com.vv51.base.ui.recycler.BaseViewHolder

/**
 * The blocked accounts, one item_block_account row each.
 */
class BlockAccountAdapter : BaseAdapter<UserInfo>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<UserInfo> {
        return BlockAccountHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_block_account, parent, false)
        )
    }
}
