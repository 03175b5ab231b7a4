/*
 * Adapter for the replies under one parent comment, each drawn by a CommonCommentView that gets
 * the shared listener. bindData adopts the parent's replyList object itself as the backing list,
 * so later adds here also change that comment's replyList. Until bindData runs the list is null,
 * the item count is 0 and the add and update calls do nothing.
 */
package com.mirato.tg.home.comment

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.obleria.base.model.CommentEntity

class CommentReplyAdapter(private val context: Context, private val commentListener: IPostCommentListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var replyList:ArrayList<CommentEntity>? = null

    private var parentCommentId: Long = 0

    fun bindData(objectId: Long,commentEntity:CommentEntity) {
        this.parentCommentId = commentEntity.commentId
        // The reply list must be an ArrayList at runtime, or this cast throws. The same object is
        // kept, not copied.
        this.replyList = commentEntity.replyList as ArrayList<CommentEntity>
        notifyDataSetChanged()
    }

    fun addReply(list: List<CommentEntity>) {
       this.replyList?.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Appends at the end and refreshes every row.
     */
    fun addReply(reply:CommentEntity){
        this.replyList?.add(reply)
        notifyDataSetChanged()
    }

    /**
     * Redraws the row whose reply equals the given one; the changed data must already be in that
     * object.
     */
    fun updateReply(reply:CommentEntity){
        if (this.replyList.isNullOrEmpty()){
            return
        }
        val index = this.replyList?.indexOf(reply)?:-1
        if (index != -1){
            notifyItemChanged(index )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = CommonCommentView(context)
        return CommentReplyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return replyList?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as CommentReplyViewHolder
        val comment = replyList?.get(position)
        comment?.run {
            // The reply's own id goes in as objectId and the parent id second. CommonCommentView
            // shows the large avatar only when these two match.
            holder.view.bindData(this.commentId,this@CommentReplyAdapter.parentCommentId,this,commentListener)
        }

    }

    /**
     * Same linear scan as the primary adapter, returning -1 before bindData or when no id matches.
     */
    fun getReplyIndexByCommentId(commentId:Long):Int{
        if (replyList == null){
            return -1
        }
        val count = replyList!!.size
        for (i in 0 until count){
            if (commentId == replyList!![i].commentId){
                return i
            }
        }
        return -1
    }

    inner class CommentReplyViewHolder(val view: CommonCommentView) : RecyclerView.ViewHolder(view)
}
