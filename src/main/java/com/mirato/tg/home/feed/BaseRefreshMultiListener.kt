/*
 * Gives empty bodies to the SmartRefreshLayout OnMultiListener callbacks for header release and
 * animation, state changes, and footer movement, release, animation and finish. A subclass
 * therefore overrides only the callbacks it needs. Because the class is abstract, any interface
 * method that has no body here must be implemented by a concrete subclass.
 */
package com.mirato.tg.home.feed

import android.annotation.SuppressLint
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnMultiListener

abstract class BaseRefreshMultiListener : OnMultiListener {
    override fun onHeaderReleased(refreshHeader: RefreshHeader?, headerHeight: Int, maxDragHeight: Int) {}
    override fun onHeaderStartAnimator(refreshHeader: RefreshHeader?, headerHeight: Int, maxDragHeight: Int) {}

    /**
     * Empty by default; the annotation only silences the RestrictedApi lint warning raised by this
     * override's RefreshState parameters.
     */
    @SuppressLint("RestrictedApi")
    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
    }

    override fun onFooterMoving(
        refreshFooter: RefreshFooter?,
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        footerHeight: Int,
        maxDragHeight: Int
    ) {}

    override fun onFooterReleased(refreshFooter: RefreshFooter?, footerHeight: Int, maxDragHeight: Int) {}

    override fun onFooterStartAnimator(refreshFooter: RefreshFooter?, footerHeight: Int, maxDragHeight: Int) {}

    override fun onFooterFinish(refreshFooter: RefreshFooter?, success: Boolean) {}
}
