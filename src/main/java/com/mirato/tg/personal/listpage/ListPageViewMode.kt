/*
 * Drives a paged list screen by requesting pages through apiCallBlock, turning each response into
 * items with convertDataBlock, and letting pagingProcessBlock decide whether more pages exist.
 * Refresh and load-more intents move the shared page counter and then call loadData, which drops
 * requests while isLoading is set. Each finished request publishes one ListPageUIState. Page 1
 * replaces the list (SET), and later pages carry only their own items for appending (ADD). Item
 * updates skip loading and publish a single-position change notice.
 */
package com.mirato.tg.personal.listpage

import com.mirato.tg.live.d.http.HttpException
import com.mirato.tg.live.d.http.LiveResponse
import com.mirato.tg.live.d.http.onError
import com.mirato.tg.live.d.http.onSuccess
import com.mirato.tg.live.d.http.startCoroutine
import com.mirato.tg.personal.logger
import com.vv51.base.mvi.BaseViewModel
import com.vv51.base.mvi.IUiIntent
import retrofit2.Call

/**
 * apiCallBlock receives the one-based page number and may return null, in which case no request is
 * made.
 */
class ListPageViewMode<D>(
    paramsMap: Map<String, *>,
    private val initDataList: List<Any>,
    private val apiCallBlock: ((page: Int) -> Call<LiveResponse<D>>?)?,
    val convertDataBlock: ((originData: D) -> List<Any>),
    val pagingProcessBlock: ((originData: D, dataList: List<Any>, page: Int) -> PagingResult)
) : BaseViewModel<ListPageUIState>(paramsMap) {

    /**
     * Page of the request in flight or last finished. Refresh resets it to 1 and load-more bumps
     * it before requesting, so a failed load-more has to step it back.
     */
    private var page = 1
    var pagingResult: PagingResult? = null
    private var lastCall: Call<LiveResponse<D>>? = null
    /**
     * Set when a call starts and cleared in either result callback; while true, refresh and
     * load-more intents are dropped, not queued.
     */
    var isLoading = false

    init {
        // The first page is requested with a null intent, so no refresh callback fires for it.
        if (apiCallBlock != null) {
            loadData(null)
        }
        // Preset items are published directly as a complete first page, with refresh disabled.
        if (initDataList.isNotEmpty()) {
            this@ListPageViewMode.changeState(
                uiState = uiStateFlow.value.copy(
                    initLoadState = ListPageUIState.InitLoadState.INIT_LOAD_COMPLETE,
                    loadMoreState = ListPageUIState.LoadMoreState.LOAD_MORE_COMPLETE,
                    dataShowState = ListPageUIState.DataShowState.SET,
                    dataList = initDataList,
                    refreshActionEnable = false,
                )
            )
        }
    }

    override fun initUIState(paramsMap: Map<String, *>): ListPageUIState {
        return ListPageUIState()
    }

    override fun handleUiIntent(uiIntent: IUiIntent) {
        when (uiIntent) {
            is RefreshUIIntent -> {
                if (isLoading) return
                page = 1
                loadData(uiIntent)
            }
            is LoadMoreUIIntent -> {
                if (isLoading) return
                // The counter moves before the request, e.g. from 2 to 3, so loadData asks
                // apiCallBlock for page 3.
                page++
                loadData(uiIntent)
            }
            is UpdateItemUIIntent -> {
                // Only the change notice is set and dataList is left as is; the next load result
                // resets the notice to null.
                this@ListPageViewMode.changeState(
                    uiState = uiStateFlow.value.copy(
                        onlyNotifyDataSetChange = ListPageUIState.NotifyDataSetChange(
                            pos = uiIntent.pos,
                            newData = uiIntent.newData,
                            remove = uiIntent.remove
                        )
                    )
                )
            }
            else -> {

            }
        }
    }

    private fun loadData(intent: IUiIntent?) {
        logger.i("ListPageUIElement  loadData")
        if (isLoading) {
            logger.i("ListPageUIElement  isLoading   return")
            return
        }
        // Does nothing when apiCallBlock is null or returns no call.
        val call = apiCallBlock?.invoke(page) ?: return
        isLoading = true
        lastCall = call
        lastCall?.startCoroutine {
            // Snapshot the current state; the result callbacks below update these before the state is published
            var initLoadState = this@ListPageViewMode.uiStateFlow.value.initLoadState
            var loadMoreState = this@ListPageViewMode.uiStateFlow.value.loadMoreState
            var refreshActionEnable = this@ListPageViewMode.uiStateFlow.value.refreshActionEnable
            var dataShowState:  ListPageUIState.DataShowState = this@ListPageViewMode.uiStateFlow.value.dataShowState
            // Stays empty unless items arrive, so an empty or failed page publishes an empty list.
            var dataList: List<Any> = emptyList()
            var hasMore = false
            it.onSuccess { value: D ->
                logger.i("ListPageUIElement  req  onSuccess!   value: $value")
                val dataList1: List<Any> = convertDataBlock.invoke(value)
                logger.i("ListPageUIElement  convertData complete! size: ${dataList1.size}  dataList: $dataList1")
                pagingResult = pagingProcessBlock.invoke(value, dataList1, page)
                // An empty first page means there is nothing to show. An empty later page, e.g.
                // page 3 after two full pages, marks the end and appends nothing.
                if (dataList1.isEmpty()) {
                    if (page == 1) {
                        initLoadState = ListPageUIState.InitLoadState.INIT_LOAD_EMPTY
                    } else {
                        loadMoreState = ListPageUIState.LoadMoreState.LOAD_MORE_END
                        dataShowState = ListPageUIState.DataShowState.ADD
                    }
                } else {
                    if (page == 1) {
                        initLoadState = ListPageUIState.InitLoadState.INIT_LOAD_COMPLETE
                        dataShowState = ListPageUIState.DataShowState.SET
                        dataList = dataList1
                    } else {
                        loadMoreState = ListPageUIState.LoadMoreState.LOAD_MORE_COMPLETE
                        dataShowState = ListPageUIState.DataShowState.ADD
                        dataList = dataList1
                    }
                }

                refreshActionEnable = true
                isLoading = false
                logger.i("onSuccess  pagingResult: $pagingResult")
                // hasMore comes only from pagingProcessBlock, not from the item count, and stays
                // false when the request fails.
                hasMore = pagingResult!!.hasMore
                if (intent is RefreshUIIntent) {
                    intent.intentCallBack?.invoke(intent, true)
                }
            }.onError { exception: HttpException ->
                logger.i("ListPageUIElement  onError!  exception: $exception")
                if (page == 1) {
                    initLoadState = ListPageUIState.InitLoadState.INIT_LOAD_ERROR
                } else {
                    loadMoreState = ListPageUIState.LoadMoreState.LOAD_MORE_FAILED
                    dataShowState = ListPageUIState.DataShowState.ADD
                }
                refreshActionEnable = false
                isLoading = false
                // After a failed load-more the counter steps back, e.g. from 3 to 2, so the next
                // load-more asks for page 3 again.
                if (intent is LoadMoreUIIntent) {
                    page = page -1
                }
                // The refresh callback gets false here and true on success; it is never called for
                // load-more or the initial load.
                if (intent is RefreshUIIntent) {
                    intent.intentCallBack?.invoke(intent, false)
                }
            }
            // Published once, after whichever callback ran has updated the local values. Clearing
            // onlyNotifyDataSetChange means this state carries no item-update notice.
            this@ListPageViewMode.changeState(
                uiState = uiStateFlow.value.copy(
                    initLoadState = initLoadState,
                    loadMoreState = loadMoreState,
                    refreshActionEnable = refreshActionEnable,
                    dataShowState = dataShowState,
                    dataList = dataList,
                    hasMore = hasMore,
                    onlyNotifyDataSetChange = null,
                )
            )
        }

    }

    class RefreshUIIntent(
        val intentCallBack: ((RefreshUIIntent, Boolean) -> Unit)? = null
    ) : IUiIntent

    class LoadMoreUIIntent : IUiIntent

    class UpdateItemUIIntent(
        val pos: Int,
        val newData: Any,
        val remove: Boolean = false
    ) : IUiIntent
}
