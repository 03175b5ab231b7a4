/*
 * Loads the feed through an externally supplied page data service. A FeedLoadIntent forwards to
 * dataService, which reports back through dataListener. Each callback copies the current state
 * with a new loadState, so the earlier list and flags survive errors and completion. State starts
 * as LOAD_INIT. While dataService is null, load intents do nothing.
 */
package com.mirato.tg.home.feed.element

import androidx.lifecycle.viewModelScope
import com.obleria.IOnLoadDataListener
import com.obleria.IPageDataService
import com.vv51.base.data.ElementData
import com.vv51.base.data.PostType
import com.vv51.base.mvi.BaseViewModel
import com.vv51.base.mvi.IUiIntent
import com.vv51.base.util.NetUtil

class FeedViewModel(map: Map<String, *>) : BaseViewModel<FeedUIState>(map) {

    /**
     * Public and nullable because the host has to assign it before loading can happen.
     */
    var dataService: IPageDataService<ElementData>? = null

    override fun initUIState(paramsMap: Map<String, Any?>): FeedUIState {
        return FeedUIState(loadState = LoadState.LOAD_INIT)
    }

    override fun handleUiIntent(uiIntent: IUiIntent) {
        if (uiIntent is FeedLoadIntent) {
            // Every request asks for PostType.ALL, and passing viewModelScope ties the request's
            // lifetime to this view model.
            dataService?.requestData(uiIntent.isFirst, mapOf(Pair("postType", PostType.ALL.value)), dataListener, viewModelScope)
        }
    }

    private val dataListener = object : IOnLoadDataListener<ElementData> {
        override fun onComplete() {
            changeState(
                uiStateFlow.value.copy(
                    loadState = LoadState.LOAD_COMPLETE
                )
            )
        }

        // The error is classed by connectivity when the callback runs: offline gives LOAD_NO_NET,
        // otherwise LOAD_ERROR.
        override fun onError(throwable: Throwable?) {
            if (!NetUtil.isNetAvailable()) {
                changeState(uiStateFlow.value.copy(loadState = LoadState.LOAD_NO_NET))
            } else {
                changeState(uiStateFlow.value.copy(loadState = LoadState.LOAD_ERROR))
            }
        }

        override fun onSuccess(
            isFirst: Boolean,
            hasMore: Boolean,
            dataList: List<ElementData>?,
            extra: Map<String, *>?
        ) {
            // The list from the service replaces the stored one as is; nothing here merges it with
            // the previous page.
            changeState(
                uiStateFlow.value.copy(
                    loadState = LoadState.LOAD_SUCCESS,
                    isFirst = isFirst,
                    hasMore = hasMore,
                    dataList = dataList
                )
            )
        }
    }
}
