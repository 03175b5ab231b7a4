/*
 * Draws a row of page dots for a multi-item post. bindData builds one inflated child per item, and
 * updatePosition later marks a new current index on the existing children without inflating again.
 * Both go through setSelected, which sets the view's selected flag and scales the current dot to
 * 1.17 while every other dot returns to 1.
 */
package com.mirato.tg.home.feed.card

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.mirato.tg.home.R

class PostMultipleIndicator(
    context: Context, attr: AttributeSet?
) : LinearLayout(context, attr) {

    private val largeScale: Float = 1.17f
    private val normalScale: Float = 1f

    init {
        orientation = HORIZONTAL
    }

    /**
     * Clears old children first so repeated binds don't stack dots. A pos outside 0 until size
     * leaves every dot unselected; for example, size 3 with pos 3 selects none.
     */
    fun bindData(size: Int, pos: Int) {
        removeAllViews()
        for (i in 0 until size) {
            val itemView = LayoutInflater.from(context)
                .inflate(R.layout.view_post_indicator, this, false)
            setSelected(itemView, i == pos)
            addView(itemView)
        }
    }

    fun updatePosition(pos: Int) {
        if (childCount == 0) {
            return
        }
        for (i in 0 until childCount) {
            val itemView = getChildAt(i) ?: continue
            setSelected(itemView, i == pos)
        }
    }

    private fun setSelected(view: View, isSelected: Boolean) {
        view.isSelected = isSelected
        if (isSelected) {
            view.scaleX = largeScale
            view.scaleY = largeScale
        } else {
            view.scaleX = normalScale
            view.scaleY = normalScale
        }
    }

}
