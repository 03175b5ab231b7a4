/*
 * Watches RecyclerView scrolling and tells a listener when the suggest-tip card should be pinned
 * to the top (true) or released (false), together with that card's data. The first attached child
 * implementing ISuggestTipView is cached, and its top edge is checked on every scroll callback.
 * Upward scrolls test for pinning and downward scrolls test for release. The cache is cleared when
 * the direction changes or scrolling goes idle, so a fresh lookup follows.
 */
package com.mirato.tg.home.feed.card

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vv51.base.data.ElementData
import com.draravio.kangaroo.logger.Logger

class StickTopScrollListener(private val stickTopListener: (isStick: Boolean, data: ElementData?) -> Unit?) : RecyclerView.OnScrollListener() {

    private var suggestTipView: ISuggestTipView? = null
    /**
     * The tip view's top at the previous onScrolled, used to spot that it stopped moving during a
     * fling.
     */
    private var preTop = 0
    /**
     * Null means no direction has been seen since the last idle, so the first callback always
     * resets the cache.
     */
    private var isPreScrollUp: Boolean? = null
    private val log = Logger.createOnlineDebugLogger(this::class.java)
    /**
     * The last state from onScrollStateChanged: 0, 1 or 2.
     */
    private var scrollState = 0

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // A positive dy means the list content moves toward the top.
        val isScrollUp = dy > 0
        //判断滚动方向
        if (isPreScrollUp != isScrollUp) {
            suggestTipView = null
            preTop = 0
        }
        isPreScrollUp = isScrollUp
        if (suggestTipView == null) {
            suggestTipView = findSuggestTipView(recyclerView)
        }
        suggestTipView?.let {
            val top = (it as View).top
            log.d("top = $top")
            if (isScrollUp) {
                tryAddStickView(it, top)
            } else {
                tryRemoveStickView(it, top)

            }
            preTop = top
        }
    }


    /**
     * Returns the first attached child that implements ISuggestTipView, or null when none is laid
     * out.
     */
    private fun findSuggestTipView(recyclerView: RecyclerView): ISuggestTipView? {
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.layoutManager?.getChildAt(i)
            if (child is ISuggestTipView) {
                return child
            }
        }
        return null
    }

    /**
     * Pins once the top reaches 0 or passes above it. During a fling (state 2), it also pins when
     * the top has not moved since the last callback, for example 12 and then 12 again.
     */
    private fun tryAddStickView(suggestTipView: ISuggestTipView, top: Int) {
        if (top <= 0) {
            stickTopListener(true, suggestTipView.getSuggestTipData())
        } else {
            if (scrollState == 0 || scrollState == 1) {
                //失效
            } else {
                //scrollState == 2,松手惯性滚动
                if (top == preTop) {
                    stickTopListener(true, suggestTipView.getSuggestTipData())
                }
            }
        }
    }

    /**
     * Mirrors tryAddStickView: it releases at a top of 0 or below, or during a fling when the top
     * stops changing.
     */
    private fun tryRemoveStickView(suggestTipView: ISuggestTipView, top: Int) {
        if (top >= 0) {
            stickTopListener(false, suggestTipView.getSuggestTipData())

        } else {
            if (scrollState == 0 || scrollState == 1) {
                //失效
            } else {
                //scrollState == 2,松手惯性滚动
                if (top == preTop) {
                    stickTopListener(false, suggestTipView.getSuggestTipData())

                }
            }
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        scrollState = newState
        // Idle ends the gesture, so the cached view, direction and last top are cleared.
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            suggestTipView = null
            isPreScrollUp = null
            preTop = 0
        }
    }
}
