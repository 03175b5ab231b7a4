/*
 * Shows search results as a list of cells that each group several posts, pages them in through
 * pull-to-refresh and load-more, and drives autoplay of cell videos while the user scrolls.
 * setupView must run first: it builds the binding, the RecyclerView, the adapter, the refresh
 * handlers and the scroll listener that every other method relies on. Each pull or load-more sends
 * a SearchKeyIntent to the view model. The resulting CommonState comes back through updateElement,
 * which packs posts into cells and notifies the adapter. Taps open either a player page or a feed
 * page fed with data taken from the adapter.
 */
package com.mirato.tg.search.home.ue

import android.graphics.Rect
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obleria.CommonState
import com.obleria.IPageDataService
import com.mirato.tg.search.R
import com.mirato.tg.search.databinding.FragmentTableListBinding
import com.mirato.tg.search.home.adapter.CellData
import com.mirato.tg.search.home.adapter.SearchPostAdapter
import com.mirato.tg.search.home.adapter.SearchPostDecoration
import com.mirato.tg.search.home.vm.HomeSearchPostViewModel
import com.mirato.tg.search.home.vm.SearchPostDataService
import com.mirato.tg.search.tab.intent.SearchKeyIntent
import com.mirato.tg.search.tab.ue.TabSearchCommonElement
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.vv51.base.ApplicationHolder
import com.vv51.base.IDataServiceBinder
import com.vv51.base.arouter.RouterManager
import com.vv51.base.data.ElementData
import com.vv51.base.data.PostEntity
import com.vv51.base.data.PostType
import com.vv51.base.data.toElementData
import com.vv51.base.mvi.BaseFragment
import com.vv51.base.mvi.BaseViewModel
import com.vv51.base.util.ViewUtil
import com.draravio.kangaroo.logger.Logger
import org.telegram.ui.ActionBar.BaseTgFragment
import org.telegram.ui.LaunchActivity

open class HomeSearchPostUiElement constructor(
    private val fragment: BaseFragment,
    rootView: View
) : TabSearchCommonElement<PostEntity>(fragment, rootView) {

    /**
     * These views are set in setupView and used with !! later, so no other method may run before
     * it.
     */
    private var layoutManager: LinearLayoutManager? = null
    private var postRv: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null

    private val logger = Logger.createOnlineDebugLogger(HomeSearchPostUiElement::class.java)

    /**
     * Assigned at the end of setupView; subclasses may read it only after that.
     */
    protected lateinit var scrollListener: RecyclerView.OnScrollListener

    companion object {
    }

    protected lateinit var binding: FragmentTableListBinding

    override fun setupView(elementRootView: View) {
        // DataBindingUtil.bind returns null when the root view has no data binding, and the !!
        // then throws.
        binding = DataBindingUtil.bind<FragmentTableListBinding>(elementRootView)!!

        initEmptyView(binding.flContainer)
        // The loading state stays on until the first updateElement call hides it, whether or not
        // data arrived.
        showLoading(true)

        postRv = binding.rlvList
        postRv?.addItemDecoration(SearchPostDecoration())
        layoutManager = LinearLayoutManager(postRv!!.context, RecyclerView.VERTICAL, false)
        postRv!!.layoutManager = layoutManager
        adapter = SearchPostAdapter(postRv!!)
        adapter.setClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (ViewUtil.isFastDoubleClick()) {
                    return
                }
                // The row and child indexes come from view tags that must hold Int values, or the
                // casts throw.
                val position = v.getTag(R.id.item_position) as Int
                val childPosition = v.getTag(R.id.item_child_position) as Int
                // Only a video child that is also the cell's bigIndex child counts as the player
                // case; any other child opens the feed.
                val isPlayer =
                    adapter.getItem(position)!!.t[childPosition].isPostVideo && adapter.getItem(
                        position
                    )!!.bigIndex == childPosition
                val route = if (isPlayer) "/home/page_group" else "/home/feed"
                val fragment =
                    RouterManager.getServiceUnCached(route, postRv!!.context) as IDataServiceBinder
                val service: IPageDataService<ElementData> = getDataService(isPlayer)
                val enterData = if (isPlayer) {
                    (adapter.getVideoDataOnly(position) as List<PostEntity>).map { it.toElementData() } as java.util.ArrayList<ElementData>
                } else {
                    (adapter.getOtherData(position, childPosition) as List<PostEntity>).map { it.toElementData() } as java.util.ArrayList<ElementData>
                }
                // The service gets its starting list before it is bound to the page and the page
                // is presented.
                service.setEnterData(enterData)
                fragment.bindDataService(service)
                (ApplicationHolder.getCurrentActivity() as LaunchActivity).presentFragment(fragment as BaseTgFragment)
            }
        })
        postRv!!.adapter = adapter

        refreshLayout = binding.refreshLayout
        refreshLayout?.let {
            // Refresh and load-more both search with an empty key; the boolean tells updateElement
            // whether to replace the list or append to it.
            it.setOnRefreshListener { handleUiIntent(SearchKeyIntent(true, ""))}
            it.setOnLoadMoreListener { handleUiIntent(SearchKeyIntent(false, ""))}
            it.setEnableLoadMore(true)
            it.setEnableRefresh(true)
        }
        scrollListener = object : RecyclerView.OnScrollListener() {
            // Set on DRAGGING and cleared only on IDLE, so it stays true through a fling, and
            // play() keeps acting until the list stops.
            private var scrolling: Boolean = false
            private var scrollToBottom = false
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A dy of zero counts as scrolling toward the bottom.
                this.scrollToBottom = dy >= 0
                play()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // play() runs before the flag is cleared so the resting position is
                        // checked once more.
                        play()
                        scrolling = false
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> scrolling = true
                }
            }

            private fun play() {
                if (postRv!!.childCount == 0)
                    return
                // Outside a drag or fling nothing changes, so layout-only scroll callbacks do not
                // switch videos.
                if (scrolling) {
                    val lm: LinearLayoutManager =
                        postRv!!.layoutManager as LinearLayoutManager
                    val currentPlayVideo: Int = adapter.currentPlayPosition

                    val firstVisibleItemPosition: Int =
                        lm.findFirstVisibleItemPosition()
                    val lastVisibleItemPosition: Int =
                        lm.findLastVisibleItemPosition()
                    // The playing item is kept while it is visible; otherwise the item leaving the
                    // screen is used, for example the first visible item when scrolling toward the
                    // bottom.
                    val index: Int =
                        if (currentPlayVideo <= lastVisibleItemPosition && firstVisibleItemPosition <= currentPlayVideo)
                            currentPlayVideo
                        else if (scrollToBottom)
                            lm.findFirstVisibleItemPosition()
                        else
                            lm.findLastVisibleItemPosition()

                    val rect = Rect()
                    // A position with no laid-out view ends the check quietly.
                    val itemView = lm.findViewByPosition(index) ?: return
                    itemView.getLocalVisibleRect(rect)
                    val height = itemView.height
                    // A currentPlayPosition of -1 means no video is playing, so the chosen item is
                    // started even when the thresholds are not crossed.
                    val isCurrentComplete: Boolean = currentPlayVideo == -1
                    if (scrollToBottom) {
                        playTop(rect, height, index, isCurrentComplete)
                    } else {
                        playBottom(rect, height, index, isCurrentComplete)
                    }
                }
            }

            // Moves playback to the previous item once less than two thirds of the current one is visible
            private fun playBottom(
                rect: Rect,
                height: Int,
                index: Int,
                isCurrentComplete: Boolean
            ) {
                // With a height of 300 and rect.bottom of 180 the ratio is 0.6, so the previous
                // item starts.
                if (rect.bottom * 1.0f / height < 0.667f) {
                    logger.i("Bottom index=${index - 1}")
                    adapter.playVideo(index - 1)
                } else if (isCurrentComplete) {
                    logger.i("Bottom current index=$index")
                    adapter.playVideo(index)
                }
            }

            // Moves playback to the next item once more than a third of the current one is scrolled away
            private fun playTop(rect: Rect, height: Int, index: Int, isCurrentComplete: Boolean) {
                // With a height of 300 and rect.top of 120 the ratio is 0.4, so the next item
                // starts.
                if (rect.top * 1.0f / height > 0.333f) {
                    logger.i("Top index=${index + 1}")
                    adapter.playVideo(index + 1)
                } else if (isCurrentComplete) {
                    logger.i("Top current index=$index")
                    adapter.playVideo(index)
                }
            }
        }
        postRv!!.addOnScrollListener(scrollListener)
    }

    open fun getDataService(specifyVideo: Boolean): IPageDataService<ElementData> {
        // The player route narrows the new service to video posts; the feed route uses all post
        // types.
        return SearchPostDataService((if (specifyVideo) PostType.VIDEO else PostType.ALL).value)
    }

    override fun createViewModel(paramsMap: Map<String, Any?>): BaseViewModel<CommonState<PostEntity>> {
        return HomeSearchPostViewModel()
    }

    override fun updateElement(uiState: CommonState<PostEntity>) {
        // Both finish calls pass the success flag, so a null list ends the refresh or load-more as
        // failed.
        refreshLayout!!.finishRefresh(uiState.dataList != null)
        refreshLayout!!.finishLoadMore(uiState.dataList != null)
        showLoading(false)
        if (uiState.dataList == null) {
            // On failure the current cells stay, and the empty view shows only if there are none.
            showEmptyView(adapter.itemCount == 0)
            return
        }
        // The intent must be a SearchKeyIntent or the cast throws.
        val refresh = (uiState.intent as SearchKeyIntent).refresh
        val startIndex = if (refresh) {
            adapter.clear()
            0
        } else {
            adapter.itemCount
        }
        logger.i("searchPost list size=${uiState.dataList!!.size}")
        for (post in uiState.dataList!!) {
            // A new cell starts only when there are no cells or the last one reports isFully; its
            // flag alternates with the cell index, true for cells 0, 2, 4.
            var cellData = if (adapter.itemCount == 0 || adapter.lastItem!!.isFully()) {
                val cellData = CellData(
                    java.util.ArrayList(),
                    adapter.itemCount % 2 == 0
                )
                adapter.addItem(cellData)
                cellData
            } else {
                adapter.lastItem!!
            }
            cellData.addItem(post)
        }
        showEmptyView(adapter.itemCount == 0)
        // A load-more on an empty adapter also has startIndex 0, so it takes the full-reload
        // branch and starts autoplay.
        if (startIndex != 0) {
            // The cell before startIndex is reported as changed because the previously last cell
            // may have taken new posts; the appended cells are reported as inserted.
            adapter.notifyItemChanged(startIndex - 1)
            // For example, with 3 cells before and 5 after, item 2 is changed and 2 items are
            // inserted from index 3.
            adapter.notifyItemRangeInserted(startIndex, adapter.itemCount - startIndex)
        } else {
            adapter.notifyDataSetChanged()
            playVideoDelay()
        }
    }

    private fun playVideoDelay() {
        // After 50 ms the first cell's video starts, but only if the activity is not finishing and
        // its isCheckSearch flag is set.
        postRv!!.postDelayed({
            val activity = fragment.activity as LaunchActivity
            if (!activity.isFinishing && activity.isCheckSearch)
                adapter.playVideo(0)
        }, 50)
    }


    override fun deleteAllHistory() {
        // History changes only refresh the empty view from historyList; the post list is left as
        // it is.
        showEmptyView(historyList.isEmpty())
    }

    override fun deleteHistory(deleteKey: String) {
        showEmptyView(historyList.isEmpty())
    }

    override fun afterInit() {
        // The first load is a refresh search with an empty key.
        handleUiIntent(SearchKeyIntent(true, ""))
    }

    /**
     * Created in setupView and read by the click, scroll and update code, so it must not be
     * touched before setupView.
     */
    lateinit var adapter: SearchPostAdapter
}
