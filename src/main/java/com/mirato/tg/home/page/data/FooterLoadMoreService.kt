/*
 * Pages a video feed and warms the player cache as the user swipes through a ViewPager. The
 * adapter's count and current position decide when more data is requested through the injected
 * data service. mInLoad stays set until the owner calls onLoadComplete, and setHasMore can stop
 * requests. Each time scrolling goes idle, the next load check runs, followed by a batch preload
 * of upcoming video URLs.
 */
package com.mirato.tg.home.page.data

import android.text.TextUtils
import androidx.viewpager.widget.ViewPager

import com.google.android.exoplayer2.player.VideoPlayerManager
import com.obleria.IOnLoadDataListener
import com.obleria.IPageDataService
import com.mirato.tg.home.page.PageGroupAdapter
import com.vv51.base.data.ElementData
import com.vv51.base.data.PostType
import com.draravio.kangaroo.logger.Logger

import java.util.LinkedList

class FooterLoadMoreService(
    private val mAdapter: PageGroupAdapter,
    private val mPreLoadCount: Int,
    private val mDataService: IPageDataService<ElementData>?
) : ILoadMoreService {
    private var mLog = Logger.createOnlineDebugLogger(FooterLoadMoreService::class.java)
    private var mPosition: Int = 0
    private var mPreLoadPosition = 0
    private var mHasMore = true
    private var mInLoad = false

    /**
     * True when the data service has no entry data (or there is no service); the first scroll
     * callback then forces a load check.
     */
    private var mIsFirst: Boolean = false

    private val mPreLoadInterval = 5

    private var mOnLoadDataListener: IOnLoadDataListener<ElementData>? = null

    init {
        mIsFirst = mDataService?.getEnterData().isNullOrEmpty()
    }

    override fun setLoadDataListener(l: IOnLoadDataListener<ElementData>?) {
        mOnLoadDataListener = l
    }

    override fun setHasMore(hasMore: Boolean) {
        mHasMore = hasMore
    }

    override fun onLoadComplete() {
        mInLoad = false
    }

    override fun onPageSelected(position: Int) {
        this.mPosition = position
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // loadMoreIfNeed runs before mIsFirst is cleared, so this first request is passed to the
        // service as a first load.
        if (mIsFirst) {
            loadMoreIfNeed()
            mIsFirst = false
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            loadMoreIfNeed()
            preLoad()
        }
    }

    private fun loadMoreIfNeed() {
        if (mHasMore && !mInLoad) {
            // Requests once the user is within mPreLoadCount pages of the end. For example, with
            // count 20 and mPreLoadCount 3, this happens from position 17 on.
            if (mPosition >= mAdapter.count - mPreLoadCount) {
                mInLoad = true
                onLoadMore()
            }
        }
    }

    private fun onLoadMore() {
        mLog.d("onLoadMore")
        val paramsMap = mapOf("postType" to PostType.VIDEO.value)
        // If no listener has been set, no request is made.
        mOnLoadDataListener?.let { mDataService?.requestData(mIsFirst, paramsMap, it) }
    }

    private fun preLoad() {
        // Fires at positions 1, 6, 11 and so on, and only when moving past the last preloaded
        // position, so revisiting a position does not preload it again.
        if (mPosition > mPreLoadPosition && mPosition % mPreLoadInterval == 1) {
            val preLoadUrls = LinkedList<String>()
            val data = mAdapter.getData()
            val loadTargetCount = mPosition + mPreLoadInterval
            // Position 11 with count 20 covers pages 11..15. With count 14, 16 exceeds the count,
            // so the end is 14 and pages 11..13 are covered.
            val loadTargetIndex = if (loadTargetCount <= mAdapter.count) {
                loadTargetCount
            } else {
                mAdapter.count
            }
            for (targetPosition in mPosition until loadTargetIndex) {
                // Only the first file of each post is preloaded, and empty URLs are skipped.
                data[targetPosition].post?.insPostFileList?.get(0)?.fileUrl?.let {
                    if (!TextUtils.isEmpty(it)) preLoadUrls.add(it)
                }
            }
            // Recorded so the same or earlier positions don't preload again.
            mPreLoadPosition = mPosition
            mLog.d("preLoad$preLoadUrls")
            VideoPlayerManager.preload(preLoadUrls)
        }
    }
}
