/*
 * Loads pages of post search results through ISearchApi and publishes them as view state.
 * requestData clears the shared cursor on refresh, then fetches the page after that cursor in a
 * coroutine; the cursor survives between calls, so each load continues from the last item seen.
 */
package com.mirato.tg.search.home.vm

import com.obleria.CommonState
import com.obleria.CommonViewModel
import com.obleria.base.model.BaseData
import com.mirato.tg.live.d.http.HttpApiFactory
import com.mirato.tg.live.d.http.getHttpResult
import com.mirato.tg.live.d.http.onError
import com.mirato.tg.live.d.http.onSuccess
import com.mirato.tg.search.ISearchApi
import com.mirato.tg.search.tab.intent.SearchKeyIntent
import com.vv51.base.data.PostEntity
import com.vv51.base.mvi.IUiIntent

class HomeSearchPostViewModel : CommonViewModel<PostEntity>() {
    val api: ISearchApi by lazy { HttpApiFactory.create(ISearchApi::class.java) }

    var cursor: String = ""

    override fun requestData(
        uiIntent: IUiIntent,
        uiState: CommonState<PostEntity>,
    ) {
        // The cast throws if any other intent type arrives, so callers must send a
        // SearchKeyIntent.
        val requestIntent = uiIntent as SearchKeyIntent
        if (requestIntent.refresh) {
            cursor = ""
        }
        vmScopeLaunch {
            val httpResult = getHttpResult {
                // The cursor is read inside the coroutine, after a refresh has already cleared it.
                api.searchInsPostList(0, cursor)
            }
            httpResult.onSuccess {
                setData(it)
                // The next page continues after the last item's cursor. An empty page leaves the
                // cursor unchanged. A success with null data counts as a failed load.
                if (!it?.insPostList.isNullOrEmpty()) {
                    cursor = it!!.insPostList!![it.insPostList!!.size - 1].cursor
                }
                uiState.dataList = it?.insPostList
                changeState(uiState)
            }.onError {
                // On failure neither dataList nor cursor changes, so the next request asks for the
                // same page.
                changeState(uiState)
            }
        }
    }

    fun setData(data: BaseData<MutableList<PostEntity>>?) {
    }
}
