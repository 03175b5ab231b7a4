/*
 * Shows the comment list for one post inside a fragment. The post given to the constructor is
 * saved into the arguments bundle when the fragment is built. It is read back in onCreateView, and
 * the field is kept when the arguments hold no PostEntity. It then reaches a CommentElement
 * through a map keyed "post". The element is registered with the base fragment and a
 * CommentLoadIntent(true) is dispatched, so loading starts as soon as the view exists.
 */
package com.mirato.tg.home.comment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.viewmodel.CreationExtras

import com.alibaba.android.arouter.facade.annotation.Route
import com.mirato.tg.home.R
import com.mirato.tg.home.comment.element.CommentElement
import com.mirato.tg.home.comment.element.CommentLoadIntent
import com.vv51.base.data.PostEntity
import com.vv51.base.mvi.BaseFragment

@Route(path = "/home/comment")
class CommentFragment(
    var post: PostEntity = PostEntity(),
    var skinEnable: Boolean = true,
) : BaseFragment() {

    init {
        // The post rides in the arguments, so the fragment that the system makes again after a
        // rotation or a restart shows the same post.
        arguments = Bundle().apply { putSerializable("post", post) }
    }

    private var rootView: View? = null

    private var commentElement: CommentElement? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Arguments win over the field; when they are missing or hold something else, the
        // constructor value stays.
        post = arguments?.getSerializable("post") as? PostEntity ?: post
        rootView = inflater.inflate(R.layout.fragment_comment_list, container, false)
        initView()
        return rootView
    }

    override fun isSkinEnable(): Boolean {
        return skinEnable
    }

    private fun initView() {
        val dataMap = mapOf(
            "post" to post
        )
        // rootView is assigned in onCreateView just before initView runs, so the non-null
        // assertion holds only for calls made from there.
        val commentEle = CommentElement(this, rootView!!, dataMap).apply {
            commentElement = this
        }
        addUiElement(commentEle)
        // The intent is dispatched after addUiElement, so the element is already registered when
        // the intent is sent.
        dispatchUiIntent(CommentLoadIntent(true))
    }

    override val defaultViewModelCreationExtras: CreationExtras
        get() = super.defaultViewModelCreationExtras

}
