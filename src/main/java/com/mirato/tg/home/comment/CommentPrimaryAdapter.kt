/*
 * Recycler adapter for the top-level comments of one post, each drawn by a PrimaryCommentView
 * bound with the post and its comment. The backing list only grows, by appending pages or
 * inserting one comment at the top. setPost must run before binding, because rows are left unbound
 * while the post is null.
 */
package com.mirato.tg.home.comment

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.obleria.base.model.CommentEntity
import com.vv51.base.data.PostEntity

class CommentPrimaryAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var post: PostEntity? = null

    private val commentList = ArrayList<CommentEntity>()

    fun setPost(post: PostEntity?) {
        this.post = post
    }

    fun addData(list: List<CommentEntity>) {
        commentList.addAll(list)
        notifyDataSetChanged()
    }

    fun addDataAtTop(comment:CommentEntity){
        commentList.add(0,comment)
        notifyItemInserted(0)
    }

    /**
     * Only redraws a row already in the list, found by CommentEntity equality. The new contents
     * must already be in that object, as nothing is replaced here. Comments not found are ignored.
     */
    fun updateData(comment:CommentEntity){
        val index = commentList.indexOf(comment)
        if (index != -1){
            notifyItemChanged(index)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = PrimaryCommentView(context)
        return CommentViewHolder(view)
    }

    override fun getItemCount(): Int {
        return commentList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as CommentViewHolder
        val comment = commentList[position]
        // With no post set, a recycled view keeps whatever it showed before.
        post?.let { holder.view.bindData(it,comment) }
    }

    /**
     * Linear scan by commentId where the first match wins and -1 means absent; for ids [5, 9],
     * asking for 9 returns 1.
     */
    fun getPrimaryIndexByCommentId(commentId:Long):Int{
        val count = commentList.size
        for (i in 0 until count){
            if (commentId == commentList[i].commentId){
                return i
            }
        }
        return -1
    }

    inner class CommentViewHolder(val view: PrimaryCommentView) : RecyclerView.ViewHolder(view)
}
