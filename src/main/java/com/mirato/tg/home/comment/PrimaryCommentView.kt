/*
 * Shows one top-level comment with its replies below it, plus a "more replies" link that fetches
 * further pages of replies from the server. bindData must run first: it stores the post and
 * comment, fills the header view and the reply adapter, and sets what is visible from the
 * comment's counts. The shared listener updates the adapter while a reply is being posted, and on
 * success it raises the reply count and the post's comment count and broadcasts the new total.
 * requestReply loads the next page from the comment's reply cursor, and its job is cancelled when
 * the view leaves the window.
 */
package com.mirato.tg.home.comment

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obleria.base.model.CommentEntity
import com.mirato.tg.home.R
import com.mirato.tg.home.comment.data.CommentType
import com.mirato.tg.home.data.PostApi
import com.mirato.tg.live.d.http.HttpApiFactory
import com.mirato.tg.live.d.http.getHttpResult
import com.mirato.tg.live.d.http.onSuccess
import com.vv51.base.data.PostEntity
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.telegram.messenger.LocaleController
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.NotificationCenterConstForLive

class PrimaryCommentView constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) :
    LinearLayout(context, attributeSet) {
    private var comment: CommentEntity? = null

    private var commentView: CommonCommentView? = null
    private var replyRv: RecyclerView? = null
    private var moreReplyLl: LinearLayout? = null
    private var moreReplyTv: TextView? = null

    private var replyAdapter: CommentReplyAdapter? = null

    private var post: PostEntity? = null

    /**
     * Holds the running page request, so a second tap on the link is ignored while one is still in
     * flight.
     */
    private var job: Job? = null
    private val commentType = CommentType.REPLY.value
    /**
     * Page size requested from the server on each tap of the more-replies link.
     */
    private val viewNumber = 9
    /**
     * Shared by the header view and the reply adapter, so a reply posted from either place lands
     * in this comment's reply list.
     */
    private val commentListener = object : IPostCommentListener {
        override fun onPost(comment: CommentEntity) {
            replyAdapter?.addReply(comment)
        }

        override fun onSuccess(comment: CommentEntity) {
            replyAdapter?.updateReply(comment)
            updateMoreReply(true)
            // Uses the post's stored count plus one, so a post with 4 comments is saved and
            // broadcast with 5.
            updateCommentCount((post?.commentCount ?: 0L) + 1)
        }

        override fun onFailure(comment: CommentEntity) {
            replyAdapter?.updateReply(comment)
            updateMoreReply(true)
        }
    }

    private val postApi by lazy {
        HttpApiFactory.create(PostApi::class.java)
    }

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        orientation = VERTICAL
        val view = inflate(context, R.layout.view_comment_primary, this)
        initView(view)
    }

    private fun initView(view: View) {
        commentView = view.findViewById(R.id.commentView)
        replyRv = view.findViewById(R.id.rv_comment_reply)
        moreReplyLl = view.findViewById(R.id.ll_more_reply)
        moreReplyTv = view.findViewById(R.id.tv_more_reply)
        moreReplyTv?.setOnClickListener {
            requestReply()
        }

        replyAdapter = CommentReplyAdapter(view.context, commentListener)
        replyRv?.layoutManager = LinearLayoutManager(view.context)
        replyRv?.adapter = replyAdapter
    }

    private fun requestReply() {
        if (job?.isActive == true) return
        // Runs on the main dispatcher, so the adapter and view updates in onSuccess happen on the
        // UI thread.
        job = MainScope().launch {
            getHttpResult {
                postApi.getCommentList(
                    comment?.commentId ?: 0,
                    commentType,
                    comment?.replyCursor ?: "",
                    viewNumber
                )
            }.onSuccess { res ->
                if (res?.commentList != null && res.commentList?.isNotEmpty() == true) {
                    val list = res.commentList as ArrayList<CommentEntity>
                    replyAdapter?.addReply(list)
                    // The last item's cursor becomes the starting point of the next page request.
                    comment?.replyCursor = list[list.size - 1].cursor
                    updateMoreReply()
                }
            }
        }
    }

    private fun updateMoreReply(isPost: Boolean = false) {
        comment?.let {
            if (isPost) {
                it.replyCount += 1
            }
            // Hidden replies are the total count minus the entries in replyList. For example, a
            // count of 12 with 9 entries shows the link for 3 more, and 12 with 12 hides it.
            val count = it.replyCount - (it.replyList?.size ?: 0)
            if (count > 0) {
                moreReplyTv?.text =
                    LocaleController.formatString(R.string.home_more_reply_other, count.toInt())
                moreReplyLl?.visibility = VISIBLE
            } else {
                moreReplyLl?.visibility = GONE
            }
            // The list is hidden when the comment has no reply entries, so an empty RecyclerView
            // takes no space.
            if (it.replyList.isNullOrEmpty()) {
                replyRv?.visibility = GONE
            } else {
                replyRv?.visibility = VISIBLE
            }
        }
    }

    private fun updateCommentCount(commentCount: Long) {
        post?.commentCount = commentCount
        // Tells other listeners the post's new comment total, keyed by the post id, or 0 when no
        // post is bound.
        NotificationCenter.getGlobalInstance().postNotificationName(
            NotificationCenterConstForLive.gCommentStateChange,
            post?.insPostId ?: 0L, commentCount
        )
    }

    fun bindData(post: PostEntity, comment: CommentEntity) {
        this.post = post
        this.comment = comment

        commentView?.bindData(comment.commentId, comment.commentId, comment, commentListener)

        // Gives the adapter and the count logic a non-null list to work on.
        if (comment.replyList == null) {
            comment.replyList = arrayListOf()
        }
        replyAdapter?.bindData(post.insPostId, comment)
        updateMoreReply()
    }

    /**
     * Returns null when the reply isn't in the adapter or its row isn't currently laid out.
     */
    fun getReplyViewByCommentId(commentId: Long): View? {
        val position = replyAdapter?.getReplyIndexByCommentId(commentId) ?: -1
        return if (position >= 0) {
            replyRv?.layoutManager?.findViewByPosition(position)
        } else {
            null
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops an in-flight page request from updating this view after it is detached.
        job?.cancel()
    }
}
