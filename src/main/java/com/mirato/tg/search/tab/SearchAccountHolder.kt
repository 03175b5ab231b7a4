/*
 * Binds one UserInfo row of the account search list: it puts the user on the row's root view as
 * its tag, gives the row the adapter's click listener, loads photo1 into the image and shows
 * nickName and uname.
 */
package com.mirato.tg.search.tab

import android.view.View
import androidx.databinding.DataBindingUtil
import com.obleria.base.model.UserInfo
import com.mirato.tg.search.databinding.ItemSearchAccountBinding
import com.vv51.base.ui.recycler.BaseAdapter
import com.vv51.base.ui.recycler.BaseViewHolder
import com.vv51.imageloader.ImageRequestUtil

class SearchAccountHolder(itemView: View) :
    BaseViewHolder<UserInfo>(itemView) {
    private val binding = DataBindingUtil.bind<ItemSearchAccountBinding>(itemView)!!

    override fun fillView(itemBean: UserInfo, position: Int, adapter: BaseAdapter<UserInfo>) {
        // TabSearchAccountUiElement's click listener casts this tag back to UserInfo, so the tag
        // must stay the bound item.
        binding.root.tag = itemBean
        binding.root.setOnClickListener(adapter.clickListener)
        ImageRequestUtil.setNetworkImageResources(binding.imageIv, itemBean.photo1)
        binding.nameTv.text = itemBean.nickName
        binding.descTv.text = itemBean.uname
    }
}
