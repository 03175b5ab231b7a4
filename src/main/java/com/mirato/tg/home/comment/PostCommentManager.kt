/*
 * Keeps a single process-wide binding to one PostCommentView, held weakly, together with the post
 * id and listener it was bound with. replyComment retargets that view at a comment, and
 * replyComplete restores the bound values, so bindPostView must run first. After unbind, or once
 * the view is collected, both reply calls do nothing.
 */
package com.mirato.tg.home.comment

import android.view.View
import com.mirato.tg.home.R
import java.lang.ref.WeakReference
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.LocaleController

object PostCommentManager {

    /**
     * Weak, so this singleton does not keep the view alive.
     */
    private var commentViewReference: WeakReference<PostCommentView>? = null

    private var postCommentListener: IPostCommentListener? = null

    private var postId = 0L

    /**
     * 每个comment view没有时一条post
     * 需要为comment view设置postId
     * 可以为comment view添加listener
     */
    fun bindPostView(commentView: PostCommentView, postId: Long, listener: IPostCommentListener?) {
        commentViewReference = WeakReference(commentView)
        PostCommentManager.postId = postId
        commentView.objectId = postId
        postCommentListener = listener
        commentView.commentListener = listener
    }

    fun unbind() {
        commentViewReference = null
        postId = 0
        postCommentListener = null
    }

    fun replyComment(objectId: Long, parentCommentId: Long, replyName: String, listener: IPostCommentListener?) {
        val commentView = commentViewReference?.get()
        commentView?.replyRl?.visibility = View.VISIBLE
        commentView?.objectId = objectId
        commentView?.parentCommentId = parentCommentId
        commentView?.replyNameTv?.text = LocaleController.formatString(R.string.home_reply_to, replyName)
        val topHash = "@${replyName}" + " "
        commentView?.commentEt?.setText(topHash)
        commentView?.commentEt?.setSelection(commentView.commentEt?.text?.length ?: 0)
        commentView?.commentListener = listener
        commentView?.commentEt?.requestFocus()
        AndroidUtilities.showKeyboard(commentView?.commentEt)
    }

    /**
     * Undoes replyComment: it points back at the bound post with parent 0, clears the text and
     * header, and restores the listener saved at bind time.
     */
    fun replyComplete() {
        val commentView = commentViewReference?.get()
        commentView?.replyRl?.visibility = View.GONE
        commentView?.objectId = postId
        commentView?.parentCommentId = 0L
        commentView?.replyNameTv?.text = ""
        commentView?.commentEt?.setText("")
        commentView?.commentListener = postCommentListener
    }
}
