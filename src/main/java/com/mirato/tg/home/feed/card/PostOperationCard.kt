/*
 * Shows a feed card with a post's like and comment counts, author name, caption and time, and lets
 * the user like the post, open its comments or write a quick comment. onBindData fills the views
 * from the bound post and registers for global like and comment notifications; onViewRecycled
 * removes those observers, the pending prompt and any running like request. Quick comments go
 * through commentListener: onPost adds a pending gray row, onSuccess recolors it and raises the
 * count, and onFailure removes it. commentDataList and commentViewList are kept in the same order,
 * so an entity's index in one finds its view in the other. When the card is activated on the home
 * feed, a comment prompt appears after a delay unless it is already visible.
 */
package com.mirato.tg.home.feed.card

import android.content.Context
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.obleria.base.manage.LoginManager
import com.obleria.base.model.CommentEntity
import com.mirato.tg.home.R
import com.mirato.tg.home.clickIntercept
import com.mirato.tg.home.getToPersonSpace
import com.mirato.tg.home.handleException
import com.mirato.tg.home.setSkinEnable
import com.mirato.tg.home.comment.CommentInputDialogStyle
import com.mirato.tg.home.comment.HomeCommentDialogView
import com.mirato.tg.home.comment.HomeCommentViewHolder
import com.mirato.tg.home.comment.IPostCommentListener
import com.mirato.tg.home.comment.PostCommentTgFragment
import com.mirato.tg.home.common.TimeUtil
import com.mirato.tg.home.data.PostApi
import com.mirato.tg.home.feed.autoplay.IDetectableView
import com.mirato.tg.home.page.PostPraiseFragment
import com.mirato.tg.home.page.element.LikeRequest
import com.mirato.tg.home.page.element.LikeState
import com.mirato.tg.live.d.http.HttpApiFactory
import com.mirato.tg.live.d.http.getHttpResult
import com.mirato.tg.live.d.http.onError
import com.mirato.tg.live.d.http.onSuccess
import com.zalsabex.loader.SkinManager
import com.zalsabex.util.SkinResourceUtil
import com.vv51.base.ApplicationHolder
import com.vv51.base.data.ElementData
import com.vv51.base.data.PageType
import com.vv51.base.dialog.DialogFactory
import com.vv51.base.ui.ExpandableTextViewEx
import com.vv51.imageloader.ImageContentView
import com.vv51.imageloader.ImageRequestUtil
import com.vv51.imageloader.PictureSizeFormatUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.telegram.messenger.LocaleController
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.NotificationCenterConstForLive.gCommentStateChange
import org.telegram.messenger.NotificationCenterConstForLive.gLikeStateChange
import org.telegram.ui.LaunchActivity

//点赞、评论、描述卡片
class PostOperationCard(context: Context, attrs: AttributeSet) :
    BaseCardView(
        context,
        attrs
    ), NotificationCenter.NotificationCenterDelegate, IDetectableView {
    private var likeIv: ImageView? = null
    private var commentIv: ImageView? = null
    private var timeTv: TextView? = null
    private var likeCountTv: TextView? = null
    private var commentCountTv: TextView? = null
    private var nameTv: TextView? = null
    private var describeTv: ExpandableTextViewEx? = null
    private var commentTipView: View? = null
    private var commentContainerLl:LinearLayout? = null
    private var commentUserIv:ImageContentView ? = null
    private var addCommentView: View? = null
    private var job: Job? = null
    /**
     * Holds comments posted from this card in insertion order; its indexes match commentViewList,
     * so both lists must always be added to and removed from together.
     */
    private val commentDataList = mutableListOf<CommentEntity>()
    private val commentViewList = mutableListOf<HomeCommentViewHolder>()
    /**
     * Delay in milliseconds (5 s) between activate and showing the comment prompt.
     */
    private val commentDelayTime = 5000L
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * card.
     */
    private val handler = Handler()
    /**
     * Created on the first like or unlike request.
     */
    private val postApi by lazy { HttpApiFactory.create(PostApi::class.java) }
    // Shows the comment prompt with the current user's avatar
    private val commentRunnable = Runnable {
        commentTipView?.isVisible = true
        val userInfo = LoginManager.getUserInfo()
        val avatar = userInfo?.photo1?:""
        ImageRequestUtil.setNetworkImageResources(commentUserIv, avatar, PictureSizeFormatUtil.PictureResolution.SMALL_IMG)
    }

    /**
     * Inflates the layout into this card and wires its clicks; the comment icon and the comment
     * count both open the full comment page, while the like count opens the list of likers.
     */
    override fun onCreateView() {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.view_post_operation_card, this, true)
        likeIv = itemView.findViewById(R.id.iv_like)
        likeIv?.setOnClickListener { clickLike() }
        commentIv = itemView.findViewById(R.id.iv_comment)
        commentIv?.setOnClickListener {goToComment() }
        commentCountTv = itemView.findViewById(R.id.tv_comment_count)
        commentCountTv?.setOnClickListener{goToComment() }
        likeCountTv = itemView.findViewById(R.id.tv_like_count)
        likeCountTv!!.setOnClickListener {
            if (this@PostOperationCard.clickIntercept()) return@setOnClickListener
            var currentActivity = ApplicationHolder.getCurrentActivity() as LaunchActivity
            currentActivity.presentFragment(PostPraiseFragment(post!!.insPostId, post!!.initLikeCount>0))
        }
        nameTv = itemView.findViewById(R.id.tv_name)
        describeTv = itemView.findViewById(R.id.tv_des)
        commentTipView = itemView.findViewById(R.id.rl_comment_tip)
        commentContainerLl = itemView.findViewById(R.id.ll_comment_container)
        commentUserIv = itemView.findViewById(R.id.iv_user_comment)
        addCommentView = itemView.findViewById(R.id.ll_add_comment)
        // Opens a bottom input dialog on the card rather than the full comment page.
        addCommentView?.setOnClickListener {
            if (this@PostOperationCard.clickIntercept()) return@setOnClickListener
            showCommentInput()
        }
        timeTv = itemView.findViewById(R.id.tv_time)
    }

    private fun goToComment(){
        if (this@PostOperationCard.clickIntercept()) return
        // Does nothing when no post is bound.
        post?.let { presentFragment(PostCommentTgFragment(it)) }
    }

    private fun showCommentInput(){
        DialogFactory.showBottomDialog(context as FragmentActivity,null,HomeCommentDialogView(post?.insPostId?:0L,0L,commentListener), CommentInputDialogStyle(53))
    }

    /**
     * Input dialog callbacks: the comment shows at once in gray, turns to the normal color on
     * success and is removed on failure.
     */
    private val commentListener = object : IPostCommentListener{
        override fun onPost(comment: CommentEntity) {
            addComment(comment)
        }

        override fun onSuccess(comment: CommentEntity) {
            updateComment(comment)
            // Counts up from the post's stored value, e.g. 4 becomes 5, which setCommentCount
            // writes back to the post.
            setCommentCount((post?.commentCount ?: 0L) + 1)
        }

        override fun onFailure(comment: CommentEntity) {
            removeComment(comment)
        }

    }

    private fun addComment(entity: CommentEntity){
        // Ignores an entity that is already shown, matched by equality through indexOf, so a
        // repeated onPost adds no second row.
        if (commentDataList.indexOf(entity) != -1) return
        commentDataList.add(entity)
        val commentView = LayoutInflater.from(context).inflate(R.layout.view_post_comment_home,this,false) as ViewGroup
        val viewHolder = HomeCommentViewHolder(commentView)
        viewHolder.nameTv?.setOnClickListener {
            if (clickIntercept(false)) return@setOnClickListener
            val launchActivity = context as LaunchActivity
            // Opens the logged-in user's space because the row always shows that user's name; with
            // no user it passes id 0.
            launchActivity.getToPersonSpace(LoginManager.getUserInfo()?.userId?:0)
        }
        viewHolder.nameTv?.text = LoginManager.getUserInfo()?.uname.toString()
        viewHolder.commentTv?.text = entity.content
        // Gray marks the comment as pending until updateComment sets the normal color.
        viewHolder.nameTv?.setTextColor(context.resources.getColor(R.color.color_6C6C6C))
        viewHolder.commentTv?.setTextColor(context.resources.getColor(R.color.color_6C6C6C))
        commentViewList.add(viewHolder)
        commentContainerLl?.addView(commentView)
        if (commentContainerLl?.visibility != View.VISIBLE){
            commentContainerLl?.visibility = View.VISIBLE
        }
    }
    /**
     * Finds the view at the entity's index in commentDataList, which depends on both lists being
     * in the same order, then picks the night or day color from the skin mode.
     */
    private fun updateComment(entity: CommentEntity){
        val index = commentDataList.indexOf(entity)
        if (index == -1) return
        val viewHolder = commentViewList[index]
        if (SkinManager.getInstance().isNightMode) {
            viewHolder.nameTv?.setTextColor(context.resources.getColor(R.color.color_262626_night))
            viewHolder.commentTv?.setTextColor(context.resources.getColor(R.color.color_262626_night))
        } else {
            viewHolder.nameTv?.setTextColor(context.resources.getColor(R.color.color_262626))
            viewHolder.commentTv?.setTextColor(context.resources.getColor(R.color.color_262626))
        }
    }

    /**
     * Removes from both lists at the same index so they stay aligned; the container is hidden when
     * it has no rows left, even if the entity was not found.
     */
    private fun removeComment(entity: CommentEntity){
        val index = commentDataList.indexOf(entity)
        if (index != -1) {
            commentDataList.remove(entity)
            val viewHolder = commentViewList[index]
            commentViewList.remove(viewHolder)
            commentContainerLl?.removeView(viewHolder.commentView)
        }
        if (commentContainerLl?.childCount == 0){
            commentContainerLl?.visibility = View.GONE
        }


    }

    /**
     * Sends an unlike when the post is liked and a like otherwise. The state and count are
     * captured before the request and the new values are computed from them, e.g. liked with 10
     * becomes unliked with 9. Cancelling the previous job means a newer tap stops the older
     * request before its result is applied.
     */
    private fun clickLike() {
        if (clickIntercept()) return
        // With no post bound, the post is treated as unliked with 0 likes, and the request uses
        // post id 0.
        val orgLike = post?.likeOrNot ?: LikeState.UNLIKE.likeOrNot
        val orgCount = post?.likeCount ?: 0L
        job?.cancel()
        job = MainScope().launch {
            val httpResult = getHttpResult {
                val request = LikeRequest(post?.insPostId ?: 0, 1)
                if (orgLike == LikeState.LIKE.likeOrNot)
                    postApi.cancelLikes(request)
                else
                    postApi.giveLike(request)
            }
            httpResult.onSuccess {
                if (orgLike == LikeState.LIKE.likeOrNot)
                    setLikeState(LikeState.UNLIKE.likeOrNot, orgCount - 1)
                else
                    setLikeState(LikeState.LIKE.likeOrNot, orgCount + 1)
            }.onError {
                // The shown state is left as it was, because it changes only on success.
                it.handleException()
            }
        }
    }

    /**
     * Writes the state and count to the bound post before updating the views, so the next tap
     * starts from these values. A liked post gets a fixed icon with skinning off, and an unliked
     * one gets a skin-aware drawable.
     */
    fun setLikeState(likeState: Int, likeCount: Long) {
        post?.likeOrNot = likeState
        post?.likeCount = likeCount
        if (likeState == LikeState.LIKE.likeOrNot) {
            likeIv?.setImageResource(R.mipmap.ui_home_icon_like_sel)
        } else {
            likeIv?.setImageDrawable(SkinResourceUtil.getDrawableWithMode("ui_home_icon_like_nor"))
        }
        likeIv?.setSkinEnable(likeState !=LikeState.LIKE.likeOrNot)
        if ((post?.likeCount ?: 0) > 0) {
            likeCountTv?.visibility = View.VISIBLE
            likeCountTv?.text =
                LocaleController.formatPluralString("home_like", (post?.likeCount ?: 0).toInt())
        } else {
            likeCountTv?.visibility = View.GONE
        }
    }

    /**
     * Stores the count on the post and shows the plural text only when the count is positive; 0 or
     * less hides the view.
     */
    private fun setCommentCount(count: Long) {
        post?.commentCount = count
        if (count > 0) {
            commentCountTv?.text =
                LocaleController.formatPluralString("home_comment", count.toInt())
            commentCountTv?.visibility = View.VISIBLE
        } else {
            commentCountTv?.visibility = View.GONE
        }
    }

    override fun onBindData(data: ElementData) {
        // An item without a post leaves the card showing whatever was bound before.
        if (data.post == null) return
        setData(data)
        // The helpers below all read post, so it must be assigned before they run.
        post = data.post
        setLikeState(post?.likeOrNot ?: LikeState.UNLIKE.likeOrNot, post?.likeCount ?: 0L)
        setCommentCount(post?.commentCount ?: 0L)
        describeTv?.setExpandState(0)
        describeTv?.text = getSpanCaption()
        nameTv?.text = post?.userInfo?.uname ?: ""
        timeTv?.text = TimeUtil.formatPostTime(post?.createTime ?: 0)
        // Clears the prompt and any quick comment rows left from a previously bound post.
        removeCommentTip()
        NotificationCenter.getGlobalInstance().addObserver(this, gLikeStateChange)
        NotificationCenter.getGlobalInstance().addObserver(this, gCommentStateChange)
    }

    // Indents the caption's first line by the width of the author name
    private fun getSpanCaption(): SpannableString? {
        val caption = SpannableString(post?.caption)
        if (post?.userInfo?.uname.isNullOrEmpty()) {
            return caption
        }
        // Measures the name plus a trailing space with the name view's paint. For example, a name
        // 80 px wide plus a 6 px space gives an 86 px indent on the first line and 0 on the rest,
        // so the caption seems to continue after the name.
        val width = nameTv?.paint?.measureText("${post?.userInfo?.uname} ")?.toInt() ?: 0
        val span = LeadingMarginSpan.Standard(width.toInt(), 0)
        val flag  = Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        caption.setSpan(span, 0, caption.length, flag)
        return caption
    }

    /**
     * Hides the prompt and the comment container, then empties both lists together to keep them
     * aligned.
     */
    private fun removeCommentTip() {
        commentTipView?.isGone = true
        commentContainerLl?.isGone = true
        commentContainerLl?.removeAllViews()
        commentViewList.clear()
        commentDataList.clear()
    }

    /**
     * Undoes what onBindData and activate set up: both observers, the pending prompt and any
     * running like request.
     */
    override fun onViewRecycled() {
        NotificationCenter.getGlobalInstance().removeObserver(this, gLikeStateChange)
        NotificationCenter.getGlobalInstance().removeObserver(this, gCommentStateChange)
        handler.removeCallbacks(commentRunnable)
        job?.cancel()
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        // Like notifications carry post id, state and count; they apply only when all three have
        // the expected types and the id matches the bound post.
        if (id == gLikeStateChange && args.size >= 3) {
            val postId = args[0] as? Long
            val likeState = args[1] as? Int
            val likeCount = args[2] as? Long
            if (post?.insPostId == postId && likeState != null && likeCount != null)
                setLikeState(likeState, likeCount!!)
        } else if (id == gCommentStateChange && args.size >= 2) {
            val postId = args[0] as? Long
            val commentCount = args[1] as? Long
            if (postId == post?.insPostId)
                setCommentCount(commentCount ?: 0)
        }
    }

    override fun activate() {
        // The prompt is scheduled only on the home feed page, and only when it is not already
        // visible.
        if (data?.pageType != PageType.FEED_HOME.value) return
        if (commentTipView != null && commentTipView?.visibility == View.VISIBLE) return
        handler.postDelayed(commentRunnable, commentDelayTime)
    }

    override fun deactivate() {
        // Cancels the prompt if the card stops being active before the delay has passed.
        handler.removeCallbacks(commentRunnable)
    }

    /**
     * The whole card is the view given for detection.
     */
    override fun getDetectableView(): View {
        return this
    }
}
