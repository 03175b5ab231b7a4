/*
 * Dialog body that embeds a CommentFragment for one post. initView does nothing when the post is
 * null. Otherwise it builds the fragment with skin enabled, hands it the fl_container view through
 * FragmentUtils.setContainer, and adds it to the activity's support fragment manager under
 * R.id.container. onDestroy removes the same fragment. Both transactions run only when the
 * dialog's activity is a FragmentActivity.
 */
package com.mirato.tg.home.comment

import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentUtils

import com.mirato.tg.home.R
import com.vv51.base.data.PostEntity
import com.vv51.base.dialog.view.BaseDialogView

class HalfScreenCommentView(private val post: PostEntity?) : BaseDialogView() {
    private var containerView: ViewGroup? = null

    private var commentFragment: CommentFragment? = null

    override fun getLayout(): Int = R.layout.dialog_comment_half_screen

    override fun initView(rootView: View) {
        if (post == null){
            return
        }
        rootView.findViewById<ViewGroup>(R.id.ll_root)
        this.containerView = rootView.findViewById(R.id.fl_container)
        commentFragment = CommentFragment(post,true)
        // Both assertions hold here, since the fragment was just created and fl_container must be
        // present in dialog_comment_half_screen.
        FragmentUtils.setContainer(commentFragment!!, containerView!!)
        (mActivity as? FragmentActivity)?.let { activity ->
            val manager = activity.supportFragmentManager
            // commit runs the add later on the main thread rather than at once. A host that is not
            // a FragmentActivity gets no fragment.
            manager.beginTransaction()
                .add(R.id.container, commentFragment!!)
                .commit()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Nothing was added when the view was created without a post
        val fragment = commentFragment ?: return
        (mActivity as? FragmentActivity)?.let { activity ->
            val manager = activity.supportFragmentManager
            // The fragment is removed from the same activity's manager that added it.
            manager.beginTransaction()
                .remove(fragment)
                .commit()
        }
    }
}
