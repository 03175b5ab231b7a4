/*
 * Fetches blocked accounts page by page and sends unblock requests through PersonalSpaceApi,
 * reporting each result through changeState so BlockAccountElement can update. For a list request
 * it picks the page, then on success writes the rows and the has-more flag into the state it was
 * given. On failure the list request still calls changeState, which lets the element stop its
 * indicators. A failed unblock shows a snackbar instead and leaves the state unchanged.
 */
package com.mirato.tg.personal.setting

import com.obleria.CommonState
import com.obleria.CommonViewModel
import com.obleria.base.model.UserInfo
import com.mirato.tg.live.d.http.HttpApiFactory
import com.mirato.tg.live.d.http.onError
import com.mirato.tg.live.d.http.onSuccess
import com.mirato.tg.live.d.http.startCoroutine
import com.mirato.tg.personal.PersonalSpaceApi
import com.mirato.tg.personal_space.R
import com.vv51.base.ApplicationHolder
import com.vv51.base.mvi.IUiIntent
import com.vv51.base.ui.snackbar.SimpleSnackbar
import org.telegram.messenger.LocaleController

class BlockAccountModel : CommonViewModel<UserInfo>() {
    /**
     * The API client is created on the first request, not when the model is built.
     */
    private val postApi: PersonalSpaceApi by lazy {
        HttpApiFactory.create(PersonalSpaceApi::class.java)
    }

    override fun requestData(uiIntent: IUiIntent, uiState: CommonState<UserInfo>) {
        if(uiIntent is BlockAccountIntent) {
            // Example: with page 3 in the current state, a load-more requests 4, while a refresh
            // always requests 1.
            val newPage = if(uiIntent.refresh) {
                1
            } else {
                // advance the page kept in the current state before loading more
                val currentState = uiStateFlow.value
                currentState.page = currentState.page + 1
                currentState.page
            }
            // The first argument is fixed at 100; the second is the page chosen above.
            postApi.blackList(100, newPage).startCoroutine { result ->
                result.onSuccess { data ->
                    uiState.dataList = data?.resultList
                    // Only a value of exactly 1 counts as more; a null response gives false.
                    uiState.setHasMore(data?.hasMore == 1)
                    // newPage is stored only when it returned rows, so an empty or null page is
                    // not recorded here.
                    if(!uiState.dataList.isNullOrEmpty()) {
                        uiState.page = newPage
                    }
                    changeState(uiState)
                }.onError { err ->
                    changeState(uiState)
                }
            }

        } else if (uiIntent is UnblockIntent) {
            val params = mutableMapOf<String, Long>().apply {
                // The server expects the blocked user's id under the key toUserID.
                put("toUserID", uiIntent.user.userId)
            }
            postApi.unblock(params).startCoroutine { result ->
                result.onSuccess { data ->
                    changeState(uiState)
                }.onError { err ->
                    SimpleSnackbar().show {
                        // The snackbar attaches to whichever activity is current when the failure
                        // arrives.
                        setView(ApplicationHolder.getCurrentActivity().window.decorView)
                        setMessage(LocaleController.formatString(R.string.unblock_fail_toast, uiIntent.user.uname))
                    }
                }
            }
        }
    }
}
