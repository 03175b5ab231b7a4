/*
 * A SmartRefresh pull-down header that shows only a static inflated layout. It returns itself as
 * its view, uses translate spinner style and asks for a 500 ms finish delay. Drag, animation,
 * color and state callbacks are left empty, so the header never reacts to pull progress or state
 * changes.
 */
package com.obleria.ui.smartrefresh

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import com.vv51.base.R

class CommonRefreshHeader(
    context: Context, attrs: AttributeSet?
) : LinearLayout(context, attrs), RefreshHeader {

    init {
        init(context)
    }

    private fun init(context: Context) {
        // The layout's views are attached as children of this LinearLayout.
        View.inflate(context, R.layout.item_refresh_header, this)
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun getView(): View {
        return this
    }

    /**
     * Translate makes the header slide in together with the content.
     */
    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Translate

    override fun setPrimaryColors(vararg colors: Int) {
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    @SuppressLint("RestrictedApi")
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // The layout holds the header open for this many milliseconds after refreshing ends,
        // whether or not it succeeded.
        return 500
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {

    }

    override fun isSupportHorizontalDrag(): Boolean {
        // Horizontal drag is declined, so onHorizontalDrag stays empty.
        return false
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
    }

    override fun autoOpen(duration: Int, dragRate: Float, animationOnly: Boolean): Boolean {
        // Returning false reports that the header did not open itself automatically.
        return false
    }
}
