/*
 * Collects the posts for one grid cell and records which slot, if any, holds a big video. That
 * slot decides the cell's item type, 5 or 6, and when the cell counts as full.
 */
package com.mirato.tg.search.home.adapter

import com.vv51.base.data.PostEntity
import com.vv51.base.ui.recycler.IItemType

class CellData(
    val t: MutableList<PostEntity>,
    private val isSingular: Boolean,
) : IItemType {

    companion object {
        const val TYPE_HAS_BIG = 5
        const val TYPE_NO_BIG = 6
    }

    var bigIndex = -1
        private set

    val videoPost: PostEntity
        get() = t[bigIndex]

    fun hasBigVideo() = bigIndex != -1

    fun addItem(post: PostEntity) {
        t.add(post)
        if (isSingular) {
            // Singular cells check slot 2 once three posts exist, and other cells check slot 0.
            // Once set, bigIndex is never reset to -1.
            if (t.size > 2 && t[2].isPostVideo) bigIndex = 2
        } else {
            if (t[0].isPostVideo) bigIndex = 0
        }
    }

    // A cell holding a big video is full at five posts, otherwise at six.
    fun isFully(): Boolean {
        return if (t.size == 5) {
            t[if (isSingular) 2 else 0].isPostVideo
        } else t.size == 6
    }

    override fun getItemType(): Int {
        return if (hasBigVideo()) TYPE_HAS_BIG else TYPE_NO_BIG
    }

}
