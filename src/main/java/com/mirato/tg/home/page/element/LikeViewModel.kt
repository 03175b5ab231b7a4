/*
 * Toggles a post's like over HTTP and publishes the result. The first state comes from the "post"
 * entry of the params map, or unliked with zero if that entry is missing. Each LikeIntent starts a
 * coroutine. It calls giveLike unless the intent already says liked, in which case it calls
 * cancelLikes. On success the state is copied with the flag flipped and the count moved by one,
 * and the same values are broadcast through the global NotificationCenter. On error,
 * handleException runs and the state is left unchanged.
 */
package com.mirato.tg.home.page.element

import androidx.lifecycle.viewModelScope
import com.mirato.tg.home.data.PostApi
import com.mirato.tg.home.handleException
import com.mirato.tg.live.d.http.HttpApiFactory
import com.mirato.tg.live.d.http.getHttpResult
import com.mirato.tg.live.d.http.onError
import com.mirato.tg.live.d.http.onSuccess
import com.vv51.base.data.PostEntity
import com.vv51.base.mvi.BaseViewModel
import com.vv51.base.mvi.IUiIntent
import kotlinx.coroutines.launch
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.NotificationCenterConstForLive

class LikeViewModel(map: Map<String, Any?>) : BaseViewModel<LikeUIState>(map) {

    private val mPostApi: PostApi by lazy {
        HttpApiFactory.create(PostApi::class.java)
    }

    override fun initUIState(paramsMap: Map<String, Any?>): LikeUIState {
        val post = paramsMap["post"] as? PostEntity
        return LikeUIState(post?.likeOrNot ?: LikeState.UNLIKE.likeOrNot, post?.likeCount ?: 0L)
    }

    override fun handleUiIntent(uiIntent: IUiIntent) {
        if (uiIntent is LikeIntent) {
            viewModelScope.launch {
                val result = getHttpResult {
                    // The request is chosen from the intent's own values, not from the current UI
                    // state, so the sender must pass the flag and count it last showed.
                    if (uiIntent.likeOrNot != LikeState.LIKE.likeOrNot) {
                        mPostApi.giveLike(LikeRequest(uiIntent.objectId, 1))
                    } else {
                        mPostApi.cancelLikes(LikeRequest(uiIntent.objectId, 1))
                    }
                }
                result.onSuccess {
                    if (uiIntent.likeOrNot != LikeState.LIKE.likeOrNot) {
                        // Example: an intent of unliked with 7 becomes liked with 8 once giveLike
                        // succeeds.
                        changeState(LikeState.LIKE.likeOrNot, uiIntent.likeCount + 1)
                        sendLikeNotification(uiIntent.objectId, LikeState.LIKE.likeOrNot, uiIntent.likeCount + 1)
                    } else {
                        // The count has no floor here, so an intent of liked with 0 produces -1.
                        changeState(LikeState.UNLIKE.likeOrNot, uiIntent.likeCount - 1)
                        sendLikeNotification(uiIntent.objectId, LikeState.UNLIKE.likeOrNot, uiIntent.likeCount - 1)
                    }
                }.onError {
                    it.handleException()
                }
            }
        }
    }

    /**
     * Observers of gLikeStateChange receive the object id, the flag and the new count, in that
     * order.
     */
    private fun sendLikeNotification(objectId: Long, likeOrNot: Int, likeCount: Long) {
        NotificationCenter.getGlobalInstance().postNotificationName(
            NotificationCenterConstForLive.gLikeStateChange,
            objectId, likeOrNot, likeCount
        )
    }

    private fun changeState(likeOrNot: Int, likeCount: Long) {
        // Copying the current value keeps any other fields; the flow must already hold a state,
        // which initUIState provides.
        changeState(uiStateFlow.value!!.copy(likeOrNot = likeOrNot, likeCount = likeCount))
    }

}
