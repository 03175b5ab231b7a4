/*
 * Shows the praise list for one post by inflating a shared list layout and handing the list work
 * to a PostPraiseElement.
 */
package com.mirato.tg.home.page

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import com.mirato.tg.home.R
import com.mirato.tg.home.page.element.PostPraiseElement

import org.telegram.ui.ActionBar.BaseTgFragment

class PostPraiseFragment (private val postId: Long, private val isShowSign : Boolean) : BaseTgFragment() {

    override fun onCreateView(context: Context): View {
        val rootView = LayoutInflater.from(context).inflate(R.layout.fragment_common_list, null)

        // The element gets the post id, the sign flag, this fragment and the inflated root.
        addUiElement(PostPraiseElement(postId, isShowSign, this, rootView))

        return rootView
    }


}
