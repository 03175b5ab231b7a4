/*
 * Drives a pull-to-refresh feed list. Refresh and load-more gestures on the SmartRefreshLayout and
 * RecyclerView become FeedLoadIntent dispatches to a FeedViewModel, which shares this element's
 * data service. build then turns each FeedUIState load state into adapter updates, toasts or
 * finished spinners. From ON_CREATE to ON_DESTROY the element also listens on the global
 * NotificationCenter for follow changes, abandoned publishes, scroll requests, post removals and
 * video navigation. Publish flows show as cards at the top of the list, at most three at a time,
 * and video autoplay is started and stopped through one shared runnable by activate and
 * deactivate.
 */
package com.mirato.tg.home.feed.element

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obleria.IPageDataService
import com.mirato.tg.home.R
import com.mirato.tg.home.feed.BaseRefreshMultiListener
import com.mirato.tg.home.feed.FeedListAdapter
import com.mirato.tg.home.feed.autoplay.RecyclerViewAutoPlayService
import com.mirato.tg.home.feed.card.BaseCardView
import com.mirato.tg.home.feed.card.FooterLoadMoreListener
import com.mirato.tg.home.feed.card.StickTopScrollListener
import com.mirato.tg.home.feed.data.PublishElementData
import com.mirato.tg.home.page.PageGroupTgFragment
import com.mirato.tg.home.page.data.RecommendPostDataService
import com.mirato.tg.home.page.element.Relation
import com.mirato.tg.home.showToast
import com.mirato.tg.publish.pages.mainpage.publishmanage.PublishCenter
import com.mirato.tg.publish.pages.mainpage.publishmanage.PublishFlow
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.vv51.base.data.ElementData
import com.vv51.base.data.ElementType
import com.vv51.base.data.PageType
import com.vv51.base.data.PostType
import com.vv51.base.mvi.BaseUiElement
import com.vv51.base.mvi.BaseViewModel
import com.vv51.base.util.ViewUtil
import org.telegram.messenger.LocaleController
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.NotificationCenterConstForLive
import org.telegram.ui.LaunchActivity

class FeedElement(owner: ViewModelStoreOwner,
                  private val rootView: View,
                  map: Map<String, Any>,
                  private val dataService: IPageDataService<ElementData>?,
                  private val stickTopListener: ((Boolean, ElementData?) -> Unit)?)
    : BaseUiElement<FeedUIState>(owner, rootView, map),
    NotificationCenter.NotificationCenterDelegate {

    private var  feedSrl : SmartRefreshLayout? = null
    private var feedRv : RecyclerView? = null
    private var adapter : FeedListAdapter? = null
    private var loadMoreListener : FooterLoadMoreListener? = null
    private var autoPlayService: RecyclerViewAutoPlayService? = null
    /**
     * addPublishData returns early once the adapter already holds this many publish cards.
     */
    private val maxShowPublishNumber = 3
    /**
     * Passed as the Boolean argument of stickTopListener. Nothing in this class reassigns it, so
     * every call passes false.
     */
    private var removeStickTop = false
    /**
     * Delay in milliseconds before autoplay attaches, used after a dragged refresh and after data
     * is added to the top. activate posts the attach with no delay.
     */
    private val autoPlayDelayTime = 500L

    /**
     * One shared instance, so deactivate's removeCallbacks cancels any pending attach, whether it
     * was queued by post or by postDelayed.
     */
    private val autoPlayRunnable = Runnable {
        autoPlayService?.attach()
    }

    override fun setupView(elementRootView: View) {
        feedSrl = elementRootView.findViewById(R.id.refreshLayout)
        feedSrl?.setEnableOverScrollBounce(false)
        feedSrl?.setEnableOverScrollDrag(false)
        // Automatic load-more is off here, because paging on scroll comes from
        // FooterLoadMoreListener below. onLoadMore still dispatches a load when the footer itself
        // fires.
        feedSrl?.setEnableAutoLoadMore(false)
        feedSrl?.setOnMultiListener(object : BaseRefreshMultiListener(){
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears the no-more flag that build sets, so the fresh first page
                // (FeedLoadIntent(true)) can be paged again.
                feedSrl?.resetNoMoreData()
                dispatchUiIntent(FeedLoadIntent(true))
            }

            override fun onHeaderMoving(header: RefreshHeader?, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, extendHeight: Int) {
                // Only while the header is moved by dragging, the stick-top listener is told with
                // a null element.
                if (isDragging){
                    stickTopListener?.invoke(removeStickTop, null)
                }
            }

            override fun onHeaderFinish(header: RefreshHeader?, isDragging: Boolean) {
                if (isDragging){
                    // When the header finishes with isDragging true, the autoplay attach is
                    // scheduled after autoPlayDelayTime.
                    feedRv?.postDelayed(autoPlayRunnable, autoPlayDelayTime)
                }
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                dispatchUiIntent(FeedLoadIntent(false))
            }
        })

        feedRv = elementRootView.findViewById(R.id.recyclerView)
        feedRv?.layoutManager = LinearLayoutManager(elementRootView.context)
        adapter = FeedListAdapter(elementRootView.context)
        feedRv?.adapter = adapter
        // The cast relies on the LinearLayoutManager set just above, so this must stay after that
        // line. With no data service the preload count is 0, and the callback requests the next
        // page.
        loadMoreListener = FooterLoadMoreListener(
            feedRv?.layoutManager as LinearLayoutManager,
            dataService?.preLoadCount ?: 0
        ) {
            dispatchUiIntent(FeedLoadIntent(false))
        }
        feedRv?.addOnScrollListener(loadMoreListener!!)

        // The stick-top scroll listener is added only when a listener was supplied.
        stickTopListener?.let { feedRv?.addOnScrollListener(StickTopScrollListener(it)) }
        // Needs the recyclerView view in the layout, because feedRv!! throws if it is missing.
        autoPlayService = RecyclerViewAutoPlayService(feedRv!!)
    }

    override fun createViewModel(paramsMap: Map<String, *>): BaseViewModel<FeedUIState> {
        return FeedViewModel(paramsMap).apply {
            // The view model gets the same data service, so intents load through the service that
            // entry data and page ids come from.
            this.dataService = this@FeedElement.dataService
        }
    }

    override fun build(uiState: FeedUIState) {
        when (uiState.loadState){
            // Entry items are stamped with the service's pageId and pageType, falling back to ""
            // and PageType.DEFAULT. The list then starts at enterIndex, so an enterIndex of 5
            // shows the sixth item first.
            LoadState.LOAD_INIT -> {
                //页面进入初始化，添加入口数据
                dataService?.getEnterData()?.let {
                    for (item in it){
                        item.pageId = dataService?.pageId ?: ""
                        item.pageType = (dataService?.getPageType() ?: PageType.DEFAULT).value
                    }
                    adapter?.addData(it)
                }
                feedRv?.scrollToPosition(dataService?.enterIndex ?: 0)
            }
            LoadState.LOAD_SUCCESS -> {
                // Only an explicit false marks the end of the list. The same value is then handed
                // to the scroll listener.
                if (uiState.hasMore == false){
                    //没有更多数据
                    feedSrl?.setNoMoreData(true)
                }

                loadMoreListener?.hasMore = uiState.hasMore

                //数据初始化渲染页面
                if (uiState.isFirst){
                    adapter?.refreshData(uiState.dataList.orEmpty())
                    if (uiState.dataList.isNullOrEmpty()){
                        showToast(LocaleController.getString(R.string.home_refresh_fail))
                    }
                } else {
                    adapter?.addData(uiState.dataList!!)
                }
            }
            LoadState.LOAD_COMPLETE -> {
                // Ends both the refresh and the load-more spinners and reports the finished load
                // to the scroll listener.
                loadMoreListener?.onLoadComplete()
                feedSrl?.finishRefresh()
                feedSrl?.finishLoadMore()
            }
            LoadState.LOAD_ERROR -> {
                showToast(LocaleController.getString(R.string.home_refresh_fail))
            }
            LoadState.LOAD_NO_NET -> {
                showToast(LocaleController.getString(R.string.home_no_net))
            }
            else -> {}
        }
    }

    /**
     * Throws ClassCastException if the view is not hosted in a LaunchActivity.
     */
    private fun showToast(s: String) {
        (rootView.context as LaunchActivity).showToast(s)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        super.onStateChanged(source, event)
        when (event){
            Lifecycle.Event.ON_CREATE -> {
                addObserver()
            }
            Lifecycle.Event.ON_DESTROY -> {
                removeObserver()
                // Detaches the adapter from the list when the owner is destroyed.
                feedRv?.adapter = null
            }
            else -> {}
        }
    }

    private fun addObserver(){
            // These five registrations are mirrored one for one by removeObserver.
            NotificationCenter.getGlobalInstance().addObserver(this,
            NotificationCenterConstForLive.gFollowStateChange)
        NotificationCenter.getGlobalInstance().addObserver(this,
            NotificationCenterConstForLive.gAbandonPublishFlow)
        NotificationCenter.getGlobalInstance().addObserver(this,
            NotificationCenterConstForLive.gScrollPostToVisible)
        NotificationCenter.getGlobalInstance().addObserver(this,
            NotificationCenterConstForLive.gRemovePostData)
        NotificationCenter.getGlobalInstance().addObserver(this,
            NotificationCenterConstForLive.gGoToSVideo)
    }

    private fun removeObserver(){
        NotificationCenter.getGlobalInstance().removeObserver(this,
            NotificationCenterConstForLive.gFollowStateChange)
        NotificationCenter.getGlobalInstance().removeObserver(this,
            NotificationCenterConstForLive.gAbandonPublishFlow)
        NotificationCenter.getGlobalInstance().removeObserver(this,
            NotificationCenterConstForLive.gScrollPostToVisible)
        NotificationCenter.getGlobalInstance().removeObserver(this,
            NotificationCenterConstForLive.gRemovePostData)
        NotificationCenter.getGlobalInstance().removeObserver(this,
            NotificationCenterConstForLive.gGoToSVideo)
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        // Expects args of userId (Long) and state (Int). Other types fall back to 0 and
        // Relation.NONE.
        if (id == NotificationCenterConstForLive.gFollowStateChange && args.size >= 2){
            val userId = args[0] as? Long ?: 0L
            val state = args[1] as? Int ?: Relation.NONE.relation
            updateFollowData(userId, state)
        } else if (id == NotificationCenterConstForLive.gAbandonPublishFlow && args.isNotEmpty()){
            // A hard cast, so an argument that is not PublishElementData throws.
            removePublishData(args[0] as PublishElementData)
        } else if (id == NotificationCenterConstForLive.gScrollPostToVisible && args.isNotEmpty()) {
            val postId = args[0] as Long
            // A post that is not found maps to -1, and scrollPostToVisible ignores negative
            // positions.
            scrollPostToVisible(adapter?.getIndexByPostId(postId) ?: -1)
        } else if (id == NotificationCenterConstForLive.gRemovePostData && args.isNotEmpty()) {
            (args[0] as? Long)?.let { adapter?.removePostById(it) }
        } else if (id == NotificationCenterConstForLive.gGoToSVideo && args.isNotEmpty()) {
          // Only the feed whose pageId matches the element handles it, so other FeedElement
          // instances that are also listening do nothing.
          if ((args[0] as? ElementData)?.pageId == dataService?.pageId)  {
              goToSVideoFromData(args[0] as? ElementData)
          }
        }
    }

    private fun goToSVideoFromData(data: ElementData?) {
        val pageFragment = PageGroupTgFragment()
        // Builds a video-only service from the current one, or uses a new RecommendPostDataService
        // when there is no service.
        val service = dataService?.createCurrentService(mapOf("postType" to PostType.VIDEO.value))
            ?: RecommendPostDataService()
        if (data != null) {
            adapter?.getVideoPostList()?.let {
                val index = it.indexOf(data)
                // If the element is in the adapter's video list, the new page gets the whole list,
                // the element's index and the last post's cursor. For example, with 4 videos and
                // the element at index 2, enterIndex is 2 and paging continues after the fourth
                // post.
                if (index != -1) {
                    //从dataService中设置添加的入口数据
                    service.setEnterData(it)
                    service.enterIndex = index
                    service.setEnterCursor(it.lastOrNull()?.post?.cursor ?: "")
                }
            }
        }
        pageFragment.bindDataService(service)
        (rootView.context as LaunchActivity).presentFragment(pageFragment)
    }

    private fun scrollPostToVisible(position: Int) {
        if (position < 0) {
            return
        }
        // findViewByPosition returns null for a position that is not laid out, and in that case
        // nothing scrolls.
        val view = feedRv?.layoutManager?.findViewByPosition(position)
        (view as BaseCardView?)?.let {
            // Half the screen height minus the card height. With a 2000 px screen and a 600 px
            // card, the card's top lands 400 px down.
            val yOffset = ViewUtil.getScreenHeight(rootView.context) / 2 - it.height
            (feedRv?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, yOffset)
        }

    }

    private fun updateFollowData(userId: Long, relation: Int){
        adapter?.updateFollowState(userId, relation)
    }

    /**
     * Inserts at position 0, scrolls there, schedules autoplay and notifies the stick-top
     * listener.
     */
    private fun addDataToTop(elementData: ElementData){
        adapter?.addDataAtTop(elementData)
        feedRv?.layoutManager?.scrollToPosition(0)
        feedRv?.postDelayed(autoPlayRunnable, autoPlayDelayTime)
        stickTopListener?.invoke(removeStickTop, null)
    }

    private fun addPublishData(publishFlow: PublishFlow){
        // Completed flows and flows already shown are skipped, and so is any flow beyond the cap.
        if (publishFlow.currentPublishState == PublishFlow.PublishState.PUBLISH_COMPLETE
            || adapter?.isContainPublishData(publishFlow) == true){
            return
        }
        if ((adapter?.getPublishDataNumber() ?: 0) >= maxShowPublishNumber){
            return
        }
        val data = PublishElementData().apply {
            this.publishFlow = publishFlow
            // A result of 1 swaps the placeholder for the real post at the top. Any other result
            // only refreshes the card.
            resultListener = { it ->
                log.d("Publish result = $it")
                // 1 means the publish finished successfully
                if (it == 1){
                    removePublishData(this, true)
                } else {
                    adapter?.updateItemData(this)
                }
            }
        }
        addDataToTop(data)
    }

    private fun removePublishData(data: PublishElementData, toTopWhenSuccess: Boolean = false){
        adapter?.removeData(data)
        // The flow card is destroyed after it leaves the adapter.
        data.destroy()
        if (toTopWhenSuccess){
            // A real post card is added only on success and only when the publish produced a post.
            data.post?.let {
                val elementData = ElementData(ElementType.POST.value).apply {
                    post = it
                    pageId = dataService?.pageId ?: ""
                    pageType = (dataService?.getPageType() ?: PageType.DEFAULT).value
                }
                addDataToTop(elementData)
            }
        }
        // Freeing a slot lets pending uncompleted flows fill it, up to the cap, on the home feed.
        if (dataService?.getPageType() == PageType.FEED_HOME){
            checkUnCompletePublish()
        }
    }

    private fun checkUnCompletePublish(){
        // Each pending flow goes through addPublishData, which drops duplicates and flows over the
        // cap, so repeated calls from activate and from each removal add no duplicate cards.
        val unCompleteList = PublishCenter.getAllUnCompletePublishFlow()
        log.d("Publish unCompleteList size=${unCompleteList.size}")
        unCompleteList.forEach {
            addPublishData(it)
        }
    }

    fun activate(){
        // Attaches autoplay on the next frame, without the delay. On the home feed it also
        // restores cards for publishes that have not finished.
        feedRv?.post(autoPlayRunnable)
        if (dataService?.getPageType() == PageType.FEED_HOME){
            checkUnCompletePublish()
        }
    }

    fun deactivate(){
        // Cancels any pending attach before detaching, so a queued runnable cannot reattach
        // autoplay afterwards.
        feedRv?.removeCallbacks(autoPlayRunnable)
        autoPlayService?.detach()
    }

    fun refresh(){
        feedRv?.layoutManager?.scrollToPosition(0)
        // Scrolls to the top first, then starts the header refresh, which runs the onRefresh
        // handler above.
        feedSrl?.autoRefresh()
    }
}
