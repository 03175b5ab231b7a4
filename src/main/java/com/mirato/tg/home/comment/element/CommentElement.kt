/*
 * Drives a post's comment screen: a header with the post's author, time and caption, a paged list
 * of primary comments, and a comment input bar. setupView reads the post from paramsMap, builds
 * the list and attaches a scroll listener that dispatches CommentLoadIntent for each further page.
 * build receives each CommentUIState and appends pages or shows the empty placeholder. The
 * lifecycle sets the call order: ON_CREATE subscribes to scroll requests, ON_RESUME binds the
 * input bar to PostCommentManager and opens the keyboard, ON_PAUSE unbinds, and ON_DESTROY
 * releases the keyboard helper and the observer. commentListener feeds sent comments back into the
 * list and broadcasts the new count.
 */
package com.mirato.tg.home.comment.element

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obleria.base.model.CommentEntity
import com.mirato.tg.home.R
import com.mirato.tg.home.clickIntercept
import com.mirato.tg.home.getToPersonSpace
import com.mirato.tg.home.comment.CommentPrimaryAdapter
import com.mirato.tg.home.comment.CommentSmoothScroller
import com.mirato.tg.home.comment.IPostCommentListener
import com.mirato.tg.home.comment.PostCommentManager
import com.mirato.tg.home.comment.PostCommentView
import com.mirato.tg.home.comment.PrimaryCommentView
import com.mirato.tg.home.common.TimeUtil
import com.mirato.tg.home.feed.card.FooterLoadMoreListener
import com.mirato.tg.home.feed.element.LoadState
import com.vv51.base.data.PostEntity
import com.vv51.base.mvi.BaseUiElement
import com.vv51.base.mvi.BaseViewModel
import com.vv51.base.util.KeyBoardListenerHelper
import com.vv51.imageloader.ImageContentView
import com.vv51.imageloader.ImageRequestUtil
import com.vv51.imageloader.PictureSizeFormatUtil
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.NotificationCenterConstForLive
import org.telegram.ui.LaunchActivity

class CommentElement(
    owner: ViewModelStoreOwner,
    private val rootView: View,
    private val paramsMap: Map<String, Any>
) : BaseUiElement<CommentUIState>(owner, rootView, paramsMap), NotificationCenter.NotificationCenterDelegate {
    /**
     * Threshold handed to FooterLoadMoreListener together with the layout manager when the
     * load-more listener is built.
     */
    private val preLoadCount = 3
    /**
     * Stays null if paramsMap has no "post" entry or holds another type, so every use falls back
     * to 0L ids or skipped calls.
     */
    private var post: PostEntity? = null
    private var nameTv: TextView? = null
    private var timeTv: TextView? = null
    private var contentTv: TextView? = null
    private var headIv: ImageContentView? = null
    private var otherDataTv: TextView? = null
    private var commentRv: RecyclerView? = null
    private var commentAdapter: CommentPrimaryAdapter? = null
    private var loadMoreListener: FooterLoadMoreListener? = null
    private var keyBoarHelper: KeyBoardListenerHelper? = null
    private var commentView: PostCommentView? = null
    private var commentScroller: CommentSmoothScroller? = null
    private var postInfoRl: RelativeLayout? = null
    private var emptyRl: RelativeLayout? = null

    /**
     * PostCommentManager calls these only while bound, that is, between ON_RESUME and ON_PAUSE.
     */
    private val commentListener = object : IPostCommentListener {
        override fun onPost(comment: CommentEntity) {
            // Puts the comment at the head of the list and jumps there so it is visible. Once a
            // comment exists the placeholder no longer applies, so it is hidden.
            commentAdapter?.addDataAtTop(comment)
            commentRv?.scrollToPosition(0)
            if (emptyRl?.visibility == View.VISIBLE) {
                emptyRl?.visibility = View.GONE
            }
        }

        override fun onSuccess(comment: CommentEntity) {
            commentAdapter?.updateData(comment)
            // Counts up from the post's current count, for example 5 becomes 6. With no post it
            // starts from 0 and reports 1.
            updateCommentCount((post?.commentCount ?: 0L) + 1)
        }

        override fun onFailure(comment: CommentEntity) {
            // On failure the entry is only refreshed; the comment count stays the same.
            commentAdapter?.updateData(comment)
        }
    }

    override fun setupView(elementRootView: View) {
        // A safe cast, so a wrong type gives null instead of throwing.
        post = paramsMap["post"] as? PostEntity
        initPostInfo(elementRootView)
        emptyRl = elementRootView.findViewById(R.id.rl_empty)
        commentView = elementRootView.findViewById(R.id.rl_post_comment)
        commentRv = elementRootView.findViewById(R.id.rv_comment)
        commentRv?.layoutManager = LinearLayoutManager(elementRootView.context)
        commentAdapter = CommentPrimaryAdapter(elementRootView.context)
        commentRv?.adapter = commentAdapter
        commentAdapter?.setPost(post)
        // Reads back the LinearLayoutManager assigned just above, because the load-more listener
        // needs it.
        val layoutManager = commentRv?.layoutManager as LinearLayoutManager
        loadMoreListener = FooterLoadMoreListener(layoutManager, preLoadCount) {
            // isFirst keeps its default of false, so every scroll-triggered page counts as a later
            // load in build.
            dispatchUiIntent(CommentLoadIntent())
        }
        commentRv?.addOnScrollListener(loadMoreListener!!)
        // Requires the root view's context to be an Activity; any other context throws here.
        keyBoarHelper = KeyBoardListenerHelper(elementRootView.context as Activity).apply {
            setOnKeyBoardChangeListener { visible, height ->
                val lp = (commentView?.layoutParams as RelativeLayout.LayoutParams)
                // When the keyboard hides, focus is dropped and the bar returns to the bottom
                // edge.
                if (!visible) {
                    commentView?.commentEt?.clearFocus()
                    lp.bottomMargin = 0
                } else if (height >= 0 && isCommentViewInBottom()) {
                    lp.bottomMargin = height
                }
                // The params are reassigned so the margin change triggers a new layout.
                commentView?.layoutParams = lp
            }
        }
    }

    private fun isCommentViewInBottom(): Boolean {
        val commentViewLocation = IntArray(2)
        commentView?.getLocationOnScreen(commentViewLocation)

        val windowRect = Rect()
        (rootView.context as Activity).window.decorView.getWindowVisibleDisplayFrame(windowRect)

        // Compares the bar's bottom on screen with the visible frame's bottom. For example, a bar
        // at y=1800 with height 120 ends at 1920; if the keyboard leaves the frame ending at 1200,
        // the result is true.
        return commentViewLocation[1] + (commentView?.height ?: 0) > windowRect.bottom
    }

    private fun initPostInfo(rootView: View) {
        otherDataTv = rootView.findViewById(R.id.tv_other_data_tip)
        // Only an exact count of 0 hides the tip; a null post gives null, which is not 0L, so the
        // tip shows.
        if (post?.initCommentCount == 0L) {
            otherDataTv?.visibility = View.GONE
        } else {
            otherDataTv?.visibility = View.VISIBLE
        }
        postInfoRl = rootView.findViewById(R.id.rl_post_info)
        // The header is hidden only for an empty caption; a null caption or a null post still
        // shows it.
        if (post?.caption?.isEmpty() == true) {
            postInfoRl?.visibility = View.GONE
        } else {
            postInfoRl?.visibility = View.VISIBLE
            headIv = rootView.findViewById(R.id.iv_head)
            headIv?.setOnClickListener {
                // When clickIntercept returns true, the click is dropped.
                if (it.clickIntercept(false)) {
                    return@setOnClickListener
                }
                (rootView.context as LaunchActivity).getToPersonSpace(post?.userId ?: 0L)
            }
            ImageRequestUtil.setNetworkImageResources(
                headIv,
                post?.userInfo?.photo1 ?: "",
                PictureSizeFormatUtil.PictureResolution.SMALL_IMG
            )
            nameTv = rootView.findViewById(R.id.tv_name)
            nameTv?.text = post?.userInfo?.uname
            timeTv = rootView.findViewById(R.id.tv_time)
            timeTv?.text = TimeUtil.formatCommentTime(post?.createTime ?: 0L)
            contentTv = rootView.findViewById(R.id.tv_content)
            contentTv?.text = post?.caption
        }
    }

    private fun updateCommentCount(count: Long) {
        post?.commentCount = count
        // Other observers of gCommentStateChange get the post id (0 when there is no post) and the
        // new total, so they can sync their counts.
        NotificationCenter.getGlobalInstance().postNotificationName(
            NotificationCenterConstForLive.gCommentStateChange,
            post?.insPostId ?: 0L,
            count
        )
    }

    override fun createViewModel(paramsMap: Map<String, *>): BaseViewModel<CommentUIState> {
        return CommentViewModel(paramsMap)
    }

    override fun build(uiState: CommentUIState) {
        when (uiState.loadState) {
            LoadState.LOAD_SUCCESS -> {
                if (!uiState.commentList.isNullOrEmpty()) {
                    commentAdapter?.addData(uiState.commentList)
                } else if (uiState.isFirst && (post?.caption.isNullOrEmpty() && post?.initCommentCount == 0L)) {
                    emptyRl?.visibility = View.VISIBLE
                }
                // Each successful page updates hasMore and releases the listener so it can request
                // the next page.
                loadMoreListener?.hasMore = uiState.hasMore
                loadMoreListener?.onLoadComplete()
            }

            // After an error, hasMore keeps its previous value; only the pending load is released.
            LoadState.LOAD_ERROR -> loadMoreListener?.onLoadComplete()
            else -> {}
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        super.onStateChanged(source, event)
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                NotificationCenter.getGlobalInstance().addObserver(
                    this,
                    NotificationCenterConstForLive.gScrollCommentToVisible
                )
            }

            Lifecycle.Event.ON_RESUME -> {
                commentView?.let {
                    // Binds to post id 0 when the post is missing.
                    PostCommentManager.bindPostView(it, post?.insPostId ?: 0L, commentListener)
                }
                commentView?.commentEt?.requestFocus()
                // Deferred with post so the keyboard opens after the focus request has been
                // handled.
                commentView?.commentEt?.post {
                    AndroidUtilities.showKeyboard(commentView?.commentEt)
                }

            }

            Lifecycle.Event.ON_PAUSE -> {
                if (commentView != null) {
                    // Pairs with the bind in ON_RESUME, which also requires commentView.
                    PostCommentManager.unbind()
                }

            }

            Lifecycle.Event.ON_DESTROY -> {
                keyBoarHelper?.destroy()
                NotificationCenter.getGlobalInstance().removeObserver(
                    this,
                    NotificationCenterConstForLive.gScrollCommentToVisible
                )
            }

            else -> {}
        }
    }

    override fun didReceivedNotification(
        id: Int,
        account: Int,
        vararg args: Any?
    ) {
        if (id == NotificationCenterConstForLive.gScrollCommentToVisible && args.size >= 2) {
            // Expects args[0] to be the comment id and args[1] its primary comment id, both Long;
            // any other type throws.
            scrollCommentToVisible(args[0] as Long, args[1] as Long)
        }
    }

    private fun scrollCommentToVisible(commentId: Long, primaryCommentId: Long) {
        val index = commentAdapter?.getPrimaryIndexByCommentId(primaryCommentId) ?: -1
        // Returns when the primary comment is not in the adapter.
        if (index < 0) return
        val targetView = commentRv?.layoutManager?.findViewByPosition(index)
        // findViewByPosition is null when the item is not laid out, so only items currently on
        // screen are scrolled to.
        if (targetView != null) {
            // For a reply, shift the scroll so the reply inside its primary comment comes into view
            val offset = if (commentId == primaryCommentId) {
                0
            } else {
                val replyView = (targetView as PrimaryCommentView).getReplyViewByCommentId(commentId)
                // For example, a reply whose bottom edge is 340px inside its primary view gives an
                // offset of -340.
                0 - (replyView?.bottom ?: 0)
            }
            if (commentScroller == null) {
                // Created once and reused; each request sets its target and offset again.
                commentScroller = CommentSmoothScroller(targetView.context)
            }
            commentScroller?.targetPosition = index
            commentScroller?.setOffset(offset)
            commentRv?.layoutManager?.startSmoothScroll(commentScroller)
        }
    }
}
