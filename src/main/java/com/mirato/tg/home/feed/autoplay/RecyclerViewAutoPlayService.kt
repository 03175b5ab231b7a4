/*
 * Keeps at most one feed item active: the attached IDetectableView child that is the most visible,
 * provided more than half its height shows, while switching the previous one off. Detection runs
 * on attach, on the first scroll callback and whenever scrolling stops. Detach removes the
 * listener and deactivates every tagged item. Active state lives as a Boolean tag on each item's
 * view, written by markItemActiveState and read by isItemActive.
 */
package com.mirato.tg.home.feed.autoplay

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mirato.tg.home.R

class RecyclerViewAutoPlayService(private val recyclerView: RecyclerView) {

    private val minVisiblePercent = 0.5
    /**
     * Lets the first onScrolled callback, such as one from the initial layout, run detection once;
     * afterwards only idle scroll states do.
     */
    private var isFirst = true

    fun attach() {
        // Removing first keeps repeated attach calls from registering the listener twice.
        recyclerView.removeOnScrollListener(onScrollListener!!)
        recyclerView.addOnScrollListener(onScrollListener!!)
        startDetect()
    }

    fun detach() {
        recyclerView.removeOnScrollListener(onScrollListener!!)
        stop()
    }

    fun activate(detectableItem: IDetectableView?) {
        if (detectableItem == null) return
        // The tag is written before the item's own callback, so isItemActive already reports the
        // new state during it.
        markItemActiveState(detectableItem, true)
        detectableItem.activate()
    }

    fun deactivate(detectableItem: IDetectableView?) {
        if (detectableItem == null) return
        markItemActiveState(detectableItem, false)
        detectableItem.deactivate()
    }

    private fun stop() {
        val detectableItems = queryDetectableItems()
        if (detectableItems.isNotEmpty()) {
            for (item in detectableItems) {
                if (isItemActive(item)) {
                    deactivate(item)
                }
            }
        }
    }

    private fun startDetect() {
        val detectableViews = queryDetectableItems()
        val isDetectable = detectableViews.isNotEmpty()
        var activeItem: IDetectableView? = null
        var inactiveItem: IDetectableView? = null
        if (isDetectable) {
            var activePercent = 0f
            for (item in detectableViews) {
                // The first item tagged active is the one that may be switched off.
                if (inactiveItem == null && isItemActive(item)) {
                    inactiveItem = item
                }
                val visiblePercent = calculateItemVisiblePercent(item)
                //must be > minVisiblePercent && the largest visible proportion
                if (visiblePercent > minVisiblePercent && visiblePercent > activePercent) {
                    activePercent = visiblePercent
                    activeItem = item
                }
            }
        }

        updateItemState(activeItem, inactiveItem)
    }

    private fun updateItemState(activeItem: IDetectableView?, inactiveItem: IDetectableView?) {
        if (activeItem != null) {
            // Nothing changes when the winner is already active; deactivate ignores a null
            // previous item.
            if (activeItem != inactiveItem) {
                deactivate(inactiveItem)//item change
                activate(activeItem)
            }
        } else {
            // An active item at exactly 0.5 stays on: it cannot win, which needs more than 0.5,
            // yet is not dropped, which needs less than 0.5.
            if (inactiveItem != null && calculateItemVisiblePercent(inactiveItem) < minVisiblePercent) {
                deactivate(inactiveItem)
            }
        }
    }

    private var onScrollListener: RecyclerView.OnScrollListener? =
        object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    startDetect()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (isFirst) {
                    startDetect()
                    isFirst = false
                }
            }
        }

    //Calculate the fraction of this item's height currently visible on screen
    private fun calculateItemVisiblePercent(detectableItem: IDetectableView): Float {
        // Avoid dividing by a zero height
        if (detectableItem.getDetectableView().height <= 0) {
            return 0f
        }
        // Example: a 400 px view whose local visible rect runs from 100 to 400 gives 300 / 400 =
        // 0.75; dividing by 1.0 first avoids integer division.
        val displayRect = Rect()
        //Obtain the actual visible area coordinates of this view in the recyclerview display panel
        detectableItem.getDetectableView().getLocalVisibleRect(displayRect)
        // view is within the scope of the visible region of recyclerview
        return if (displayRect.top < 0 || displayRect.bottom > detectableItem.getDetectableView()
                .height
        ) {
            // A rect reaching outside the view's own bounds counts as not visible.
            0f
        } else (displayRect.height() / 1.0 / detectableItem.getDetectableView().height).toFloat()
    }

    private fun isItemActive(detectableItem: IDetectableView): Boolean {
        val tag = detectableItem.getDetectableView().getTag(R.id.detectable_active_state)
        // Views never tagged, or tagged with a non-Boolean, count as inactive.
        return if (tag is Boolean) {
            tag
        } else false
    }

    private fun queryDetectableItems(): List<IDetectableView> {
        val list = ArrayList<IDetectableView>()
        val childCount = recyclerView.childCount


        if (childCount == 0) {
            return list
        }

        for (i in 0 until childCount) {
            // Only children that themselves implement IDetectableView are collected, in layout
            // order.
            val child = getLinearLayoutManager().getChildAt(i)
            if (child is IDetectableView) {
                list.add(child)
            }
        }
        return list
    }

    private fun getLinearLayoutManager(): LinearLayoutManager {
        // Requires the RecyclerView to use a LinearLayoutManager, or this cast throws.
        return recyclerView.layoutManager as LinearLayoutManager
    }

    companion object {
        /**
         * Kept in the companion so code without a service instance can set the same tag this class
         * reads.
         */
        fun markItemActiveState(item: IDetectableView, isActive: Boolean) {
            item.getDetectableView().setTag(R.id.detectable_active_state, isActive)
        }
    }
}
