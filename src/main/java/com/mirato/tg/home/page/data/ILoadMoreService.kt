/*
 * Page-change listener that also takes the data callback, the has-more flag, and a load-finished
 * signal.
 */
package com.mirato.tg.home.page.data

import androidx.viewpager.widget.ViewPager

import com.obleria.IOnLoadDataListener
import com.vv51.base.data.ElementData

interface ILoadMoreService : ViewPager.OnPageChangeListener {

    fun setLoadDataListener(l: IOnLoadDataListener<ElementData>?)

    fun setHasMore(hasMore: Boolean)

    fun onLoadComplete()

}
