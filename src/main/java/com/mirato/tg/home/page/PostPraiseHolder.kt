/*
 * Fills one praise row with the user's avatar, name and nickname, plus a follow button. The
 * button's visibility depends on login state, and its text and style depend on the relation value.
 * The button and the whole row both carry the Praise as their tag and share the adapter's click
 * listener. That listener can tell them apart by view and read the item from the tag.
 */
package com.mirato.tg.home.page

import android.view.View

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import com.obleria.base.manage.LoginManager
import com.obleria.base.model.Praise
import com.mirato.tg.home.R
import com.mirato.tg.home.databinding.ItemPostPraiseBinding
import com.mirato.tg.home.page.element.Relation
import com.zalsabex.SkinConfig
import com.vv51.base.ui.recycler.BaseAdapter
import com.vv51.base.ui.recycler.BaseViewHolder
import com.vv51.base.util.RsrcsUtils
import com.vv51.imageloader.ImageRequestUtil

import org.telegram.messenger.LocaleController

class PostPraiseHolder(itemView: View) : BaseViewHolder<Praise>(itemView) {

    override fun fillView(itemBean: Praise, position: Int, adapter: BaseAdapter<Praise>) {
        super.fillView(itemBean, position, adapter)


        // The cast only holds when the item view was inflated from the item_post_praise layout.
        val binding = DataBindingUtil.bind<ViewDataBinding>(itemView!!)
        (binding as ItemPostPraiseBinding).run {
            ImageRequestUtil.setNetworkImageResources(imageIv, itemBean.userInfo.photo1)
            nameTv.text = itemBean.userInfo.uname
            descTv.text = itemBean.userInfo.nickName

            when {
                // The button is hidden only when someone is logged in and the praised user is that
                // same user. Logged-out users and other users see it.
                LoginManager.isLogin() -> {
                    if (LoginManager.getUserInfo()?.userId == itemBean.userInfo.userId) {
                        followTv.visibility = View.GONE
                    } else {
                        followTv.visibility = View.VISIBLE
                    }
                }
                else -> followTv.visibility = View.VISIBLE
            }

            // A relation equal to the NONE or FANS value shows "follow" on a blue shape. Any other
            // value shows "following" in gray styling.
            if (itemBean.userInfo.relation == Relation.NONE.relation || itemBean.userInfo.relation == Relation.FANS.relation) {
                followTv.text = LocaleController.getString(R.string.home_follow)
                followTv.setBackgroundResource(R.drawable.shape_radius_8_0098fd)
                followTv.setTextColor(RsrcsUtils.getColor(R.color.color_FEFFFE))
            } else {
                followTv.text = LocaleController.getString(R.string.home_following)
                // Night mode is checked on every bind, so a rebind after a skin change picks up
                // the matching shape and text color.
                followTv.setBackgroundResource(if (SkinConfig.isInNightMode()) R.drawable.shape_radius_8_efefef_night else R.drawable.shape_radius_8_efefef)
                followTv.setTextColor(RsrcsUtils.getColor(if (SkinConfig.isInNightMode()) R.color.color_000000_night else R.color.color_000000))
            }

            // Tags are reset on every bind because holders are reused, so clicks always report the
            // row's current item.
            followTv.tag = itemBean
            followTv.setOnClickListener(adapter.clickListener)

            root.tag = itemBean
            root.setOnClickListener(adapter.clickListener)
        }

    }

}
