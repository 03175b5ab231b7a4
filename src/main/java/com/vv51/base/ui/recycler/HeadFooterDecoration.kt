package com.vv51.base.ui.recycler

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Space in pixels before the first item and after the last one of a vertical list.
 */
class HeadFooterDecoration(private val headHeight: Int, private val footerHeight: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        if (position == 0) {
            outRect.top = headHeight
        }
        if (position == state.itemCount - 1) {
            outRect.bottom = footerHeight
        }
    }
}
