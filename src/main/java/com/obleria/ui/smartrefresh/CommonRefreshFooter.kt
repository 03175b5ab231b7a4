/*
 * A SmartRefresh load-more footer that shows only a static inflated layout. It returns itself as
 * its view, uses translate spinner style and asks for a 500 ms delay on finish. All drag,
 * animation, color and state callbacks are left empty, so the layout never changes with pull
 * progress.
 */
package com.obleria.ui.smartrefresh

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import com.vv51.base.R

class CommonRefreshFooter(
    context: Context, attrs: AttributeSet?
) : LinearLayout(context, attrs), RefreshFooter {

    init {
        init(context)
    }

    private fun init(context: Context) {
        // Inflating with this as the root attaches the layout's views as children of this
        // LinearLayout.
        View.inflate(context, R.layout.item_refresh_footer, this)
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun getView(): View {
        return this
    }

    /**
     * Translate makes the footer move together with the content instead of staying fixed behind
     * it.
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
        // The layout waits this many milliseconds before closing the footer, whether loading
        // succeeded or failed.
        return 500
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
    }

    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        // Returning false reports that this footer does not display a no-more-data state.
        return false
    }

    override fun isSupportHorizontalDrag(): Boolean {
        // Horizontal drag is declined, so the empty onHorizontalDrag below has nothing to follow.
        return false
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
    }

    override fun autoOpen(duration: Int, dragRate: Float, animationOnly: Boolean): Boolean {
        // Returning false reports that automatic opening was not performed.
        return false
    }
}
