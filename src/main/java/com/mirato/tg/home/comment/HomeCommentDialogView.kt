/*
 * Shows a dialog that hosts a PostCommentView for one object and an optional parent comment,
 * focusing its input and raising the keyboard each time it resumes. A KeyBoardListenerHelper
 * watches the keyboard. When the keyboard hides, the dialog's cancel callback fires. When it
 * shows, the view's bottom margin is set to the keyboard height, but only if the view would
 * otherwise extend below the visible frame. The helper is created in initView and destroyed in
 * onDestroy.
 */
package com.mirato.tg.home.comment

import android.graphics.Rect
import android.view.View
import android.widget.RelativeLayout
import com.mirato.tg.home.R
import com.vv51.base.dialog.view.BaseDialogView
import com.vv51.base.util.KeyBoardListenerHelper
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.NotificationCenterConstForLive

class HomeCommentDialogView(valueObjectId: Long = 0L,
                            valueParentCommentId: Long = 0L,
                            private val commentListener: IPostCommentListener) : BaseDialogView() {

    private var postCommentView: PostCommentView? = null
    private var keyBoarHelper: KeyBoardListenerHelper? = null

    /**
     * Both ids default to 0L and are copied onto the comment view in initView, so they take effect
     * only through the constructor.
     */
    private val objectId = valueObjectId

    private val parentCommentId = valueParentCommentId

    override fun getLayout(): Int {
        return R.layout.dialog_post_comment_home
    }

    override fun initView(view: View) {
        postCommentView = view.findViewById(R.id.rl_post_comment)
        postCommentView?.objectId = objectId
        postCommentView?.parentCommentId = parentCommentId
        postCommentView?.commentListener = commentListener
        keyBoarHelper = KeyBoardListenerHelper(mActivity)
        keyBoarHelper?.setOnKeyBoardChangeListener { showing, keyboardSize ->
            if (!showing) {
                getMOnClickListener()?.onCancel()
            } else {
                // The cast requires the comment view's parent to be a RelativeLayout.
                val layoutParams = postCommentView?.layoutParams as RelativeLayout.LayoutParams
                // Only lift the input above the keyboard when it is actually covered
                if (keyboardSize >=0 && isCommentViewInBottom()) {
                    layoutParams.bottomMargin = keyboardSize
                }

                postCommentView?.layoutParams = layoutParams
            }
        }
    }

    private fun isCommentViewInBottom(): Boolean {
        val location = IntArray(2)
        postCommentView?.getLocationOnScreen(location)
        val rect = Rect()
        mActivity.window.decorView.getWindowVisibleDisplayFrame(rect)
        // Compares the view's bottom edge in screen coordinates with the visible frame's bottom; a
        // top of 1500 plus a height of 200 gives 1700, which against a frame bottom of 1200 counts
        // as covered. A missing view counts as zero height.
        return location[1] + (postCommentView?.height ?:0) > rect.bottom
    }

    override fun onResume() {
        super.onResume()
        postCommentView?.let {
            it.commentEt?.requestFocus()
        }
        showKeyBoard() }

    private fun showKeyBoard() {
        postCommentView?.commentEt?.let {
            // Posting defers the keyboard until after the current layout pass, then sends
            // gScrollPostToVisible carrying objectId.
            it.post{
                AndroidUtilities.showKeyboard(postCommentView?.commentEt)
                NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenterConstForLive.gScrollPostToVisible, objectId)
            }
        }
    }

    override fun onDestroy() {
        // Releases the keyboard helper created in initView.
        keyBoarHelper?.destroy()
        super.onDestroy()
    }
}
