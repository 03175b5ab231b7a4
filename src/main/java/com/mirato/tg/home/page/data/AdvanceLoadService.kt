/*
 * Starts loading a neighbouring page early, while the user is still dragging the ViewPager.
 * onPageScrolled takes the first pixel offset of a gesture as a baseline and measures how far the
 * drag has moved from it. onPageSelected supplies the current page, and each trigger fires once
 * per gesture. Idle resets the baseline and re-arms the trigger.
 */
package com.mirato.tg.home.page.data

import androidx.viewpager.widget.ViewPager

import com.mirato.tg.home.page.BasePageFragment
import com.mirato.tg.home.page.PageGroupAdapter
import com.draravio.kangaroo.logger.Logger

import kotlin.math.abs

class AdvanceLoadService(private val mAdapter: PageGroupAdapter) :
    ViewPager.OnPageChangeListener {
    private var mLog = Logger.createOnlineDebugLogger(AdvanceLoadService::class.java)
    private var mPosition = 0
    /**
     * Baseline offset for the current gesture; zero means none has been taken yet.
     */
    private var mDeltaY: Int = 0

    /**
     * Blocks repeat triggers until the next idle state.
     */
    private var mIsLoad: Boolean = false

    private var misScrolling = false

    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            mIsLoad = false
            mDeltaY = 0
        }
        // Only an active drag counts; settling after release never triggers a load.
        misScrolling = state == ViewPager.SCROLL_STATE_DRAGGING
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (mDeltaY == 0) {
            mDeltaY = positionOffsetPixels
        } else {
            val deltaY = positionOffsetPixels - mDeltaY
            tryAdvanceLoad(deltaY)
        }
    }

    override fun onPageSelected(position: Int) {
        mPosition = position
    }

    private fun tryAdvanceLoad(deltaY: Int) {
        if (!mIsLoad && misScrolling && abs(deltaY) >= 100) {
            // A positive delta picks the next page. For example, baseline 20 and offset 150 give
            // 130, so mPosition + 1 is loaded; otherwise the previous page is loaded.
            val position = if (deltaY > 0) mPosition + 1 else mPosition - 1
            mLog.d("tryAdvanceLoad advanceToLoad position=$position")
            val fragment = mAdapter.getFragmentByPosition(position)
            if (fragment is BasePageFragment) {
                fragment.advanceToLoad()
                mIsLoad = true
            } else {
                mLog.d("tryAdvanceLoad fragment not found !!")
            }
        }
    }

    companion object
}
