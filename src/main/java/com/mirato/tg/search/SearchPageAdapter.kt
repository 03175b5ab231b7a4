/*
 * Supplies the search tab views to a ViewPager, one page per tab, and takes each page title from
 * its tab.
 */
package com.mirato.tg.search

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

internal class SearchPageAdapter(mTabList: List<ISearchTabContentView>) : PagerAdapter() {
    private val mTabList: List<ISearchTabContentView>

    init {
        this.mTabList = mTabList
    }

    override fun getCount(): Int {
        return mTabList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // If the container already holds a view with this id that was created for this
        // position, that view is reused.
        val view = container.findViewById<View>(R.id.search_page_item)
        // findViewById returns only the first matching view, so reuse happens only when that first
        // view is tagged with this position; otherwise the tab creates a new view.
        if (view != null && view.getTag(R.id.search_page_item) == position) {
            return view
        }
        val v = mTabList[position].createView(container)
        v?.setTag(R.id.search_page_item, position)
        container.addView(v)
        return v!!
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // The page object is the view itself, because instantiateItem returns the view.
        return view == obj
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mTabList[position].title
    }
}
