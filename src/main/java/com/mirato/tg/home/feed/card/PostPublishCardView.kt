/*
 * Shows a feed card for a post that is still being published, with a cover image, a video badge
 * and a status line that switches between an in-progress layout and a failed layout. onCreateView
 * finds the child views and must run before binding. onBindData then takes the flow from a
 * PublishElementData and picks the layout from the flow's publish state. Retry republishes through
 * the flow and switches the card back to in-progress. Discarding asks for confirmation, abandons
 * the flow and posts a global notification that carries the bound element.
 */
package com.mirato.tg.home.feed.card

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.mirato.tg.home.R
import com.mirato.tg.home.feed.data.PublishElementData
import com.mirato.tg.publish.pages.mainpage.publishmanage.PublishFlow
import com.zalsabex.util.SkinResourceUtil
import com.vv51.base.data.ElementData
import com.vv51.base.data.PostType
import com.vv51.base.dialog.DialogFactory
import com.vv51.base.dialog.data.BaseDialogData
import com.vv51.imageloader.ImageContentView
import org.telegram.messenger.LocaleController
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.NotificationCenterConstForLive

class PostPublishCardView constructor(
    context: Context, attr: AttributeSet? = null
) : BaseCardView(context, attr) {

    /**
     * Set before the type check in onBindData, so remove() sends whichever element was last bound
     * as the notification payload.
     */
    private var elementData: ElementData? = null
    private var flow: PublishFlow? = null
    private var coverIv: ImageContentView? = null
    private var videoIv: ImageView? = null
    private var successIv: ImageView? = null
    private var contentTv: TextView? = null
    private var retryIv: ImageView? = null
    private var moreIv: ImageView? = null
    private var lineView: View? = null

    override fun onCreateView() {
        val root = View.inflate(context, R.layout.view_post_publish, this)
        coverIv = root.findViewById(R.id.iv_cover)
        videoIv = root.findViewById(R.id.iv_video)
        successIv = root.findViewById(R.id.iv_success)
        contentTv = root.findViewById(R.id.tv_content)
        retryIv = root.findViewById(R.id.iv_retry)
        moreIv = root.findViewById(R.id.iv_more)
        lineView = root.findViewById(R.id.line)

        retryIv?.setOnClickListener { retry() }
        moreIv?.setOnClickListener { showMore() }
    }

    /**
     * Menu for a failed post. Confirm republishes, and cancel opens the discard confirmation
     * instead of just closing.
     */
    private fun showMore() {
        val data = BaseDialogData("")
        data.mConfirmText = LocaleController.getString(R.string.home_retry_now)
        data.mCancelText = LocaleController.getString(R.string.home_discard_post)

        data.mConfirmAction = { retry() }
        data.mCancelAction = { abandon() }
        DialogFactory.showDialogA2(context as FragmentActivity, data)
    }

    /**
     * Switches to the in-progress look right after the call, without waiting for any result from
     * the flow. It stays that way until a later onBindData reads a failed state.
     */
    fun retry() {
        flow?.publish()
        changeState(false)
    }

    fun abandon() {
        val title = LocaleController.getString(R.string.home_discard_post) + "?"
        val data = BaseDialogData(title)
        data.mConfirmText = LocaleController.getString(R.string.home_discard)
        data.mCancelText = LocaleController.getString(R.string.home_cancel)

        // Only confirming discards anything. The flow is told to stop before the card asks to be
        // removed.
        data.mConfirmAction = {
            flow?.abandonPublish()
            remove()
        }
        DialogFactory.showDialogA1(context as FragmentActivity, data)
    }

    private fun remove() {
        // Without a bound element the notification would carry nothing to identify this card, so
        // nothing is sent.
        if (elementData == null) return
        NotificationCenter.getGlobalInstance()
            .postNotificationName(NotificationCenterConstForLive.gAbandonPublishFlow, elementData)
    }

    /**
     * true shows grey "try again later" text with the retry button, the more button and the
     * divider. false shows the success icon with black "keep posting" text and hides those
     * controls.
     */
    private fun changeState(failed: Boolean) {
        if (failed) {
            // 发送失败的状态
            successIv?.visibility = View.GONE
            contentTv?.setTextColor(SkinResourceUtil.getColorWithMode(R.color.color_737373))
            contentTv?.text = LocaleController.getString(R.string.home_try_again_later)
            retryIv?.visibility = View.VISIBLE
            moreIv?.visibility = View.VISIBLE
            lineView?.visibility = View.VISIBLE
        } else {
            // 发送中的状态
            successIv?.visibility = View.VISIBLE
            contentTv?.setTextColor(SkinResourceUtil.getColorWithMode(R.color.color_000000))
            contentTv?.text = LocaleController.getString(R.string.home_keep_posting)
            retryIv?.visibility = View.GONE
            moreIv?.visibility = View.GONE
            lineView?.visibility = View.GONE
        }
    }

    override fun onBindData(data: ElementData) {
        log.d("onBindData $data")
        this.elementData = data
        // Other element types return here, leaving the earlier flow and views unchanged. For
        // publish elements, any state other than PUBLISH_FAILED, including a null flow, ends in
        // the in-progress layout.
        if (data !is PublishElementData) return
        flow = data.publishFlow

        // 设置封面
        coverIv?.setImageUri(flow?.post?.cover?.localUri)

        // 是否显示视频
        val postType = data.publishFlow?.post?.postType?.value
        // Both video-only and mixed image-video posts get the badge. A null post type matches
        // neither value, so the badge is hidden.
        if (postType == PostType.VIDEO.value || postType == PostType.IMAGE_VIDEO.value) {
            videoIv?.visibility = View.VISIBLE
        } else {
            videoIv?.visibility = View.GONE
        }

        // 发送失败的状态
        changeState(flow?.currentPublishState == PublishFlow.PublishState.PUBLISH_FAILED)
    }

}
