/*
 * Draws one comment row with an avatar, name, time, text and a reply action. bindData stores the
 * ids, comment and listener that the click handlers read later, then sizes the avatar and fills
 * the texts. The reply action's label, colour and enabled flag follow the comment's state. A tap
 * on the avatar opens the commenter's person space unless clickIntercept stops it. A tap on reply
 * opens the input through PostCommentManager and posts gScrollCommentToVisible. Clicks before
 * bindData use ids of 0 and a null comment.
 */
package com.mirato.tg.home.comment

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView

import com.obleria.base.model.CommentEntity
import com.obleria.base.model.CommentState
import com.mirato.tg.home.clickIntercept
import com.mirato.tg.home.getToPersonSpace
import com.mirato.tg.home.R
import com.mirato.tg.home.common.TimeUtil
import com.vv51.base.util.ViewUtil
import com.vv51.imageloader.ImageContentView
import com.vv51.imageloader.ImageRequestUtil
import com.vv51.imageloader.PictureSizeFormatUtil

import org.telegram.messenger.LocaleController
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.NotificationCenterConstForLive
import org.telegram.ui.LaunchActivity

class CommonCommentView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    private var headIv: ImageContentView? = null

    private var nameTv: TextView? = null

    private var timeTv: TextView? = null

    private var contentTv: TextView? = null

    private var replyTv: TextView? = null

    private var objectId: Long = 0

    private var parentCommentId: Long = 0

    private var comment:CommentEntity? = null

    private var commentListener:IPostCommentListener? = null

    /**
     * Converted to pixels once, at construction.
     */
    private val headBigSize = ViewUtil.dip2px(context, 31f)

    private val headSmallSize = ViewUtil.dip2px(context, 23f)

    init {
        val view = inflate(context, R.layout.view_comment_common, this)
        headIv = view.findViewById<ImageContentView?>(R.id.iv_head)?.apply {
            setOnClickListener {
                // A true result from clickIntercept ends the click here. The context must be a
                // LaunchActivity or the cast throws, and a missing comment sends user id 0.
                if (it.clickIntercept(false)) return@setOnClickListener
                (context as LaunchActivity).getToPersonSpace(comment?.userId ?: 0)
            }
        }
        nameTv = view.findViewById(R.id.tv_name)
        timeTv = view.findViewById(R.id.tv_time)
        contentTv = view.findViewById(R.id.tv_content)
        replyTv = view.findViewById<TextView?>(R.id.tv_reply)?.apply {
            setOnClickListener {
                // The input opens first, then a global notification goes out carrying objectId and
                // parentCommentId as its arguments.
                showCommentInput()
                NotificationCenter.getGlobalInstance().postNotificationName(
                    NotificationCenterConstForLive.gScrollCommentToVisible,
                    objectId,
                    parentCommentId
                )
            }
        }
    }

    private fun showCommentInput() {
        val userName = comment?.userInfo?.uname ?: ""
        // The user name, empty when the comment or its user info is missing, goes with the ids and
        // listener from the last bindData.
        PostCommentManager.replyComment(objectId, parentCommentId, userName,commentListener)

    }

    fun bindData(objectId: Long, parentCommentId: Long, comment: CommentEntity, commentListener:IPostCommentListener?) {
        this.objectId = objectId
        this.parentCommentId = parentCommentId
        this.comment = comment
        this.commentListener = commentListener
        // setHeadSize reads the two ids assigned just above, so it must run after them.
        setHeadSize()
        // A missing photo URL is passed as an empty string.
        ImageRequestUtil.setNetworkImageResources(headIv, comment.userInfo?.photo1 ?: "", PictureSizeFormatUtil.PictureResolution.SMALL_IMG)
        nameTv?.text = comment.userInfo?.uname ?: ""
        timeTv?.text = TimeUtil.formatCommentTime(comment.createTime)
        contentTv?.text = comment.content

        // Only Posting and Failure disable the reply action, and Failure also turns it red. Any
        // other state leaves the label, colour and enabled flag that this recycled view showed
        // before.
        when(comment.state){
            CommentState.Normal ->{
                replyTv?.text = LocaleController.getString(R.string.home_reply)
                replyTv?.setTextColor(context.resources.getColor(R.color.color_8E8E8E))
                replyTv?.isEnabled = true
            }
            CommentState.Posting ->{
                replyTv?.text = LocaleController.getString(R.string.home_posting)
                replyTv?.setTextColor(context.resources.getColor(R.color.color_8E8E8E))
                replyTv?.isEnabled = false
            }
            CommentState.Failure ->{
                replyTv?.text = LocaleController.getString(R.string.home_tap_reply)
                replyTv?.setTextColor(context.resources.getColor(R.color.color_FF0034))
                replyTv?.isEnabled = false
            }
            else ->{

            }
        }

    }

    private fun setHeadSize() {
        // The 31dp size applies only when the item is its own parent. For replies bound by
        // CommentReplyAdapter the ids differ, so they get 23dp.
        val size = if (objectId == parentCommentId) headBigSize else headSmallSize
        val layoutParams = headIv?.layoutParams
        // The params are changed in place without setLayoutParams, so the new size is applied on
        // the next layout pass.
        layoutParams?.width = size
        layoutParams?.height = size
    }

}
