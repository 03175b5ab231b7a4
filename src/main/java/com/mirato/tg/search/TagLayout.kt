/*
 * Lays out children as rows, filling a row until the next child's measured width exceeds the space
 * left, with 7dp gaps between children and between rows. onMeasure always takes the full given
 * width and, unless the height is exact, sums rows by the same wrapping rule that onLayout then
 * applies. Both take a row's height from its first child, and onLayout fills rows from the right
 * edge when the layout direction is right-to-left.
 */
package com.mirato.tg.search

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.vv51.base.util.ViewUtil

/**
 * @Description Word Flow Layout
 */
class TagLayout(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private val endMargin = ViewUtil.dip2px(context, 7.0f)
    private val topMargin = ViewUtil.dip2px(context, 7.0f)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var height = 0
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        if (heightMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec)
        } else {
            // Example with width 100, gaps of 7px and three 40x20 children: 40 fits in 100 (height
            // 20, left 53), 40 fits in 53 (left 6), 40 exceeds 6, so a new row starts and height
            // becomes 20 + 7 + 20 = 47.
            val childList = (0 until childCount).map { this.getChildAt(it) }
            var left = widthSize
            childList.forEach { child ->
                val params = child.layoutParams as LayoutParams
                if (isNewLine(params, child, left)) {
                    // new line
                    left = widthSize - child.measuredWidth
                    height += topMargin + child.measuredHeight
                } else {
                    left -= child.measuredWidth
                    if (height == 0) {
                        height = child.measuredHeight
                    }
                }
                left -= endMargin
            }
        }
        setMeasuredDimension(widthSize, height)
    }


    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var left = if (layoutDirection == View.LAYOUT_DIRECTION_LTR) 0 else r - l
        var top = 0
        var bottom = 0
        val childList = (0 until childCount).map { this.getChildAt(it) }
        childList.forEach { child ->
            val params = child.layoutParams as LayoutParams
            if (layoutDirection == View.LAYOUT_DIRECTION_LTR) {
                // Space left is the parent width minus the current x; a new row starts below the
                // previous row's first child plus the gap.
                if (isNewLine(params, child, r - l - left)) {
                    top = bottom + topMargin
                    bottom = 0
                    left = 0
                }
                child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
                if (bottom == 0) {
                    bottom = child.bottom
                }
                left += child.measuredWidth + endMargin

            } else {
                if (isNewLine(params, child, left)) {
                    // new line
                    left = r - l
                    top = bottom + topMargin
                    bottom = 0
                }
                child.layout(left - child.measuredWidth, top, left, top + child.measuredHeight)
                if (bottom == 0) {
                    bottom = child.bottom
                }
                left -= child.measuredWidth + endMargin
            }
        }
    }

    private fun isNewLine(params: LayoutParams, child: View, left: Int): Boolean {
        return child.measuredWidth > left
    }
}
