/*
 * Audience screen for a chat's live video, stacking a black background, a texture view that
 * renders one group-call participant, and a hidden "ended" panel in the content frame. On create
 * it builds a LiveAudiencePresenter and registers for call-ended, foreground and background
 * notifications. The remote video sink is attached on resume and on foreground, and detached on
 * background. The first rendered frame hides the loading and background views. The presenter's
 * minute loop calls setFromVvLive, which is recorded and passed to the texture view. On destroy,
 * the observers are removed, the service's sinks are cleared and the loop stops.
 */
package com.mirato.tg.live

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.mirato.tg.live.report.AudienceReportContext
import com.mirato.tg.live.report.ILiveReporter
import com.vv51.base.image.IImageLoader
import com.vv51.base.util.ImageLoaderUtil
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.ChatObject
import org.telegram.messenger.ImageLocation
import org.telegram.messenger.MessagesController
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.NotificationCenterConstForLive
import org.telegram.messenger.voip.VideoCapturerDevice
import org.telegram.messenger.voip.VoIPService
import org.telegram.tgnet.TLRPC
import org.telegram.ui.Components.LayoutHelper
import org.telegram.ui.Components.voip.LiveTextureView
import org.telegram.ui.self.ThemeSelf

class LiveAudienceFragment(args: Bundle) : LiveBaseFragment(args), ILiveAudienceContact.View {

    private var mTextureView: LiveTextureView? = null
    private var mCurrentProxyVideoSink: VoIPService.ProxyVideoSink? = null
    private var mBackgroundImageView: ImageView? = null

    private val mReporter: ILiveReporter.AudienceReporter = ILiveReporter.createAudienceReporter()
    /**
     * One context object is passed to every report call, so the fromVv flag set later by
     * setFromVvLive appears in all reports made after it.
     */
    private val mReportContext = AudienceReportContext(getChatId())

    private var endedView: View? = null
    private var endedImageView: ImageView? = null

    private var mPresenter: ILiveAudienceContact.Presenter? = null

    override fun onFragmentCreate(): Boolean {
        mReporter.reportCreate(mReportContext)

        // Built here because initLiveView reaches the presenter through a safe call, so without a
        // presenter at that point the status query would be skipped silently.
        createSearchTabContentPresenter()

        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.didEndCall)
        NotificationCenter.getGlobalInstance().addObserver(
            this,
            NotificationCenterConstForLive.BECAME_FOREGROUND
        )
        NotificationCenter.getGlobalInstance().addObserver(
            this,
            NotificationCenterConstForLive.BECAME_BACKGROUND
        )

        return super.onFragmentCreate()
    }

    override fun initContent(frameLayout: FrameLayout) {
        super.initContent(frameLayout)
        // Views are added in this order, so the background lies beneath the video and the ended
        // panel lies on top of both.
        initBgView(frameLayout)
        initLiveView(frameLayout)
        initEndedView(frameLayout)
    }

    private fun createSearchTabContentPresenter() {
        val chat = MessagesController.getInstance(currentAccount).getChat(getChatId())
        val isChannel = ChatObject.isChannel(chat)

        // 1: 频道, 2: 群组
        val liveType =
            if (isChannel) 1 else 2
        mPresenter = LiveAudiencePresenter(liveType, chat.id)
        mPresenter!!.setView(this)
    }

    private fun initBgView(frameLayout: FrameLayout) {
        // 设置视频组件背景色为透明
        frameLayout.setBackgroundColor(Color.TRANSPARENT)
        val bgImageView = ImageView(context).apply {
            setImageResource(android.R.color.black)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        // -1 for width and height makes the background fill the frame.
        frameLayout.addView(bgImageView, -1, -1)
        mBackgroundImageView = bgImageView
    }

    private fun initLiveView(frameLayout: FrameLayout) {
        val surfaceViewWrapper = LiveTextureView(context)
        // Sized from the display helpers below, not from the frame, so the video can extend under
        // the status bar.
        frameLayout.addView(surfaceViewWrapper, getDisplayWidth(), getDisplayHeight())
        // The renderer uses the EGL context shared with the VoIP capturer, so frames from the call
        // can be drawn into it.
        surfaceViewWrapper.renderer.init(VideoCapturerDevice.getEglBase().getEglBaseContext(), this)
        mTextureView = surfaceViewWrapper

        // 查询直播状态
        mPresenter?.queryLiveStatus()
    }

    override fun createView(context: Context): View {
        val view = super.createView(context)
        // Loading stays visible until onFirstFrameRendered or showEndedView(true) hides it.
        showLoadingView(true)

        return view
    }

    override fun onResume() {
        super.onResume()
        // Reattaches the video each time the fragment resumes; tryAddRemoteSink returns quietly
        // when no service or group call exists yet.
        tryAddRemoteSink()
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.didEndCall)
        NotificationCenter.getGlobalInstance().removeObserver(
            this, NotificationCenterConstForLive
                .BECAME_FOREGROUND
        )
        NotificationCenter.getGlobalInstance().removeObserver(
            this, NotificationCenterConstForLive
                .BECAME_BACKGROUND
        )

        val instance = VoIPService.getSharedInstance()
        // Detaching the sinks and the audio-level callback keeps the shared VoIP service from
        // holding this fragment's renderer after it is destroyed.
        instance?.setSinks(null, null)
        VoIPService.audioLevelsCallback = null

        getChatCall()?.clearVideFramesInfo()

        val instance1 = VoIPService.getSharedInstance()
        instance1?.clearRemoteSinks()

        // Stops both the minute loop and any status request still in flight.
        mPresenter?.stopLiveStatusQueryLoop()

        mReporter.reportDestroy(mReportContext)
    }

    override fun onFirstFrameRendered() {
        super.onFirstFrameRendered()
        // Hiding the black background at this point lets the video show; until the first frame
        // arrives, only the loading view is seen.
        mReporter.reportFirstFrameRendered(mReportContext)
        showLoadingView(false)
        showBgView(false)
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        super.didReceivedNotification(id, account, *args)
        // Showing the ended panel also hides the loading view and loads the avatar.
        if (id == NotificationCenter.didEndCall) {
            mReporter.reportEnd(mReportContext)
            showEndedView(true)
        } else if (id == NotificationCenterConstForLive.BECAME_FOREGROUND) {
            /** App切换到前台 */
            tryAddRemoteSink()
        } else if (id == NotificationCenterConstForLive.BECAME_BACKGROUND) {
            /** App切换到后台 */
            tryRemoveRemoteSink()
        } else if (id == NotificationCenter.applyGroupCallVisibleParticipants) {
            // Refreshes the blurred backdrop from the first visible video participant, or from
            // this chat when there is none.
            setContentBackground()
        }
    }

    private fun setContentBackground() {
        // Image type 0 with blur and radius 12; the ended panel's avatar uses type 1 instead.
        mBackgroundImageView?.let {
            ImageLoaderUtil.load(
                it,
                getImageLocation(0),
                IImageLoader.Options().setBlurred(true).setRadius(12)
            )
        }
    }

    private fun getDisplayWidth(): Int {
        val width = AndroidUtilities.displaySize.x
        // A non-positive value means AndroidUtilities has no measured size yet, so the system
        // display metrics are used instead.
        return if (width <= 0) {
            context.resources.displayMetrics.widthPixels
        } else {
            width
        }
    }

    private fun getDisplayHeight(): Int {
        val height = AndroidUtilities.displaySize.y
        // With a measured size, the status bar height is added, so 2200 plus 80 gives 2280 and the
        // view covers the area under the status bar; the fallback metrics are used as they are.
        return if (height <= 0) {
            context.resources.displayMetrics.heightPixels
        } else {
            (height + AndroidUtilities.statusBarHeight)
        }
    }

    private fun initEndedView(frameLayout: FrameLayout) {
        // Inflated without attaching it to the frame, then added with full width and height and
        // hidden, with the default avatar drawable as a placeholder.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.live_end_view, frameLayout, false)
        val imageView = view.findViewById<ImageView>(R.id.anchor_photo).apply {
            setImageResource(ThemeSelf.getDrawable("avatarDefault"))
        }
        frameLayout.addView(view, LayoutHelper.createFrame(-1, -1f))
        endedView = view
        endedImageView = imageView

        showEndedView(false)
    }

    private fun showEndedView(show: Boolean) {
        mLogger.i("showEndedView $show")
        endedView?.visibility = if (show) View.VISIBLE else View.GONE
        // Hiding the panel leaves the loading view and avatar as they are.
        if (show) {
            showLoadingView(false)
            setEndedImageView()
        }
    }

    private fun setEndedImageView() {
        endedImageView?.let {
            ImageLoaderUtil.load(
                it,
                getImageLocation(1),
                IImageLoader.Options().setRadius(50)
            )
        }
    }

    private fun showBgView(show: Boolean) {
        mBackgroundImageView?.visibility = if (show) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Renders only the first visible video participant, taken after sortParticipants, so the
     * choice follows the call's own ordering.
     */
    private fun tryAddRemoteSink() {
        val voIPService = VoIPService.getSharedInstance() ?: return
        // The chat id comes from the "chat_id" argument; a missing argument gives 0, and the
        // lookup then finds no call and returns.
        val groupId = arguments.getLong("chat_id", 0L)
        val groupCall = MessagesController
            .getInstance(currentAccount).getGroupCall(groupId, false)
        if (groupCall == null) return
        groupCall.sortParticipants()

        val visibleVideoParticipants: ArrayList<ChatObject.VideoParticipant> =
            groupCall.visibleVideoParticipants
        if (visibleVideoParticipants.isNotEmpty()) {
            mLogger.i("tryAddRemoteSink addRemoteSink ${visibleVideoParticipants.size}")
            val videoParticipant = visibleVideoParticipants[0]
            val participant: TLRPC.TL_groupCallParticipant? = videoParticipant.participant
            val presentation: Boolean = videoParticipant.presentation
            // Requires the texture view to exist, so this must not run before initLiveView.
            val textureView = mTextureView!!

            val proxyVideoSink: VoIPService.ProxyVideoSink? = voIPService.addRemoteSink(
                participant,
                presentation,
                textureView.renderer, null
            )

            // The add is reported only when the returned sink differs from the stored one, so
            // repeated resumes that return the same sink report once.
            if (proxyVideoSink != mCurrentProxyVideoSink) {
                mReporter.reportAddRemoteSink(mReportContext)
                mCurrentProxyVideoSink = proxyVideoSink
            }
        } else {
            mLogger.i("tryAddRemoteSink isEmpty")
        }
    }

    /**
     * Mirrors tryAddRemoteSink by removing the sink of the same first visible participant after
     * the same sort.
     */
    private fun tryRemoveRemoteSink() {
        val voIPService = VoIPService.getSharedInstance() ?: return
        val groupId = arguments.getLong("chat_id", 0L)
        val groupCall = MessagesController.getInstance(currentAccount).getGroupCall(groupId, false)
            ?: return
        groupCall.sortParticipants()

        val visibleVideoParticipants = groupCall.visibleVideoParticipants
        if (visibleVideoParticipants.isNotEmpty()) {
            mLogger.i("tryRemoveRemoteSink removeRemoteSink $groupId")
            val videoParticipant = visibleVideoParticipants[0]

            voIPService.removeRemoteSink(videoParticipant.participant, videoParticipant.presentation)
            // The removal is reported only if a sink was recorded; when no participant is visible,
            // the stored sink stays in place.
            if (mCurrentProxyVideoSink != null) {
                mReporter.reportRemoveRemoteSink(mReportContext)
                mCurrentProxyVideoSink = null
            }
        }
    }

    /**
     * Prefers the peer of the first visible video participant and falls back to this fragment's
     * chat only when that participant or its peer is null; returns null when the needed user or
     * chat is not in MessagesController.
     */
    private fun getImageLocation(imageType: Int): ImageLocation? {
        val participant = getVideoParticipant()?.participant

        if (participant != null) {
            val peer = participant.peer
            if (peer != null) {
                if (peer.user_id > 0L) {
                    val user =
                        MessagesController.getInstance(currentAccount).getUser(peer.user_id)
                            ?: return null
                    return ImageLocation.getForUserOrChat(user, imageType)
                } else {
                    // A peer without a positive user id is a chat; the larger id is taken, so
                    // channel_id 555 with chat_id 0 looks up 555.
                    val chatId = Math.max(participant.peer.channel_id, participant.peer.chat_id)
                    val chat =
                        MessagesController.getInstance(currentAccount).getChat(chatId) ?: return null
                    return ImageLocation.getForUserOrChat(chat, imageType)
                }
            }
        }

        val chat = MessagesController.getInstance(currentAccount).getChat(getChatId()) ?: return null
        return ImageLocation.getForUserOrChat(chat, imageType)
    }

    private fun getVideoParticipant(): ChatObject.VideoParticipant? {
        // Reads the call through getChatCall and does not sort, unlike the sink methods, which
        // read it by argument id and sort first.
        val groupCall = getChatCall() ?: return null
        val visibleVideoParticipants = groupCall.visibleVideoParticipants
        if (visibleVideoParticipants.isNotEmpty()) {
            return visibleVideoParticipants[0]
        }
        return null
    }

    override fun setFromVvLive(isVvLive: Boolean) {
        // The flag is stored in the shared context before reporting, so this report and all later
        // ones carry it; the presenter calls this on every successful or failed query.
        mReportContext.fromVv = isVvLive
        mReporter.reportSetFromVvLive(mReportContext)

        mTextureView?.setFromVVLive(isVvLive)
    }

}
