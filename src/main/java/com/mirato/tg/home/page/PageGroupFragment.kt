/*
 * Hosts a vertical pager of post pages that opens at an entry position given by the bound data
 * service. The view is built once and reused. Page-change listeners handle advance loading, the
 * title bar and loading more data, which is then appended to the adapter. A global notification
 * removes deleted posts, and the host's activate and deactivate calls are forwarded to the current
 * page.
 */
package com.mirato.tg.home.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.obleria.IOnLoadDataListener
import com.mirato.tg.home.R
import com.mirato.tg.home.page.data.AdvanceLoadService
import com.mirato.tg.home.page.data.FooterLoadMoreService
import com.mirato.tg.home.page.data.ILoadMoreService
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.vv51.base.data.ElementData
import com.vv51.base.ui.titlebar.TitleBar
import com.vv51.base.ui.viewpager.vertical.VerticalViewPager
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.NotificationCenterConstForLive

class PageGroupFragment : BasePageGroupFragment(), NotificationCenter.NotificationCenterDelegate {

    /**
     * Read only once, in initView, so it must be set before the view is created.
     */
    var title: String = ""

    /**
     * Called from the title bar's start view click, so the host decides what going back does.
     */
    var onBackListener: View.OnClickListener? = null

    private var mRootView: View? = null

    private var mTitleBar: TitleBar? = null

    private var mPageVp: VerticalViewPager? = null

    private var mPageAdapter: PageGroupAdapter? = null

    private var mHeader: RefreshHeader? = null

    private var mFooter: RefreshFooter? = null

    private var mRefreshSrl: PageGroupRefreshLayout? = null

    private var mOnLoadDataListener: IOnLoadDataListener<ElementData>? = null

    private var mScrollLoadMoreListener: ILoadMoreService? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate and removed in onDestroy, so removals are received even while no
        // view exists.
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenterConstForLive.gRemovePostData)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root view is kept when the view is recreated. A reused view is first detached from
        // its old parent, because a view can have only one parent.
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.fragment_page_group, container, false)
            initView()
        } else {
            val parent = mRootView?.parent
            if (parent is ViewGroup) {
                parent.removeView(mRootView)
            }
        }
        return mRootView
    }

    private fun initView() {
        mTitleBar = mRootView?.findViewById(R.id.title_bar)
        mTitleBar?.setTitle(title) {
            setStartImageRes(TitleBar.RETURN_ICON_NIGHT)
            setTitleGravityStart()
            setTitleTextColor(TitleBar.NORMAL_COLOR_NIGHT)
            setStartViewClickListener { onBackListener?.onClick(it) }
        }

        mRefreshSrl = mRootView?.findViewById(R.id.refreshLayout)
        mHeader = mRootView?.findViewById<View>(R.id.headerLayout) as RefreshHeader?
        mFooter = mRootView?.findViewById<View>(R.id.footerLayout) as RefreshFooter?
        mRefreshSrl?.setEnableRefresh(false)
        mRefreshSrl?.setEnableLoadMore(false)
        mRefreshSrl?.setNoMoreData(true)
        mPageVp = mRootView!!.findViewById(R.id.verticalVp)

        mPageAdapter = PageGroupAdapter(requireContext(), childFragmentManager)
        mPageVp?.adapter = mPageAdapter
        // The data service must be bound before the view is created. Without it, or with an
        // out-of-range entry index, the pager starts empty.
        if (!isEnterDataError()) {
            mPageAdapter?.addData(mDataService?.getEnterData())
            mPageVp?.setCurrentItem(mDataService?.enterIndex ?: 0, false)
        }

        mPageVp?.addOnPageChangeListener(AdvanceLoadService(mPageAdapter!!))
        mPageVp?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The title bar shows only on the entry page: with enterIndex 2, selecting page 3
                // hides it.
                if (mDataService != null && position == mDataService!!.enterIndex) {
                    mTitleBar?.visibility = View.VISIBLE
                } else {
                    mTitleBar?.visibility = View.INVISIBLE
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        initLoadMore()
    }

    private fun initLoadMore() {
        // Results are appended to the adapter and hasMore is passed to the load-more service.
        // Errors are ignored.
        mOnLoadDataListener =  object : IOnLoadDataListener<ElementData> {
            override fun onSuccess(refresh: Boolean,hasMore: Boolean,list: List<ElementData>?,extras: Map<String, *>? ) {
                mScrollLoadMoreListener?.setHasMore(hasMore)
                mPageAdapter?.addData(list)
            }

            override fun onComplete() {
                mScrollLoadMoreListener?.onLoadComplete()
            }

            override fun onError(e: Throwable?) {

            }
        }
        // preLoadCount falls back to 0 when no service is bound.
        mScrollLoadMoreListener = FooterLoadMoreService(mPageAdapter!!, mDataService?.preLoadCount ?: 0, mDataService)
        mScrollLoadMoreListener?.apply {
            setLoadDataListener(mOnLoadDataListener)
            mPageVp?.addOnPageChangeListener(this)
        }
    }

    fun getCurrentItemData(): ElementData? {
        // Uses position 0 when there is no pager, and gives null when that position has no data.
        return mPageAdapter?.getItemData(mPageVp?.currentItem ?: 0)
    }

    fun getCurrentFragment(): BasePageFragment? {
        val adapter = mPageAdapter ?: return null
        // Null until the adapter exists, or when the page at the current position is not a
        // BasePageFragment.
        return adapter.getFragmentByPosition(mPageVp?.currentItem ?: 0) as? BasePageFragment
    }

    fun activate() {
        getCurrentFragment()?.onOuterActivate()
    }

    fun deactivate() {
        getCurrentFragment()?.onOuterDeactivate()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPageAdapter?.release()
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenterConstForLive.gRemovePostData)
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        when(id){
            NotificationCenterConstForLive.gRemovePostData -> {
                // Only a Long in the first argument is treated as a post id; anything else is
                // ignored.
                val postId = args[0] as? Long
                if (postId != null) {
                    mPageAdapter?.removePostById(postId)
                    // Once no pages are left, the title bar, and with it the back button, is shown
                    // again.
                    if (mPageAdapter?.count == 0) {
                        mTitleBar?.visibility = View.VISIBLE
                    }
                }
            }
        }
    }
}
