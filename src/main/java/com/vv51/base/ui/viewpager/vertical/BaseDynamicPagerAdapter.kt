package com.vv51.base.ui.viewpager.vertical

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.PagerAdapter

/**
 * Fragment pages over a list of data that may grow, shrink or reorder: after notifyDataSetChanged a
 * page keeps its fragment while its data is still in the list (at its new position) and is
 * destroyed when its data is gone. Pages get setUserVisibleHint(true) when they become the current
 * page and false otherwise, as fragment pagers of ViewPager do.
 */
abstract class BaseDynamicPagerAdapter<T>(private val mFragmentManager: FragmentManager) : PagerAdapter() {

    private class Page<T>(val fragment: Fragment, val data: T?, var position: Int)

    private val mPages = ArrayList<Page<T>>()
    private var mTransaction: FragmentTransaction? = null
    private var mCurrentPrimary: Fragment? = null

    abstract fun getItem(position: Int): Fragment

    abstract fun getItemData(position: Int): T?

    /** The position of the data in the list, or -1 when it is no longer there. */
    abstract fun getDataPosition(data: T?): Int

    abstract fun dataEquals(data1: T?, data2: T?): Boolean

    /** Called when a page's fragment leaves the pager. */
    open fun destroyItem(fragment: Fragment) {
    }

    fun getFragmentByPosition(position: Int): Fragment? {
        return mPages.firstOrNull { it.position == position }?.fragment
    }

    private fun transaction(): FragmentTransaction {
        return mTransaction ?: mFragmentManager.beginTransaction().also { mTransaction = it }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        mPages.firstOrNull { it.position == position }?.let { return it }
        val fragment = getItem(position)
        val page = Page(fragment, getItemData(position), position)
        mPages.add(page)
        @Suppress("DEPRECATION")
        fragment.setMenuVisibility(false)
        @Suppress("DEPRECATION")
        fragment.userVisibleHint = false
        transaction().add(container.id, fragment)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        @Suppress("UNCHECKED_CAST")
        val page = obj as Page<T>
        mPages.remove(page)
        if (mCurrentPrimary === page.fragment) {
            mCurrentPrimary = null
        }
        transaction().remove(page.fragment)
        destroyItem(page.fragment)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        @Suppress("UNCHECKED_CAST")
        val fragment = (obj as Page<T>).fragment
        if (fragment !== mCurrentPrimary) {
            mCurrentPrimary?.let {
                @Suppress("DEPRECATION")
                it.setMenuVisibility(false)
                @Suppress("DEPRECATION")
                it.userVisibleHint = false
            }
            @Suppress("DEPRECATION")
            fragment.setMenuVisibility(true)
            @Suppress("DEPRECATION")
            fragment.userVisibleHint = true
            mCurrentPrimary = fragment
        }
    }

    override fun finishUpdate(container: ViewGroup) {
        mTransaction?.commitNowAllowingStateLoss()
        mTransaction = null
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return (obj as Page<*>).fragment.view === view
    }

    override fun getItemPosition(obj: Any): Int {
        @Suppress("UNCHECKED_CAST")
        val page = obj as Page<T>
        val position = getDataPosition(page.data)
        if (position < 0 || !dataEquals(getItemData(position), page.data)) {
            return POSITION_NONE
        }
        val unchanged = position == page.position
        page.position = position
        return if (unchanged) POSITION_UNCHANGED else position
    }
}
