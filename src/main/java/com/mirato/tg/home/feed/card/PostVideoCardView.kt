/*
 * A feed card that shows a video post's cover image and plays its video in a shared player when
 * the autoplay service activates it. binData picks one file from the post's file list, loads the
 * cover from that file's first frame or the post cover, and stores the file's URL. activate asks
 * VideoPlayerManager for the main player, passing a visitor that supplies the container view and a
 * callback that hides the cover on the first frame and shows the completion panel when a single
 * video ends. deactivate stops and drops the player and restores the cover, and it also runs when
 * the view leaves the window. Mute state is kept on the bound data and can be flipped by the
 * volume button or by volume key notifications.
 */
package com.mirato.tg.home.feed.card

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.exoplayer2.player.IPlayerVisitor
import com.google.android.exoplayer2.player.IVideoPlayer
import com.google.android.exoplayer2.player.VideoPlayerManager
import com.mirato.tg.home.R
import com.mirato.tg.home.feed.autoplay.IDetectableView
import com.mirato.tg.home.feed.autoplay.RecyclerViewAutoPlayService
import com.mirato.tg.home.isFastClick
import com.mirato.tg.home.player.PlayerCallbackAdapter
import com.mirato.tg.home.player.VideoSizeManager
import com.vv51.base.data.ElementData
import com.vv51.base.data.PostFile
import com.vv51.base.util.ViewUtil
import com.vv51.imageloader.ImageContentView
import com.vv51.imageloader.ImageRequestUtil
import com.vv51.imageloader.PictureSizeFormatUtil
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.NotificationCenterConstForLive

class PostVideoCardView constructor(context: Context, attrs: AttributeSet? = null) : BaseCardView(context, attrs), IDetectableView, NotificationCenter.NotificationCenterDelegate {

    private var videoContainerRl: RelativeLayout? = null
    private var coverIv: ImageContentView? = null
    private var completeLl: LinearLayout? = null
    private var watchAgainTv: TextView? = null
    private var volumeIv: ImageView? = null

    /**
     * Converted to pixels in setHeight before it is handed to VideoSizeManager.
     */
    private val minHeight = 150f//最低高度150dp

    /**
     * Set by bindPostFile, empty when the file has no URL, and passed to start() by activate.
     */
    private var videoUrl = ""

    /**
     * Non-null only between activate and deactivate.
     */
    private var player: IVideoPlayer? = null
    private var playerVisitor: IPlayerVisitor? = null
    private var playerCallback: IVideoPlayer.IVideoPlayerCallback? = null
    /**
     * onBindData sets this to true. It decides whether the card is resized, whether playback loops
     * (it loops only when false), whether the completion panel appears and whether a tap
     * navigates.
     */
    private var isSingleVideo = true

    override fun onCreateView() {
        val root = LayoutInflater.from(context).inflate(R.layout.view_post_video, this, true)

        videoContainerRl = root.findViewById(R.id.video_container)
        coverIv = root.findViewById(R.id.video_cover)
        completeLl = root.findViewById(R.id.complete_container)
        watchAgainTv = root.findViewById(R.id.tv_watch_more)

        watchAgainTv = root.findViewById(R.id.tv_watch_again)
        volumeIv = root.findViewById(R.id.iv_volume)
        // isFastClick drops rapid repeated taps before the navigation runs.
        setOnClickListener {
            if (it.isFastClick()) return@setOnClickListener
            watchMore()
        }

        // Replays from position 0 through the normal activate path, which also hides the
        // completion panel.
        watchAgainTv?.setOnClickListener {
            activate()
        }

        // Must run before activate, because activate force-unwraps playerVisitor and
        // playerCallback.
        initPlayer()

    }

    /**
     * Playback is stopped before the gGoToSVideo notification is posted with the bound data, so
     * the card does not keep playing behind the next screen.
     */
    private fun watchMore() {
        if (!isSingleVideo) {
            return
        }
        deactivate()
        NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenterConstForLive.gGoToSVideo, data)
    }

    private fun initPlayer() {
        volumeIv?.setOnClickListener {
            switchVolumeMute()
        }
        playerVisitor = object : IPlayerVisitor {
            // The player renders into this container.
            override fun getView(): View? {
                log.d("getView")
                return videoContainerRl
            }

        }
        playerCallback = object : PlayerCallbackAdapter() {

            // The cover stays visible until real video frames are on screen.
            override fun onRenderedFirstFrame() {
                super.onRenderedFirstFrame()
                coverIv?.let {
                    if (it.visibility == View.VISIBLE) {
                        coverIv?.visibility = View.INVISIBLE
                    }
                }
                log.d("onRenderedFirstFrame")
            }

            override fun unBindPlayer() {
                super.unBindPlayer()
            }

            // Multi-video cards loop, so only single-video cards show the replay panel.
            override fun onComplete() {
                super.onComplete()
                if (isSingleVideo) {
                    completeLl?.visibility = View.VISIBLE
                }
            }


        }
    }

    /**
     * Flips the flag stored on the bound data and applies it to the icon and the player, and does
     * nothing when no data is bound.
     */
    private fun switchVolumeMute() {
        if (data == null) {
            return
        }
        data!!.isMute = !isMute()
        setPlayerMute(data!!.isMute)
    }

    private fun setPlayerMute(isMute: Boolean) {
        if (isMute) {
            volumeIv?.setImageResource(R.mipmap.ui_home_icon_notelesssmall_nor)
        } else {
            volumeIv?.setImageResource(R.mipmap.ui_home_icon_sonancesmall_nor)
        }
        // Volume is either 0 (muted) or 1 (full).
        player?.setVolume(if (isMute) 0f else 1f)
    }


    /**
     * Without bound data, the card is treated as unmuted.
     */
    private fun isMute(): Boolean {
        return data?.isMute ?: false
    }

    override fun onBindData(data: ElementData) {
        binData(data, isSingleVideo = true)
    }

    /**
     * position indexes insPostFileList. For example, position 2 on a post with two files is out of
     * range, so no file is bound and no image is loaded, but the cover is still made visible.
     */
    fun binData(data: ElementData, position: Int = 0, isSingleVideo: Boolean = false) {
        if (data.post == null) return
        this.data = data
        post = data.post
        this.isSingleVideo = isSingleVideo
        // Shown again on every bind so a reused view does not reveal an old frame before the first
        // new one renders.
        coverIv?.visibility = View.VISIBLE
        if (position >= 0 && position < (post?.insPostFileList?.size ?: 0)) {
            val file = post?.insPostFileList?.get(position)
            bindPostFile(file)
            if (!TextUtils.isEmpty(file?.firstFrameUrl)) {
                ImageRequestUtil.setNetworkImageResources(this.coverIv, file?.firstFrameUrl, PictureSizeFormatUtil.PictureResolution.BIG_IMG)

            } else {
                //无首帧时使用帖子封面
                ImageRequestUtil.setNetworkImageResources(this.coverIv, post?.cover, PictureSizeFormatUtil.PictureResolution.BIG_IMG)
            }
        }
    }

    /**
     * Only single-video cards are resized to the file's dimensions, with minHeight as the lower
     * bound.
     */
    private fun bindPostFile(file: PostFile?) {
        if (isSingleVideo) {
            setHeight(file)
        }
        videoUrl = file?.fileUrl ?: ""
    }

    private fun setHeight(file: PostFile?) {
        file?.let {
            VideoSizeManager.setHeight(this, it, ViewUtil.dip2px(context, minHeight))
        }
    }

    /**
     * Loop mode is set before start, mute is applied after the player exists, and the item is
     * marked active in the autoplay service even when no player is returned.
     */
    override fun activate() {
        player = VideoPlayerManager.getMainPlayer(context, playerVisitor!!, playerCallback!!)
        player?.let {
            it.setLoopPlay(!isSingleVideo)
            it.attachPlayer()
            it.start(videoUrl, 0)
            setPlayerMute(isMute())
            completeLl?.visibility = View.INVISIBLE
            log.d("activate start ${post?.createTimeFormat}")
        }
        RecyclerViewAutoPlayService.markItemActiveState(this, true)
    }


    /**
     * Safe to call repeatedly: with no player it only restores the cover and clears the active
     * mark.
     */
    override fun deactivate() {
        player?.let {
            it.stop()
            log.d("deactivate stop ${post?.createTimeFormat}")
        }
        player = null
        coverIv?.visibility = View.VISIBLE
        RecyclerViewAutoPlayService.markItemActiveState(this, false)

    }


    /**
     * Registration is paired with removal in onDetachedFromWindow, and detaching also stops
     * playback.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenterConstForLive.gVolumeKeyDown)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        deactivate()
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenterConstForLive.gVolumeKeyDown)
    }

    override fun getDetectableView(): View {
        return this
    }

    /**
     * args[0] is read as the key code. Volume up while muted unmutes. Volume down while unmuted
     * mutes only once the music stream volume has reached 0.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {
        if (id == NotificationCenterConstForLive.gVolumeKeyDown) {
            when (val keyCode = args[0] as Int) {
                KeyEvent.KEYCODE_VOLUME_UP -> if (isMute()) {
                    switchVolumeMute()
                }
                KeyEvent.KEYCODE_VOLUME_DOWN -> if (!isMute()) {
                    val audio = context.getSystemService(Activity.AUDIO_SERVICE) as? AudioManager
                    //根据streamType获取对应的音量
                    if (audio != null && audio.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0) {
                        switchVolumeMute()
                    }
                }
            }
        }
    }

}
