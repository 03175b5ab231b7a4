/*
 * Keeps an active flag for a pager page. Lazy loading and the pre-load hook call activate, while
 * losing visibility or a pause call deactivate only when the flag is set. Subclasses override
 * activate, deactivate and onRelease to start or free their own work.
 */
package com.mirato.tg.home.page

import com.vv51.base.BaseLazyFragment

abstract class BasePageFragment : BaseLazyFragment() {

    companion object {
        const val PAGE_DATA = "data"
    }

    var mIsActive = false


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser && mIsActive) {
            //当前fragment滑出屏幕的时候调用
            deactivate()
        }
    }

    override fun onPause() {
        super.onPause()
        if (mIsActive) {
            //fragment所在的activity滑出屏幕的时候调用
            deactivate()
        }
    }

    override fun onLazyLoad() {
        activate()
    }

    abstract fun getPageType(): Int

    override fun onLoadBefore() {
        activate()
    }

    open fun advanceToLoad() {
        //切换到该页面时提前调用
    }

    open fun activate() {
        mIsActive = true
    }

    open fun deactivate() {
        mIsActive = false
    }

    fun onOuterActivate() {
        // Activation from outside happens only after the lazy load has run, as mIsLoad shows, and
        // never while the page is already active.
        if (!mIsActive && mIsLoad) {
            activate()
        }
    }

    fun onOuterDeactivate() {
        if (mIsActive) {
            deactivate()
        }
    }


    open fun onRelease() {
        //释放资源
    }
}
