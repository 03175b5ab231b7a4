/*
 * Shows one post's comments as a full page: a container layout topped by a 44dp title bar with a
 * back button. A CommentFragment for the post is added into the container through the activity's
 * support FragmentManager. That add, and the matching remove in onFragmentDestroy, happen only
 * when the context is a FragmentActivity; otherwise the container stays empty.
 */
package com.mirato.tg.home.comment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentUtils
import com.mirato.tg.home.R
import com.zalsabex.loader.SkinManager
import com.vv51.base.data.PostEntity
import com.vv51.base.ui.titlebar.TitleBar
import com.vv51.base.util.ViewUtil
import org.telegram.messenger.LocaleController
import org.telegram.ui.ActionBar.BaseTgFragment

class PostCommentTgFragment(private val post: PostEntity) : BaseTgFragment() {

    private var rootView: ViewGroup? = null

    private var container: ViewGroup? = null

    private var commentFragment: CommentFragment? = null

    override fun onCreateView(context: Context): View? {
        val converView = LayoutInflater.from(context)
            .inflate(R.layout.fragment_container, null) as ViewGroup
        rootView = converView
        initView()
        return converView
    }

    private fun initView() {
        // Index 0 places the title bar before the container in the root's child order.
        rootView?.addView(getTitleBar(), 0)

        container = rootView?.findViewById(R.id.container)
        commentFragment = CommentFragment(post)
        // Runs before the add transaction; the assertion on container requires the inflated layout
        // to contain R.id.container.
        FragmentUtils.setContainer(commentFragment!!, container!!)
        if (context is FragmentActivity) {
            (context as FragmentActivity).supportFragmentManager.beginTransaction()
                .add(R.id.container, commentFragment!!)
                .commit()
        }
    }

    private fun getTitleBar(): TitleBar {
        val titleBar = TitleBar(context)
        titleBar.setTitle(LocaleController.getString(R.string.home_comments_title)) {
            // The back icon follows the skin's night mode only at creation time, and tapping it
            // finishes this page.
            setStartImageRes(if (SkinManager.getInstance().isNightMode) TitleBar.RETURN_ICON_NIGHT else TitleBar.RETURN_ICON)
            setTitleGravityStart()
            setStartViewClickListener {
                finishFragment()
            }
        }
        val height = ViewUtil.dip2px(context, 44f)
        titleBar.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            height
        )
        return titleBar
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        // Pairs with the add in initView under the same check; the assertion relies on initView
        // having created the fragment.
        if (context is FragmentActivity) {
            (context as FragmentActivity).supportFragmentManager.beginTransaction()
                .remove(commentFragment!!)
                .commit()
        }
    }
}
