/*
 * Base screen element for a pull-to-refresh paged list, which wires a RecyclerView to an
 * AutoBindAdapter and a SmartRefreshLayout and redraws them from each ListPageUIState passed to
 * build. User gestures go out as refresh and load-more intents through handleUiIntent. States come
 * back into build, which applies placeholders, data changes, refresh completion and the load-more
 * switch in that order. Subclasses must assign refreshLayout and recyclerView before setupView
 * runs and must implement onLoadStateChanged.
 */
package com.mirato.tg.personal.listpage

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import com.mirato.tg.personal.logger
import com.mirato.tg.personal_space.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.vv51.base.mvi.BaseUiElement

abstract class ListPageUIElement<T : ListPageUIState>(private val bindEntryList: List<AutoBindAdapter.BindEntry<*, *>>, owner: ViewModelStoreOwner, rootView: View, paramsMap: Map<String, Any?>) :
    BaseUiElement<T>(owner, rootView, paramsMap) {

    /**
     * This must be assigned before setupView, because initViews reads it; otherwise access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var refreshLayout: SmartRefreshLayout
    private val adapter: AutoBindAdapter = AutoBindAdapter()
    lateinit var recyclerView: RecyclerView

    /**
     * Returns a fresh list holding the adapter's current items, so changes to the result do not
     * touch the adapter's own list.
     */
    fun <T> getDataList(): List<T> {
        var value = mutableListOf<T>()
        value.addAll(adapter.getDataList() as ArrayList<T>)
        return value
    }

    override fun setupView(elementRootView: View) {
        ListPageUIElement@ logger.i("ListPageUIElement  setupView")
        initViews()
    }

    /**
     * Empty and error placeholder entries are bound before the caller's entries. Load-more starts
     * disabled and is switched on later by build when a state reports hasMore.
     */
    private fun initViews() {
        recyclerView.adapter = adapter

        adapter.bind(getEmptyBindEntry())
        adapter.bind(getErrorBindEntry())
        bindEntryList.forEach {
            adapter.bind(it)
        }

        refreshLayout.setEnableOverScrollBounce(false)
        refreshLayout.setEnableOverScrollDrag(false)
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener {
            logger.i("ListPageUIElement  OnRefresh")
            refresh()
        }

        refreshLayout.setOnLoadMoreListener {
            logger.i("ListPageUIElement  OnLoadMore")
            loadMore()
        }
    }

    override fun build(uiState: T) {
        // A single-item change short-circuits the whole build. The item at pos is removed or
        // replaced and the method returns, so load states, list data, refresh completion and
        // hasMore stay as they were.
        uiState.onlyNotifyDataSetChange?.run {
            if (this.remove) {
                adapter.removeData(this.pos)
            } else {
                adapter.updateItem(this.pos, this.newData)
            }
            return
        }

        // Placeholders are applied before the data update below, so a SET or ADD in the same state
        // still runs after the empty or error item has been inserted.
        when (uiState.initLoadState) {
            ListPageUIState.InitLoadState.INIT_LOAD_EMPTY -> {
                showEmptyView()
            }
            ListPageUIState.InitLoadState.INIT_LOAD_ERROR -> {
                showErrorView()
            }
            else -> {
            }
        }
        ListPageUIElement@ logger.i("onLoadStateChange     initLoadState: ${uiState.initLoadState},   loadMoreState:${uiState.loadMoreState}")
        this.onLoadStateChanged(uiState.initLoadState, uiState.loadMoreState)

        // 刷新数据
        ListPageUIElement@ when (uiState.dataShowState) {
            ListPageUIState.DataShowState.SET -> {
                adapter.setData(uiState.dataList)
            }
            ListPageUIState.DataShowState.ADD -> {
                adapter.addData(uiState.dataList)
            }
            else -> {

            }
        }
        uiState.refreshActionEnable.run {
            // The flag is passed as the success argument when ending both the pull-to-refresh and
            // the load-more animations.
            refreshLayout.finishRefresh(uiState.refreshActionEnable)
            refreshLayout.finishLoadMore(uiState.refreshActionEnable)
        }

        ListPageUIElement@ logger.i("build     hasMore: ${uiState.hasMore}")
        // This runs last, so it decides the final load-more switch even after showEmptyView or
        // showErrorView disabled it.
        refreshLayout.setEnableLoadMore(uiState.hasMore)
    }

    private fun getEmptyBindEntry(): AutoBindAdapter.BindEntry<*, *> {

        return AutoBindAdapter.createBindEntry<EmptyItemData, EmptyVh>(
            R.layout.list_page_default_empty
        ) { _, vh ->
            (vh.itemView.findViewById<TextView>(R.id.text_view)).text =
                "默认的加载为空，不用的话重写getEmptyBindEntry"
        }
    }

    private fun getErrorBindEntry(): AutoBindAdapter.BindEntry<*, *> {

        return AutoBindAdapter.createBindEntry<ErrorItemData, ErrorVh>(
            R.layout.list_page_default_error
        ) { _, vh ->
            vh.itemView.findViewById<TextView>(R.id.text_view)
                .apply {
                    this.text = "默认的加载错误，getErrorBindEntry"
                    // Tapping the error text sends the same refresh intent as a pull-down gesture.
                    this.setOnClickListener {
                        logger.i("Error Btn Click!")
                        refresh()
                    }
                }
        }
    }

    open fun showEmptyView() {
        ListPageUIElement@ logger.i("ListPageUIElement  showEmptyView")
        adapter.clearData()
        adapter.addData(EmptyItemData())
        refreshLayout.setEnableLoadMore(false)
    }

    open fun showErrorView() {
        ListPageUIElement@ logger.i("ListPageUIElement  showErrorView")
        adapter.clearData()
        adapter.addData(ErrorItemData())
        refreshLayout.setEnableLoadMore(false)
    }

    private fun refresh() {
        handleUiIntent(ListPageViewMode.RefreshUIIntent())
    }

    private fun loadMore() {
        handleUiIntent(ListPageViewMode.LoadMoreUIIntent())
    }

    abstract fun onLoadStateChanged(initLoadState: ListPageUIState.InitLoadState, loadMoreState: ListPageUIState.LoadMoreState)

}
