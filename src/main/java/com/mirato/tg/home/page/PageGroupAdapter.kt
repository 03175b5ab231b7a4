/*
 * Backs the vertical pager with a list of element data and leaves page creation to
 * PageFragmentManage. Pages the base adapter destroys go back to that cache for reuse, and release
 * clears both the cache and the data. Data is appended, or removed by post id, and each change is
 * followed by notifyDataSetChanged.
 */
package com.mirato.tg.home.page

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.vv51.base.data.ElementData
import com.vv51.base.ui.viewpager.vertical.BaseDynamicPagerAdapter

class PageGroupAdapter(context: Context, fm: FragmentManager) : BaseDynamicPagerAdapter<ElementData>(fm) {

    private val mPageFragmentManage = PageFragmentManage()

    private val mDataList = ArrayList<ElementData>()

    override fun getItem(position: Int): Fragment {
        val data = mDataList[position]
        return mPageFragmentManage.getPageFragment(data)
    }

    override fun getCount(): Int {
        return mDataList.size
    }

    override fun getItemData(position: Int): ElementData? {
        // An index outside the list gives null instead of throwing.
        return if (position in mDataList.indices) mDataList[position] else null
    }

    override fun getDataPosition(data: ElementData?): Int {
        return mDataList.indexOf(data)
    }

    override fun dataEquals(data1: ElementData?, data2: ElementData?): Boolean {
        return data1 == data2
    }

    /**
     * Only BasePageFragment instances are offered to the cache, and PageFragmentManage keeps just
     * those of the video type.
     */
    override fun destroyItem(fragment: Fragment) {
        super.destroyItem(fragment)
        if (fragment is BasePageFragment) {
            mPageFragmentManage.addFragmentToCache(fragment)
        }
    }

    fun release() {
        mPageFragmentManage.clearCache()
        mDataList.clear()
    }

    fun addData(data: List<ElementData>?) {
        if (data.isNullOrEmpty()) {
            return
        }
        mDataList.addAll(data)
        notifyDataSetChanged()
    }

    fun removePostById(id: Long) {
        // Removes only the first item whose post id matches, then stops at once. The range was
        // taken from the old size, so going on after the removal would index past the shrunken
        // list.
        for (i in 0 until mDataList.size) {
            val item = mDataList[i]
            if (item.post?.insPostId == id) {
                mDataList.remove(item)
                notifyDataSetChanged()
                break
            }
        }
    }

    /**
     * Returns the live backing list, not a copy.
     */
    fun getData(): List<ElementData> = mDataList

}
