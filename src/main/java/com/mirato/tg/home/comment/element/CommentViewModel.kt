/*
 * Loads one post's comments over HTTP when a CommentLoadIntent arrives and publishes the outcome
 * as a new UI state. The post id is read once, when initUIState builds the initial state, and each
 * later request reuses it together with the stored paging cursor. On success the cursor moves to
 * the last returned comment's cursor, so the next load continues after that page. Both the success
 * and error paths copy the current state, so fields they do not set keep their previous values.
 */
package com.mirato.tg.home.comment.element

import com.mirato.tg.home.comment.data.CommentType
import com.mirato.tg.home.data.PostApi
import com.mirato.tg.home.feed.element.LoadState
import com.mirato.tg.live.d.http.HttpApiFactory
import com.mirato.tg.live.d.http.getHttpResult
import com.mirato.tg.live.d.http.onError
import com.mirato.tg.live.d.http.onSuccess
import com.vv51.base.data.PostEntity
import com.vv51.base.mvi.BaseViewModel
import com.vv51.base.mvi.IUiIntent

class CommentViewModel(map: Map<String, *>) : BaseViewModel<CommentUIState>(map) {

    /**
     * Created lazily, so the API object is built on the first load rather than with the view
     * model.
     */
    private val postApi by lazy { HttpApiFactory.create(PostApi::class.java) }

    private var postId: Long = 0
    /**
     * Empty until a page with comments arrives; it is never reset here, so later loads keep paging
     * forward.
     */
    private var cursor = ""
    private val commentType: Int = CommentType.POST.value
    private val viewNumber = 50

    override fun initUIState(paramsMap: Map<String, *>): CommentUIState {
        val post = paramsMap["post"] as? PostEntity
        // A missing "post" entry, or one that is not a PostEntity, leaves postId at 0, and that 0
        // is what gets requested.
        postId = post?.insPostId ?: 0L
        return CommentUIState(LoadState.LOAD_INIT)
    }

    override fun handleUiIntent(uiIntent: IUiIntent) {
        if (uiIntent is CommentLoadIntent) {
            vmScopeLaunch {
                getHttpResult { postApi.getCommentList(postId, commentType, cursor, viewNumber) }
                    .onSuccess { response ->
                        val size = response?.commentList?.size ?: 0
                        // An empty or null list keeps the old cursor. For example, a full page of
                        // 50 comments sets the cursor from index 49.
                        if (size > 0) {
                            cursor = response?.commentList?.get(size - 1)?.cursor ?: ""
                        }
                        // commentList is replaced with this page only; hasMore is true only when
                        // the response field equals exactly 1.
                        changeState(
                            uiStateFlow.value.copy(
                                loadState = LoadState.LOAD_SUCCESS,
                                commentList = response?.commentList,
                                hasMore = response?.hasMore == 1,
                                isFirst = uiIntent.isFirst
                            )
                        )
                    }
                    .onError {
                        // The existing comment list and hasMore are kept on error; only loadState
                        // and isFirst change.
                        changeState(
                            uiStateFlow.value.copy(
                                loadState = LoadState.LOAD_ERROR,
                                isFirst = uiIntent.isFirst
                            )
                        )
                    }
            }
        }
    }
}
