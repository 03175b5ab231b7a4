/*
 * Loads keyword post search results into a CommonState page by page. requestData picks the page,
 * calls the search API inside vmScopeLaunch, and pushes the state through changeState on both
 * success and failure.
 */
package com.mirato.tg.search.tab.vm

import com.obleria.CommonState
import com.obleria.CommonViewModel
import com.mirato.tg.live.d.http.HttpApiFactory
import com.mirato.tg.live.d.http.getHttpResult
import com.mirato.tg.live.d.http.onError
import com.mirato.tg.live.d.http.onSuccess
import com.mirato.tg.search.ISearchApi
import com.mirato.tg.search.tab.intent.SearchKeyIntent
import com.vv51.base.data.PostEntity
import com.vv51.base.data.PostType
import com.vv51.base.mvi.IUiIntent
import com.vv51.base.util.StringUtil

class TabSearchPostViewModel : CommonViewModel<PostEntity>() {

    val api by lazy {
        HttpApiFactory.create(ISearchApi::class.java)
    }

    override fun requestData(
        uiIntent: IUiIntent,
        uiState: CommonState<PostEntity>,
    ) {
        if (uiIntent is SearchKeyIntent) {
            // Empty keywords return before any coroutine starts, so no state is emitted.
            if (StringUtil.isEmpty(uiIntent.keywords)) {
                return
            }

            vmScopeLaunch {
                val page = if (uiIntent.refresh) {
                    1
                } else {
                    // Advances the current state's page before loading the next one
                    val value = uiStateFlow.value as CommonState<PostEntity>
                    value.page = value.page + 1
                    value.page
                }
                val result = getHttpResult {
                    // Fifty posts of every type per page; the not-null assertion relies on the
                    // empty check above.
                    api.searchPostList(uiIntent.keywords!!, PostType.ALL.value, 50, page)
                }

                result.onSuccess {
                    uiState.dataList = it?.list
                    uiState.dataList?.let {
                        // If requesting page 3 returns no posts, uiState.page keeps its earlier
                        // value.
                        if (it.isNotEmpty()) uiState.page = page
                    }
                    changeState(uiState)
                }.onError {
                    // dataList is untouched here, so the previous list is emitted again.
                    changeState(uiState)
                }
            }
        }

    }
}
