/*
 * Fills one blocked-account row with the user's avatar from photo1, uname, nickName and an unblock
 * button.
 */
package com.mirato.tg.personal.setting

import android.view.View
import androidx.databinding.DataBindingUtil
import com.obleria.base.model.UserInfo
import com.mirato.tg.personal_space.R
import com.mirato.tg.personal_space.databinding.ItemBlockAccountBinding
import com.vv51.base.ui.recycler.BaseAdapter
import com.vv51.base.ui.recycler.BaseViewHolder
import com.vv51.imageloader.ImageRequestUtil
import org.telegram.messenger.LocaleController

class BlockAccountHolder(itemView: View) : BaseViewHolder<UserInfo>(itemView) {

    override fun fillView(
        itemBean: UserInfo,
        position: Int,
        adapter: BaseAdapter<UserInfo>
    ) {
        super.fillView(itemBean, position, adapter)

        // The binding is fetched again on every fillView call rather than cached in the holder.
        val binding: ItemBlockAccountBinding = DataBindingUtil.bind(itemView)!!
        ImageRequestUtil.setNetworkImageResources(binding.imageIv, itemBean.photo1)
        binding.nameTv.text = itemBean.uname
        binding.descTv.text = itemBean.nickName
        binding.followTv.text = LocaleController.getString(R.string.personal_unblock)
        // The tag lets the adapter's single click listener recover which user's button was
        // pressed.
        binding.followTv.tag = itemBean
        binding.followTv.setOnClickListener(adapter.getClickListener())
    }
}
