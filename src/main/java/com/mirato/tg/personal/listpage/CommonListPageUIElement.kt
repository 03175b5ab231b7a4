/*
 * Builds a paged list screen around AutoBindAdapter. The constructor's lambdas fetch one page per
 * call, convert the response into adapter items and decide the paging result, and are passed to
 * the ListPageViewMode made in createViewModel. setupView wires the SmartRefreshLayout and
 * RecyclerView, pull-to-refresh dispatches a refresh intent, and onLoadStateChanged switches
 * between the loading text, the empty or error layout and the list. The loading and error views
 * are looked up in the root view that is passed in.
 */
package com.mirato.tg.personal.listpage

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mirato.tg.live.d.http.LiveResponse
import com.mirato.tg.personal.listpage.ListPageUIState.InitLoadState.INIT_LOADING
import com.mirato.tg.personal.listpage.ListPageUIState.InitLoadState.INIT_LOAD_COMPLETE
import com.mirato.tg.personal.listpage.ListPageUIState.InitLoadState.INIT_LOAD_EMPTY
import com.mirato.tg.personal.listpage.ListPageUIState.InitLoadState.INIT_LOAD_ERROR
import com.mirato.tg.personal_space.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.vv51.base.mvi.BaseViewModel
import retrofit2.Call

/**
 * 列表页直接展示api返回列表的
 * D 接口返回的类型,支持任意类型, 转换成AutoBindAdapter使用的列表
 */
class CommonListPageUIElement<D : Any>(
    bindEntryList: List<AutoBindAdapter.BindEntry<*, *>>,
    apiCallBlock: (pageNum: Int) -> Call<LiveResponse<D>>,
    convertDataBlock: (D) -> List<Any>,
    pagingProcessBlock: (D?, List<Any>, Int) -> PagingResult,
    initDataList: List<Any>,
    emptyInfo: EmtpyInfo?,
    errorInfo:ErrorInfo ?,
    owner: ViewModelStoreOwner,
    private val rootView: View,
    params: Map<String, Any>
) : ListPageUIElement<ListPageUIState>(
    bindEntryList = bindEntryList,
    owner = owner,
    rootView = rootView,
    paramsMap = params
) {
    /**
     * Kept in fields so that createViewModel can pass them to the view model.
     */
    private val apiCallBlock = apiCallBlock
    private val convertDataBlock = convertDataBlock
    private val pagingProcessBlock = pagingProcessBlock
    private val initDataList = initDataList

    private val emptyInfo = emptyInfo
    private val errorInfo = errorInfo

    override fun setupView(elementRootView: View) {

        // Overscroll bounce and drag are turned off, while load-more stays enabled.
        refreshLayout = elementRootView.findViewById<SmartRefreshLayout>(R.id.srl)
        refreshLayout.setEnableOverScrollBounce(false)
        refreshLayout.setEnableOverScrollDrag(false)

        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setOnRefreshListener {
            refresh()
        }

        recyclerView = elementRootView.findViewById(R.id.rv)
        recyclerView.layoutManager = LinearLayoutManager(elementRootView.context)

        // Called last, after refreshLayout and recyclerView are assigned, so the base setup can
        // use both.
        super.setupView(elementRootView)

    }

    private fun refresh() {
        // The callback ignores both arguments and only ends the refresh animation, whatever the
        // result.
        dispatchUiIntent(ListPageViewMode.RefreshUIIntent { _, _: Boolean ->
            refreshLayout.finishRefresh()
        })
    }

    override fun onLoadStateChanged(
        initLoadState: ListPageUIState.InitLoadState,
        loadMoreState: ListPageUIState.LoadMoreState
    ) {

        // Looked up in the root view on every state change, not cached.
        val errorLayout = rootView.findViewById<ViewGroup>(R.id.error_layout)
        val loadingTv = rootView.findViewById<View>(R.id.loading_tv)

        when (initLoadState) {
            // Only the loading text is shown; the error layout keeps whatever visibility it
            // already had.
            INIT_LOADING -> {
                //显示loading
                loadingTv.visibility = View.VISIBLE
            }

            INIT_LOAD_EMPTY -> {
                //显示空数据提示
                loadingTv.visibility = View.GONE
                errorLayout.visibility = View.VISIBLE
                errorLayout.findViewById<ImageView>(R.id.error_iv).setBackgroundResource(
                    emptyInfo?.icon ?:0)
                errorLayout.findViewById<TextView>(R.id.title).text = emptyInfo?.title
                errorLayout.findViewById<TextView>(R.id.subtitle).text = emptyInfo?.subTitle
            }

            INIT_LOAD_ERROR -> {
                //显示错误提示
                loadingTv.visibility = View.GONE
                errorLayout.visibility = View.VISIBLE
                errorLayout.findViewById<ImageView>(R.id.error_iv).setBackgroundResource(
                    errorInfo?.icon?:0)
                errorLayout.findViewById<TextView>(R.id.title).text = errorInfo?.title
                errorLayout.findViewById<TextView>(R.id.subtitle).text = errorInfo?.subTitle
            }

            INIT_LOAD_COMPLETE -> {
                //隐藏loading和错误布局, 显示正常列表
                loadingTv.visibility = View.GONE
                errorLayout.visibility = View.GONE

            }

            else -> {}
        }
    }

    /**
     * 创建ViewModel
     */
    override fun createViewModel(paramsMap: Map<String, Any?>): BaseViewModel<ListPageUIState> {
        // Receives the initial items and the three lambdas along with the params map.
        return ListPageViewMode(
            paramsMap,
            initDataList,
            apiCallBlock,
            convertDataBlock,
            pagingProcessBlock
        )
    }

    override fun showEmptyView() {
        val errorLayout = rootView.findViewById<ViewGroup>(R.id.error_layout)
        // Unlike INIT_LOAD_EMPTY, this only sets fixed texts; it neither changes the icon nor
        // makes the error layout visible.
        errorLayout.findViewById<TextView>(R.id.title).text = "Empty!!"
        errorLayout.findViewById<TextView>(R.id.subtitle).text = ""
    }

    override fun showErrorView() {
        val errorLayout = rootView.findViewById<ViewGroup>(R.id.error_layout)
        // Same as showEmptyView but with error text; visibility and icon stay unchanged.
        errorLayout.findViewById<TextView>(R.id.title).text = "Error!!"
        errorLayout.findViewById<TextView>(R.id.subtitle).text = ""
    }


}
