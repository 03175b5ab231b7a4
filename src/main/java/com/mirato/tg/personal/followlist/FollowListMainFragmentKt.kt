/*
 * Holds helpers shared by the followers and following list pages. One picks the empty-list icon by
 * night mode. followOrUnFollowUser first needs a network and reads the target user id from either
 * row type. It then sends a follow or unfollow request in a coroutine. On success it copies the
 * row with the returned relation, pushes that update to the list UI at the row's position, and
 * posts a global follow-state notification.
 */
@file:JvmName("FollowListMainFragmentKt")

package com.mirato.tg.personal.followlist

import androidx.recyclerview.widget.RecyclerView

import com.mirato.tg.live.d.http.HttpApiFactory
import com.mirato.tg.live.d.http.onSuccess
import com.mirato.tg.live.d.http.startCoroutine
import com.mirato.tg.personal.PersonalSpaceApi
import com.mirato.tg.personal.listpage.CommonListPageUIElement
import com.mirato.tg.personal.listpage.ListPageViewMode
import com.mirato.tg.personal_space.R
import com.zalsabex.loader.SkinManager
import com.vv51.base.util.NetUtil

import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.NotificationCenterConstForLive

/**
 * 获取空数据时候显示的icon资源id
 *
 */
internal fun getEmptyIconRes(): Int {
    // Returns the day drawable unless SkinManager reports night mode.
    return if (!SkinManager.getInstance().isNightMode) R.drawable.ui_personalspace_icon_emptyfans_sun_nor else R.drawable.ui_personalspace_icon_emptyfans_sun_nor_night
}

internal fun followOrUnFollowUser(followItemData: Any?, viewHolder: RecyclerView.ViewHolder?, commonListPageUIElement: CommonListPageUIElement<*>?, isFollow: Boolean) {
    // Returns silently when there is no network; no request is sent and nothing is updated.
    if (!NetUtil.isNetAvailable(true)) {
        return
    }
    // Lazy, so the API object is created only if a request is actually made.
    val personaSpaceApi by lazy {
        HttpApiFactory.create(PersonalSpaceApi::class.java)
    }
    // Only FollowerVHItemData and FollowingVHItemData give a target id; any other type or null
    // yields null, and nothing further happens.
    val toUserId = when (followItemData) {
        is FollowersFragment.FollowerVHItemData -> {
            followItemData.followingListItem.finalUserId()
        }

        is FollowingFragment.FollowingVHItemData -> {
            followItemData.followingListItem.finalUserId()
        }

        else -> null
    }
    // The position is read when the method is called, so the later update targets that row index;
    // viewHolder must be non-null.
    val position = viewHolder!!.position
    if (toUserId != null) {
        val requestParams = mapOf("toUserID" to toUserId)
        (if (isFollow) personaSpaceApi.followUser(requestParams) else personaSpaceApi.unfollowUser(requestParams))
            .startCoroutine { result ->
                result.onSuccess { followResult ->
                    followResult?.run {
                        val updateItem = when (followItemData) {
                            is FollowersFragment.FollowerVHItemData -> {
                                // Copies the row, replacing only relation with the value from the
                                // response and keeping every other field.
                                followItemData.copy(followItemData.followingListItem.copy(relation = relation))
                            }

                            is FollowingFragment.FollowingVHItemData -> {
                                followItemData.copy(followItemData.followingListItem.copy(relation = relation))
                            }

                            else -> null
                        }
                        if (updateItem != null) {
                            // The row is replaced through the list UI element's intent handling,
                            // and only if that element was supplied.
                            commonListPageUIElement?.handleUiIntent(ListPageViewMode.UpdateItemUIIntent(position,updateItem))
                        }
                        // Posted whenever the response body is non-null, even if no row update was
                        // made.
                        NotificationCenter.getGlobalInstance()
                            .postNotificationName(
                                NotificationCenterConstForLive.gFollowStateChange,toUserId,relation
                            )
                    }
                }
            }
    }
}
