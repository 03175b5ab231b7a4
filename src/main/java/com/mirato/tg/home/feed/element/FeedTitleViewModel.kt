/*
 * Sends follow requests from the feed title bar. State starts from the "showFollow" entry of the
 * params map. A FollowIntent launches addFollow in viewModelScope. On success it hides the follow
 * label and posts a global follow-state-change notification carrying the user id and the returned
 * relation.
 */
package com.mirato.tg.home.feed.element

import androidx.lifecycle.viewModelScope
import com.mirato.tg.home.data.PostApi
import com.mirato.tg.home.page.element.FollowIntent
import com.mirato.tg.home.page.element.FollowRequest
import com.mirato.tg.live.d.http.HttpApiFactory
import com.mirato.tg.live.d.http.getHttpResult
import com.mirato.tg.live.d.http.onSuccess
import com.vv51.base.mvi.BaseViewModel
import com.vv51.base.mvi.IUiIntent
import kotlinx.coroutines.launch
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.NotificationCenterConstForLive

class FeedTitleViewModel(map: Map<String, Any>) : BaseViewModel<FeedTitleUIState>(map) {

    /**
     * The API proxy is created on the first follow request, not when the view model is built.
     */
    private val postApi by lazy {
        HttpApiFactory.create(PostApi::class.java)
    }

    override fun initUIState(paramsMap: Map<String, Any?>): FeedTitleUIState {
        // The cast throws if the entry is missing or is not a Boolean. FeedTitleElement always
        // puts one in.
        return FeedTitleUIState(paramsMap["showFollow"] as Boolean)
    }

    override fun handleUiIntent(uiIntent: IUiIntent) {
        if (uiIntent is FollowIntent) {
            viewModelScope.launch {
                val result = getHttpResult { postApi.addFollow(FollowRequest(uiIntent.toUserID)) }
                // Only success changes anything, so after a failure the label stays and the user
                // can tap again.
                result.onSuccess {
                    changeState(uiStateFlow.value.copy(showFollow = false))
                    NotificationCenter.getGlobalInstance()
                        .postNotificationName(NotificationCenterConstForLive.gFollowStateChange, uiIntent.toUserID, it?.relation)
                }
            }
        }
    }
}
