/*
 * Loads a post's like list one page at a time, and follows or unfollows users, depending on which
 * intent requestData receives. A PostPraiseIntent fetches likes for the constructor's postId from
 * its cursor, writes them into the shared CommonState and pushes it with changeState, even on
 * error. A FollowIntent picks follow or unfollow from the current relation, then shows a toast and
 * posts a global follow-state notification.
 */
package com.mirato.tg.home.page.element

import androidx.lifecycle.viewModelScope
import com.obleria.CommonState
import com.obleria.CommonViewModel
import com.obleria.base.model.Praise
import com.mirato.tg.home.showToast
import com.mirato.tg.home.R
import com.mirato.tg.home.data.PostApi
import com.mirato.tg.live.d.http.HttpApiFactory
import com.mirato.tg.live.d.http.getHttpResult
import com.mirato.tg.live.d.http.onError
import com.mirato.tg.live.d.http.onSuccess
import com.mirato.tg.live.d.http.startCoroutine
import com.vv51.base.ApplicationHolder
import com.vv51.base.mvi.IUiIntent
import kotlinx.coroutines.launch
import org.telegram.messenger.LocaleController
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.NotificationCenterConstForLive
import org.telegram.ui.LaunchActivity

class PostPraiseModel(private val postId: Long) :
    CommonViewModel<Praise>() {
    /**
     * The API proxy is built on the first request, not when the model is constructed.
     */
    private val postApi by lazy { HttpApiFactory.create(PostApi::class.java) }
    override fun requestData(uiIntent: IUiIntent, uiState: CommonState<Praise>) {
        if (uiIntent is PostPraiseIntent) {
            postApi.getLikeList(postId, 1, uiIntent.cursor).startCoroutine {
                it.onSuccess {
                    uiState.dataList = it?.likeList
                    // Only the value 1 means more pages exist; a null body or any other value
                    // gives false.
                    uiState.hasMore = it?.hasMore == 1
                    changeState(uiState)
                }.onError {
                    // The unchanged state is still pushed on failure so observers get a reply; the
                    // cast needs the current activity to be a LaunchActivity.
                    changeState(uiState)
                    (ApplicationHolder.getCurrentActivity() as LaunchActivity).showToast(
                        it.errorCode.toString()
                    )
                }
            }
        } else if (uiIntent is FollowIntent) {
            viewModelScope.launch {
                getHttpResult {
                    val request = FollowRequest(uiIntent.toUserID)
                    // NONE or FANS means the target is not followed yet, so a follow is sent;
                    // FOLLOWED or FRIEND sends an unfollow.
                    if (uiIntent.relation == Relation.NONE.relation || uiIntent.relation == Relation.FANS.relation) {
                        postApi.addFollow(request)
                    } else {
                        postApi.cancelFollow(request)
                    }
                }.onSuccess {
                    // This repeats the request's test, so the toast names the action that was
                    // actually sent.
                    val message = if (uiIntent.relation == Relation.NONE.relation || uiIntent.relation == Relation.FANS.relation) {
                        R.string.home_following_user
                    } else R.string.home_unfollowing_user
                    ApplicationHolder.getCurrentActivity().showToast(LocaleController.formatString(message,uiIntent.userName), 0)
                    // Listeners receive the target user id and the relation from the server, which
                    // may be null.
                    NotificationCenter.getGlobalInstance().postNotificationName(
                        NotificationCenterConstForLive.gFollowStateChange,
                        uiIntent.toUserID,
                        it?.relation
                    )
                }
            }
        }
    }
}
