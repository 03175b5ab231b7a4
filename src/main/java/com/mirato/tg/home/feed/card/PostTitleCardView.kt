/*
 * Renders the header of a feed post card: the author's avatar, name, follow button and a "more"
 * menu. onCreateView inflates the layout and wires the clicks. onBindData fills the views from the
 * bound post, picks video or skinned colours, and subscribes to global follow-state notifications.
 * A follow change goes through postApi, is stored in post.userInfo.relation, and is then
 * broadcast, so every bound card showing the same author, this one included, updates in
 * didReceivedNotification. onViewRecycled cancels pending jobs and unsubscribes.
 */
package com.mirato.tg.home.feed.card

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.obleria.base.manage.LoginManager
import com.mirato.tg.home.R
import com.mirato.tg.home.clickIntercept
import com.mirato.tg.home.getToPersonSpace
import com.mirato.tg.home.data.PostApi
import com.mirato.tg.home.common.DeleteJob
import com.mirato.tg.home.page.element.FollowRequest
import com.mirato.tg.home.page.element.Relation
import com.mirato.tg.home.page.report.ReportManager
import com.mirato.tg.home.setSkinEnable
import com.mirato.tg.live.d.http.HttpApiFactory
import com.mirato.tg.live.d.http.getHttpResult
import com.mirato.tg.live.d.http.onSuccess
import com.zalsabex.util.SkinResourceUtil
import com.vv51.base.ApplicationHolder
import com.vv51.base.data.ElementData
import com.vv51.base.data.PostType
import com.vv51.base.dialog.DialogFactory
import com.vv51.base.dialog.data.BaseDialogData
import com.vv51.base.dialog.data.ItemData
import com.vv51.base.dialog.style.DialogItemStyleA3
import com.vv51.base.dialog.style.DialogStyleA3
import com.vv51.imageloader.ImageContentView
import com.vv51.imageloader.ImageRequestUtil
import com.vv51.imageloader.PictureSizeFormatUtil
import com.vv51.ins.ui.toast.ToastUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.telegram.messenger.LocaleController
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.NotificationCenterConstForLive
import org.telegram.ui.LaunchActivity

class PostTitleCardView(
    context: Context,
    attr: AttributeSet?
) : BaseCardView(context, attr), NotificationCenter.NotificationCenterDelegate {
    /**
     * Created on first use, which is the first follow or unfollow request.
     */
    private val postApi by lazy { HttpApiFactory.create(PostApi::class.java) }

    private var userHeadIv: ImageContentView? = null
    private var userNameTv: TextView? = null
    private var userFollowTv: TextView? = null
    private var moreIv: ImageView? = null

    /**
     * Kept so that onViewRecycled can cancel a follow request that is still running when the card
     * is reused.
     */
    private var followJob: Job? = null
    /**
     * Created on the first delete and reused after that; onViewRecycled cancels it.
     */
    private var deleteJob: DeleteJob? = null

    override fun onCreateView() {
        LayoutInflater.from(context).inflate(R.layout.view_post_title_card, this, true).also { root ->
            userHeadIv = root.findViewById(R.id.iv_user)
            // The avatar and the name both open the author's profile.
            userHeadIv?.setOnClickListener { goToPersonSpace() }
            userNameTv = root.findViewById(R.id.tv_name)
            userNameTv?.setOnClickListener { goToPersonSpace() }
            userFollowTv = root.findViewById(R.id.tv_follow)
            userFollowTv?.setOnClickListener { clickFollow() }
            moreIv = root.findViewById(R.id.iv_more)
            moreIv?.setOnClickListener { clickMore() }
        }
    }

    private fun goToPersonSpace() {
        // The cast assumes the card sits in a LaunchActivity; any other context throws
        // ClassCastException. A missing post sends user id 0.
        if (clickIntercept(false).not()) {
            (context as LaunchActivity).getToPersonSpace(post?.userId ?: 0)
        }
    }

    private fun clickFollow() {
        if (clickIntercept()) {
            return
        }
        // The relation is read before the request, so the request and the toast both follow the
        // state before the click. An already-followed author gets cancelFollow and the unfollow
        // toast; any other state gets addFollow and the follow toast.
        val isFollowed = Relation.isFollowed(post?.userInfo?.relation)
        followJob = MainScope().launch {
            // http request
            getHttpResult {
                if (isFollowed) {
                    postApi.cancelFollow(FollowRequest(post?.userId ?: 0))
                } else {
                    postApi.addFollow(FollowRequest(post?.userId ?: 0))
                }
            }.onSuccess {
                // Stores the relation the server returned. A null result falls back to NONE, so
                // the button then reads Follow.
                post?.userInfo?.relation = it?.relation ?: Relation.NONE.relation
                setFollowState(it?.relation)
                // The arguments are ordered user id, then relation, which is the order
                // didReceivedNotification reads them in.
                NotificationCenter.getGlobalInstance().postNotificationName(
                    NotificationCenterConstForLive.gFollowStateChange,
                    post?.userId ?: 0L,
                    it?.relation
                )

                // 展示关注toast
                if (isFollowed) {
                    // The toast is attached to the current foreground activity and has no icon.
                    ToastUtils.showToast {
                        setContext(ApplicationHolder.getCurrentActivity())
                        setMessage(
                            LocaleController.formatString(
                                R.string.home_unfollowing_user,
                                post?.userInfo?.uname
                            )
                        )
                        setIconResId(0)
                        setGravity(Gravity.CENTER_VERTICAL)
                    }
                } else {
                    ToastUtils.showToast {
                        setContext(ApplicationHolder.getCurrentActivity())
                        setMessage(
                            LocaleController.formatString(
                                R.string.home_following_user,
                                post?.userInfo?.uname
                            )
                        )
                        setIconResId(0)
                        setGravity(Gravity.CENTER_VERTICAL)
                    }
                }
            }
        }
    }

    /**
     * Sets the text from the relation and then always makes the button visible. After a click, a
     * followed author's button stays shown as Following, whereas a fresh bind hides it.
     */
    private fun setFollowState(followState: Int?) {
        if (Relation.isFollowed(followState)) {
            userFollowTv?.text = LocaleController.getString(R.string.home_following)
        } else {
            userFollowTv?.text = LocaleController.getString(R.string.home_follow)
        }
        if (userFollowTv?.visibility != View.VISIBLE) {
            userFollowTv?.visibility = View.VISIBLE
        }
    }

    private fun clickMore() {
        // The menu is built from ownership and relation. Another user's followed post gets Report
        // and Unfollow; another user's unfollowed post gets only Report; your own post gets only
        // Delete.
        val dialogData = BaseDialogData("")
        dialogData.mItemList = mutableListOf()

        if (post?.userId != LoginManager.getUserInfo()?.userId) {
            dialogData.mItemList?.add(
                ItemData(LocaleController.getString(R.string.home_report)).apply {
                    mLeftIcon = R.mipmap.ui_reels_icon_report_nor
                    mClickAction = {
                        if (!this@PostTitleCardView.clickIntercept()) {
                            ReportManager.reportReason(context as FragmentActivity)
                        }
                    }
                }
            )
        }
        if (Relation.isFollowed(post?.userInfo?.relation)) {
            if (post?.userId != LoginManager.getUserInfo()?.userId) {
                dialogData.mItemList?.add(
                    ItemData(LocaleController.getString(R.string.home_unfollow)).apply {
                        mLeftIcon = R.mipmap.ui_home_icon_unfollow
                        // Reuses clickFollow. The relation is followed here, so it sends
                        // cancelFollow.
                        mClickAction = {
                            clickFollow()
                        }
                    }
                )
            }
        }
        if (post?.userId == LoginManager.getUserInfo()?.userId) {
            dialogData.mItemList?.add(
                ItemData(LocaleController.getString(R.string.home_delete)).apply {
                    mLeftIcon = R.mipmap.ui_reels_icon_delete_nor
                    mClickAction = {
                        deletePost()
                    }
                }
            )
        }

        DialogFactory.showDialogA3(
            context as FragmentActivity, dialogData,
            DialogStyleA3(DialogItemStyleA3().apply {
                // Each row is 52 high, with no dividers between rows.
                mItemViewHeight = 52f
                mDividerVisibility = View.GONE
            })
        )
    }

    private fun deletePost() {
        if (deleteJob == null) {
            deleteJob = DeleteJob()
        }
        // post!! throws if no post is bound; the Delete item is only added once a post has been
        // bound and checked as your own.
        deleteJob?.delete(context as FragmentActivity, post!!)
    }

    override fun onBindData(data: ElementData) {
        // With no post the card keeps whatever it showed before, and no observer is added.
        if (data.post == null) {
            return
        }

        setData(data)

        post = data.post

        // A missing photo passes an empty URL to the image loader.
        ImageRequestUtil.setNetworkImageResources(
            userHeadIv,
            post?.userInfo?.photo1 ?: "",
            PictureSizeFormatUtil.PictureResolution.SMALL_IMG
        )
        userNameTv?.text = post?.userInfo?.uname
        val followState = post?.userInfo?.relation
        // This call makes the button visible first; the check below then hides it where needed.
        setFollowState(followState)
        // INVISIBLE keeps the button's space in the layout. It is hidden for authors already
        // followed and for your own posts.
        if (Relation.isFollowed(followState) || post?.userId == LoginManager.getUserInfo()?.userId) {
            userFollowTv?.visibility = View.INVISIBLE
        }

        // Video posts use fixed night resources and turn skinning off for these views. Other posts
        // resolve colours and drawables through SkinResourceUtil for the current mode, with
        // skinning on.
        if (isVideo()) {
            setBackgroundColor(context.resources.getColor(R.color.color_FEFFFE_night))
            userNameTv?.setTextColor(context.resources.getColor(R.color.color_000000_night))
            moreIv?.setImageResource(R.mipmap.ui_home_icon_moreblack_nor_night)
            userFollowTv?.setBackgroundResource(R.drawable.post_follow_bg_video)
            userFollowTv?.setTextColor(context.resources.getColor(R.color.color_000000_night))
        } else {
            setBackgroundColor(SkinResourceUtil.getColorWithMode(R.color.color_FEFFFE))
            userNameTv?.setTextColor(SkinResourceUtil.getColorWithMode(R.color.color_000000))
            moreIv?.setImageDrawable(SkinResourceUtil.getDrawableWithMode("ui_home_icon_moreblack_nor"))
            userFollowTv?.setBackgroundDrawable(SkinResourceUtil.getDrawableWithMode("post_follow_bg"))
            userFollowTv?.setTextColor(SkinResourceUtil.getColorWithMode(R.color.color_000000))
        }

        userNameTv?.setSkinEnable(!isVideo())
        moreIv?.setSkinEnable(!isVideo())
        userFollowTv?.setSkinEnable(!isVideo())

        // The observer is added on every bind and removed in onViewRecycled, so bind and recycle
        // need to come in pairs.
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenterConstForLive.gFollowStateChange)
    }

    /**
     * A missing postType counts as 0.
     */
    private fun isVideo() = (post?.postType ?: 0) == PostType.VIDEO.value

    override fun onViewRecycled() {
        super.onViewRecycled()
        followJob?.cancel()
        deleteJob?.cancel()
        // Unsubscribes, so a recycled card no longer reacts to follow changes for its old author.
        NotificationCenter.getGlobalInstance()
            .removeObserver(this, NotificationCenterConstForLive.gFollowStateChange)
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        when (id) {
            NotificationCenterConstForLive.gFollowStateChange -> {
                // Expects at least user id and relation; shorter payloads are ignored.
                if (args.size >= 2) {
                    // Safe casts turn mismatched types into null instead of throwing.
                    val uid = args[0] as? Long
                    val relation = args[1] as? Int
                    // Only the card whose author matches updates. A null relation is stored as
                    // NONE.
                    if (post?.userId == uid) {
                        post?.userInfo?.relation = relation ?: Relation.NONE.relation
                        setFollowState(relation)
                    }
                }
            }
        }
    }
}
