/*
 * Registers follower rows with the auto-binding adapter, taking the row layout, a per-row binding
 * callback and the item and view-holder classes, and forwarding them to the base entry in its own
 * order.
 */
package com.mirato.tg.personal.followlist

import androidx.annotation.LayoutRes
import com.mirato.tg.personal.followlist.FollowersFragment.FollowerVH
import com.mirato.tg.personal.followlist.FollowersFragment.FollowerVHItemData
import com.mirato.tg.personal.listpage.AutoBindAdapter

internal class FollowerBindEntry(
    @LayoutRes layoutRes: Int,
    toUI: (item: FollowerVHItemData, vh: FollowerVH) -> Unit,
    itemClass: Class<FollowerVHItemData>,
    viewHolderClass: Class<FollowerVH>,
) : AutoBindAdapter.BindEntry<FollowerVHItemData, FollowerVH>(
    itemClass, viewHolderClass, layoutRes, toUI
)
