/*
 * Shows one video post as a page in a paged feed. onCreate reads the post's ElementData from the
 * arguments and starts listening for comment-count changes. onCreateView inflates and wires the
 * layout once, then fills the player, author, caption, comment count, like and follow elements
 * from the post. The comment area opens a bottom comment sheet, and the more button opens a menu
 * that offers report or delete depending on who owns the post. Activation, deactivation and
 * preloading are passed on to the player view.
 */
package com.mirato.tg.home.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.obleria.base.manage.LoginManager
import com.mirato.tg.home.R
import com.mirato.tg.home.clickIntercept
import com.mirato.tg.home.getToPersonSpace
import com.mirato.tg.home.comment.CommentInputDialogStyle
import com.mirato.tg.home.comment.HalfScreenCommentView
import com.mirato.tg.home.common.DeleteJob
import com.mirato.tg.home.page.element.FollowElement
import com.mirato.tg.home.page.element.PostLikeElement
import com.mirato.tg.home.page.report.ReportManager
import com.mirato.tg.home.player.SVideoPlayerView
import com.vv51.base.data.ElementData
import com.vv51.base.data.PostEntity
import com.vv51.base.data.PostType
import com.vv51.base.dialog.DialogFactory
import com.vv51.base.dialog.data.BaseDialogData
import com.vv51.base.dialog.data.ItemData
import com.vv51.base.dialog.style.DialogItemStyleA3
import com.vv51.base.dialog.style.DialogStyleA3
import com.vv51.base.util.StringUtil
import com.vv51.imageloader.ImageContentView
import com.vv51.imageloader.ImageRequestUtil
import com.vv51.imageloader.PictureSizeFormatUtil

import org.telegram.messenger.LocaleController
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.NotificationCenterConstForLive
import org.telegram.ui.LaunchActivity

class SVideoPageFragment : BasePageFragment(), View.OnClickListener,
    NotificationCenter.NotificationCenterDelegate {
    /**
     * Kept across onCreateView calls so the layout is inflated only once and reused when the
     * fragment's view is recreated.
     */
    private var mRootView: View? = null
    private var mVideoData: ElementData? = null
    private var post: PostEntity? = null

    private var mPlayerView: SVideoPlayerView? = null
    private var mUserHeadIv: ImageContentView? = null
    private var mUserNameTv: TextView? = null
    private var mDescribeTv: TextView? = null
    private var mCommentLl: LinearLayout? = null
    private var mCommentTv: TextView? = null
    private var mMoreIv: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the "data" argument is missing or is not an ElementData, this stays null and initData
        // returns early, so the views stay empty.
        mVideoData = arguments?.getSerializable("data") as? ElementData

        // Paired with removeObserver in onDestroy, so count updates arrive for the whole fragment
        // lifetime, not only while the view exists.
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenterConstForLive.gCommentStateChange)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A reused root must first be detached from its old parent, because a view can have only
        // one parent and the container would fail to add it otherwise.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_page_video, container, false)
            initView()

        } else {
            (mRootView?.parent as? ViewGroup)?.removeView(mRootView)
        }
        // Runs on every onCreateView, including when the cached layout is reused, so the views are
        // refilled from the current mVideoData each time.
        initData()
        return mRootView
    }

    private fun initView() {
        mPlayerView = mRootView!!.findViewById(R.id.video_player_view)
        mUserHeadIv = mRootView!!.findViewById(R.id.video_user_iv)
        mUserHeadIv?.setOnClickListener {
            // A true result from clickIntercept(false) drops the click; without a post the profile
            // is opened for user id 0.
            if (it.clickIntercept(false)) return@setOnClickListener
            (context as LaunchActivity).getToPersonSpace(mVideoData?.post?.userId ?: 0L)
        }
        mUserNameTv = mRootView!!.findViewById<TextView>(R.id.video_user_name)
        mUserNameTv?.setOnClickListener {
            if (it.clickIntercept(false)) return@setOnClickListener
            (context as LaunchActivity).getToPersonSpace(mVideoData?.post?.userId ?: 0L)
        }

        mDescribeTv = mRootView!!.findViewById(R.id.video_describe)
        mCommentLl = mRootView!!.findViewById(R.id.video_comment)
        mCommentTv = mRootView!!.findViewById(R.id.video_comment_count)
        mMoreIv = mRootView!!.findViewById(R.id.video_more_iv)

        mCommentLl?.setOnClickListener(this@SVideoPageFragment)
        mMoreIv?.setOnClickListener(this@SVideoPageFragment)
    }

    private fun initData() {
        // This guard is what keeps the later post!! dereferences from throwing.
        if (mVideoData?.post == null) return
        post = mVideoData?.post
        mPlayerView?.updateData(mVideoData)
        //头像，用户名
        ImageRequestUtil.setNetworkImageResources(
            mUserHeadIv,
            post?.userInfo?.photo1 ?: "",
            PictureSizeFormatUtil.PictureResolution.SMALL_IMG
        )
        // uname is assigned as is, so a null name shows an empty TextView.
        mUserNameTv?.text = post?.userInfo?.uname
        //描述
        mDescribeTv?.text = post!!.caption
        //评论数
        setCommentCount(post!!.commentCount)
        //like
        addUiElement(PostLikeElement(this@SVideoPageFragment, mRootView!!.findViewById(R.id.video_like), mapOf("post" to post!!)))
        addUiElement(FollowElement(this@SVideoPageFragment, mRootView!!.findViewById(R.id.video_user_follow), mapOf("post" to post!!)))
    }

    /**
     * Counts of zero or less hide the label, while positive counts are shown through
     * StringUtil.formatPostNumber.
     */
    private fun setCommentCount(count: Long) {
        if (count > 0) {
            mCommentTv?.text = StringUtil.formatPostNumber(count)
            mCommentTv?.visibility = View.VISIBLE
        } else {
            mCommentTv?.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.video_comment -> {
                // Uses clickIntercept with its default arguments, unlike the avatar and name
                // handlers, which pass false.
                if (v != null && v.clickIntercept()) return
                DialogFactory.showBottomDialog(
                    requireActivity(), null, HalfScreenCommentView(mVideoData?.post),
                    CommentInputDialogStyle(48)
                )

            }
            R.id.video_more_iv -> clickMore(v)
        }
    }

    private fun clickMore(view: View?) {
        val dialogData = BaseDialogData("")
        dialogData.mItemList = ArrayList()
        // This condition and the one below are exact opposites, so the menu always holds exactly
        // one item: report for other users' posts and delete for the user's own.
        if (post?.userId != LoginManager.getUserInfo()?.userId) {
            dialogData.mItemList?.add(
                ItemData(LocaleController.getString(R.string.home_report)).apply {
                    mLeftIcon = R.mipmap.ui_reels_icon_report_nor
                    mClickAction = {
                        if (view == null || !view.clickIntercept()) {
                            // The check is made against the more button's view when the menu item
                            // is tapped, not when the menu is built.
                            ReportManager.reportReason(context as FragmentActivity)
                        }
                    }
                }
            )
        }

        if (post?.userId == LoginManager.getUserInfo()?.userId) {
            dialogData.mItemList?.add(
                ItemData(LocaleController.getString(R.string.home_delete)).apply {
                    mLeftIcon = R.mipmap.ui_reels_icon_delete_nor
                    mClickAction = { deletePost() }
                }
            )
        }
        DialogFactory.showDialogA3(
            context as FragmentActivity,
            dialogData, DialogStyleA3(
                (DialogItemStyleA3()).apply {
                    // The menu rows are given a height of 52 and drawn without dividers.
                    mItemViewHeight = 52f
                    mDividerVisibility = View.GONE
                })
        )
    }

    private var deleteJob: DeleteJob? = null
    /**
     * The DeleteJob is created on first use and reused for later deletes, and onDestroy cancels
     * it.
     */
    private fun deletePost() {
        if (deleteJob == null) {
            deleteJob = DeleteJob()
        }
        deleteJob?.delete(requireActivity(), post!!)
    }

    override fun advanceToLoad() {
        super.advanceToLoad()
        // Preloading binds the player ahead of time, so playback can start quickly when the page
        // is scrolled to.
        mPlayerView?.scrollToBindPlayer()
    }

    override fun getPageType(): Int {
        // Tells the feed that this page holds a video post.
        return PostType.VIDEO.value
    }

    override fun activate() {
        super.activate()
        mPlayerView?.activate()
    }

    override fun deactivate() {
        super.deactivate()
        mPlayerView?.deactivate()
    }

    override fun onDestroy() {
        super.onDestroy()
        deleteJob?.cancel()
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenterConstForLive.gCommentStateChange)
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        when (id) {
            NotificationCenterConstForLive.gCommentStateChange -> {
                // args is read as [postId, count]. Shorter arrays are ignored, and values that are
                // not Longs become null. A null count is treated as 0, which hides the label. For
                // example, (42L, 3L) updates the label only when insPostId is 42.
                if(args.size >=2){
                    val postId = args[0] as? Long
                    val count = args[1] as? Long
                    if (postId == post?.insPostId) {
                        setCommentCount(count ?: 0L)
                    }
                }

            }
        }
    }

}
