/*
 * Smooth scroller that lines up the target view's top with the list's top and then shifts the
 * scroll distance by a set offset.
 */
package com.mirato.tg.home.comment

import android.content.Context

import androidx.recyclerview.widget.LinearSmoothScroller

class CommentSmoothScroller(context: Context) : LinearSmoothScroller(context) {
    private var offset = 0

    fun setOffset(offset: Int) {
        this.offset = offset
    }

    override fun calculateDtToFit(
        viewStart: Int,
        viewEnd: Int,
        boxStart: Int,
        boxEnd: Int,
        snapPreference: Int
    ): Int {
        // With the view at 200 and the box starting at 0, the base distance is -200. An offset of
        // 40 makes it -160, so the view stops 40 pixels below the top.
        return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference) + offset
    }

    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }
}
