/*
 * Builds pager pages from element data and recycles video pages. A video post reuses a detached
 * cached video page or else gets a new SVideoPageFragment, and it receives its data under
 * PAGE_DATA. Any other data gets a new EmptyPageFragment.
 */
package com.mirato.tg.home.page

import android.os.Bundle
import com.vv51.base.data.ElementData
import com.vv51.base.data.PostType

class PageFragmentManage {

    private val mCacheFragmentList = mutableListOf<BasePageFragment>()

    fun getPageFragment(data: ElementData): BasePageFragment {
        val post = data.post
        return if (post?.postType == PostType.VIDEO.value) {
            (getCacheFragment(PostType.VIDEO.value) ?: SVideoPageFragment()).apply {
                arguments = Bundle().apply { putSerializable(BasePageFragment.PAGE_DATA, data) }
            }
        } else {
            EmptyPageFragment()
        }
    }

    private fun getCacheFragment(pageType: Int): BasePageFragment? {
        val ite = mCacheFragmentList.iterator()
        while (ite.hasNext()) {
            val item = ite.next()
            // A cached page still added to a fragment manager is skipped. A match is removed from
            // the cache so it is handed out only once.
            if (pageType == item.getPageType() && !item.isAdded) {
                ite.remove()
                return item
            }
        }
        return null
    }

    fun addFragmentToCache(fragment: BasePageFragment?) {
        // Pages of any other type are dropped rather than cached.
        if (fragment != null && fragment.getPageType() == PostType.VIDEO.value) {
            mCacheFragmentList.add(fragment)
        }
    }

    fun clearCache() {
        mCacheFragmentList.forEach {
            it.onRelease()
        }
        mCacheFragmentList.clear()
    }

}
