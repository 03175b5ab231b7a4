/*
 * Wraps a comment row and looks up its name and comment text views once, at construction.
 */
package com.mirato.tg.home.comment

import android.view.ViewGroup
import android.widget.TextView
import com.mirato.tg.home.R

class HomeCommentViewHolder(val commentView: ViewGroup) {
    val nameTv = commentView.findViewById<TextView>(R.id.tv_name)
    val commentTv = commentView.findViewById<TextView>(R.id.tv_comment)
}
