package com.mirato.tg.search.home.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mirato.tg.search.R
import com.vv51.base.util.RsrcsUtils

/**
 * The 1dp gap between the rows of a search list, below every row but the last.
 */
class SearchPostDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION && position < state.itemCount - 1) {
            outRect.bottom = RsrcsUtils.getDimensionPixelSize(R.dimen.dp_1)
        }
    }
}
