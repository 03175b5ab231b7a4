/*
 * Holds follow state for one post author and makes the follow or unfollow network call. The first
 * state comes from the post in the params map, with isFirstVisible set. A FollowIntent calls
 * cancelFollow when its relation counts as followed and addFollow otherwise. On success, the
 * relation the server returns replaces the state and is broadcast through the global
 * NotificationCenter with the user id, and a toast names the post author.
 */
package com.mirato.tg.home.page.element

import android.view.Gravity
import androidx.lifecycle.viewModelScope
import com.mirato.tg.home.R
import com.mirato.tg.home.data.PostApi
import com.mirato.tg.live.d.http.HttpApiFactory
import com.mirato.tg.live.d.http.getHttpResult
import com.mirato.tg.live.d.http.onSuccess
import com.vv51.base.ApplicationHolder
import com.vv51.base.data.PostEntity
import com.vv51.base.mvi.BaseViewModel
import com.vv51.base.mvi.IUiIntent
import com.vv51.ins.ui.toast.ToastUtils
import kotlinx.coroutines.launch
import org.telegram.messenger.LocaleController
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.NotificationCenterConstForLive

class FollowViewModel(map: Map<String, Any?>) : BaseViewModel<FollowUIState>(map) {
    private val mPostApi by lazy { HttpApiFactory.create(PostApi::class.java) }

    private var post: PostEntity? = null

    override fun initUIState(paramsMap: Map<String, Any?>): FollowUIState {
        post = paramsMap["post"] as? PostEntity
        return FollowUIState(post?.userInfo?.relation ?: Relation.NONE.relation, true)
    }

    override fun handleUiIntent(uiIntent: IUiIntent) {
        when (uiIntent) {
            is FollowIntent -> {
                // Decided from the relation at click time, so the toast below matches the call
                // that was made, not the relation the server returns.
                val isFollowed = Relation.isFollowed(uiIntent.relation)
                viewModelScope.launch {
                    getHttpResult {
                        if (isFollowed) {
                            mPostApi.cancelFollow(FollowRequest(uiIntent.toUserID))
                        } else {
                            mPostApi.addFollow(FollowRequest(uiIntent.toUserID))
                        }
                    }.onSuccess {
                        // A null result relation becomes Relation.NONE in the state, but the
                        // notification still carries the raw, possibly null, value.
                        changeSate(it?.relation)
                        sendFollowNotification(uiIntent.toUserID, it?.relation)
                        if (isFollowed) {
                            ToastUtils.showToast {
                                setContext(ApplicationHolder.getCurrentActivity())
                                setMessage(LocaleController.formatString(R.string.home_unfollowing_user, post?.userInfo?.uname))
                                setIconResId(0)
                                setGravity(Gravity.CENTER_VERTICAL)
                            }
                        } else {
                            ToastUtils.showToast {
                                setContext(ApplicationHolder.getCurrentActivity())
                                setMessage(LocaleController.formatString(R.string.home_following_user, post?.userInfo?.uname))
                                setIconResId(0)
                                setGravity(Gravity.CENTER_VERTICAL)
                            }
                        }

                    }
                }
            }
        }
    }

    private fun sendFollowNotification(userId: Long, relation: Int?) {
        NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenterConstForLive.gFollowStateChange, userId, relation)
    }

    private fun changeSate(relation: Int?) {
        // Clearing isFirstVisible makes FollowElement show the labelled button from now on,
        // instead of hiding it for an author who is already followed.
        changeState(uiState = uiStateFlow.value.copy(relation = relation ?: Relation.NONE.relation, isFirstVisible = false))
    }
}
