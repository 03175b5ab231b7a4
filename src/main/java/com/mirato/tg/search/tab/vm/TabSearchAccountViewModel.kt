/*
 * Turns a keyword search intent into paged user-account requests of 50 per page and publishes each
 * outcome as a state through changeState. A refresh requests page 1, while a load-more first bumps
 * the page held in the current state flow value and requests that page.
 */
package com.mirato.tg.search.tab.vm

import com.obleria.CommonState
import com.obleria.CommonViewModel
import com.obleria.base.model.UserInfo
import com.mirato.tg.live.d.http.HttpApiFactory
import com.mirato.tg.live.d.http.onError
import com.mirato.tg.live.d.http.onSuccess
import com.mirato.tg.live.d.http.startCoroutine
import com.mirato.tg.search.ISearchApi
import com.mirato.tg.search.tab.intent.SearchKeyIntent
import com.vv51.base.mvi.IUiIntent
import com.vv51.base.util.StringUtil

class TabSearchAccountViewModel : CommonViewModel<UserInfo>() {
    val api by lazy { HttpApiFactory.create(ISearchApi::class.java) }

    override fun requestData(uiIntent: IUiIntent, uiState: CommonState<UserInfo>) {
        if (uiIntent is SearchKeyIntent) {
            // Empty keywords make no request and leave the state as it is.
            if (StringUtil.isEmpty(uiIntent.keywords)) return
            val page = if (uiIntent.refresh) {
                1
            } else {
                // Loading more advances the page stored in the current UI state
                val value = uiStateFlow.value
                value.page = value.page + 1
                value.page
            }
            api.userInfoList(uiIntent.keywords!!, 50, page).startCoroutine { result ->
                result.onSuccess {
                    uiState.dataList = it?.list
                    // uiState.page is written only when results arrived, so an empty reply leaves
                    // that field at its previous value.
                    if (!uiState.dataList.isNullOrEmpty()) {
                        uiState.page = page
                    }
                    changeState(uiState)
                }.onError {
                    changeState(uiState)
                }
            }

        }
    }
}
