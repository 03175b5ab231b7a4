/*
 * Plays one post's video inside a feed. updateData loads the cover and size from the post's first
 * file and starts a looping player, while activate and deactivate resume or pause it as the view
 * slides in and out. The player comes from VideoPlayerManager and can be unbound, which clears
 * mPlayer; activate and scrollToBindPlayer then fetch a new one. The cover stays up until a frame
 * renders. The mute flag is kept on the ElementData so it survives rebinding, and global
 * notifications are observed only while attached.
 */
package com.mirato.tg.home.player

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import com.google.android.exoplayer2.player.IPlayerVisitor
import com.google.android.exoplayer2.player.IVideoPlayer
import com.google.android.exoplayer2.player.VideoPlayerManager
import com.mirato.tg.home.R
import com.vv51.base.data.ElementData
import com.vv51.base.data.PostEntity
import com.vv51.base.data.PostFile
import com.vv51.imageloader.ImageContentView
import com.vv51.imageloader.ImageRequestUtil
import com.vv51.imageloader.PictureSizeFormatUtil
import com.draravio.kangaroo.logger.Logger

import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.NotificationCenterConstForLive

/**
 * 视频播放控件
 */
class SVideoPlayerView : FrameLayout, NotificationCenter.NotificationCenterDelegate {
    private val mLog = Logger.createOnlineDebugLogger(this.javaClass)

    // 默认的视频音量显示的时长
    private val mVolumeDisplayTime: Long = 2000

    // 视频音量是否静音
    private var mIsMute = false
    /**
     * Item set by updateData; it also carries the mute flag restored by activate.
     */
    private var mData: ElementData? = null

    //声音遮罩
    private var mVolumeRl: RelativeLayout

    // 声音的按钮
    private var mVolumeIv: ImageView

    // 视频显示容器
    private var mVideoContainerRl: RelativeLayout
    private var mCoverIv: ImageContentView
    /**
     * Gives the player the container view to render into.
     */
    private var mPlayerVisitor: IPlayerVisitor
    /**
     * Passed to every getPlayer call; it hides the cover on the first frame and forgets the player
     * on unbind.
     */
    private var mPlayerCallback: IVideoPlayer.IVideoPlayerCallback
    private var mPlayer: IVideoPlayer? = null
    // Whether the player has shown a frame since it was last started for this view
    private var mFirstFrameRendered = false

    // 视频地址
    private var mVideoUrl: String? = null
    private var mPost: PostEntity? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_svideo_player, this)
        mVolumeRl = findViewById(R.id.video_volume)
        mVolumeIv = findViewById(R.id.video_volume_iv)
        mVideoContainerRl = findViewById(R.id.video_container)
        mCoverIv = findViewById(R.id.video_cover)
        mPlayerVisitor = object : IPlayerVisitor {
            override fun getView(): View {
                return mVideoContainerRl
            }
        }
        mPlayerCallback = object : PlayerCallbackAdapter() {
            override fun onRenderedFirstFrame() {
                super.onRenderedFirstFrame()
                mLog.d("onRenderedFirstFrame")
                mFirstFrameRendered = true
                if (mCoverIv != null && mCoverIv.visibility == View.VISIBLE) {
                    mCoverIv.visibility = View.INVISIBLE
                }
                // 如果此控件不在显示范围内，则直接暂停播放
                if (mPlayer == null || !mPlayer!!.isSlideIn) {
                    mPlayer?.pause(true)
                }
            }

            override fun unBindPlayer() {
                super.unBindPlayer()
                mLog.d("unBindPlayer")
                // Clearing this makes activate or scrollToBindPlayer fetch and restart a player.
                mPlayer = null
            }
        }
        mVolumeRunnable = VoiceRunnable()
        setOnClickListener { switchVolumeMute() }
    }

    ///
    /// 切换视频音量静音
    ///
    private fun switchVolumeMute() {
        // Flips the flag, saves it on the item so activate restores it, shows the badge and
        // applies it to the player.
        mIsMute = !mIsMute
        val isMute = mIsMute
        if (mData != null) {
            mData!!.isMute = isMute
        }
        // 更新按钮图标
        mVolumeIv.isSelected = mIsMute
        // 显示按钮
        mVolumeRl.visibility = VISIBLE
        // Cancelling the pending hide restarts the timer, so quick taps keep the badge up until
        // 2000 ms after the last one.
        removeCallbacks(mVolumeRunnable)
        postDelayed(mVolumeRunnable, mVolumeDisplayTime)
        setPlayerMute(mIsMute)
    }

    /**
     * ///设置播放器静音
     *
     * @param isMute
     */
    private fun setPlayerMute(isMute: Boolean) {
        if (mPlayer != null) {
            // Muted is volume 0; unmuted is full volume 1.
            mPlayer!!.setVolume(if (isMute) 0f else 1f)
        }
    }

    //设置显示的图片
    ///
    /// 更新数据
    ///
    fun updateData(data: ElementData?) {
        mData = data
        mPost = if (mData != null) {
            mData!!.post
        } else {
            null
        }
        val files = mPost?.insPostFileList
        // An empty file list leaves the view unchanged. A null post or null list falls through
        // with a null postFile and a null mVideoUrl.
        if (mPost != null && files != null && files.isEmpty()) {
            return
        }

        // 加载一张图片，并设置大小
        val postFile = mPost?.insPostFileList?.get(0)
        setVideoSize(postFile)
        mVideoUrl = postFile?.fileUrl
        mCoverIv.visibility = VISIBLE
        // Prefers the file's first-frame image as the cover and falls back to the post's cover.
        if (!TextUtils.isEmpty(postFile?.firstFrameUrl)) {
            ImageRequestUtil.setNetworkImageResources(
                mCoverIv,
                postFile?.firstFrameUrl,
                PictureSizeFormatUtil.PictureResolution.BIG_IMG
            )
        } else {
            val coverUrl = mPost?.cover ?: ""
            ImageRequestUtil.setNetworkImageResources(
                mCoverIv,
                coverUrl,
                PictureSizeFormatUtil.PictureResolution.BIG_IMG
            )
        }
        // Starts playback before activate marks the view as slid in; onRenderedFirstFrame then
        // pauses it unless isSlideIn is set.
        initPlayer()
    }

    ///
    /// 设置视频播放的大小
    /// 根据对应的宽高，来设置控件的大小和封面的大小
    ///
    private fun setVideoSize(postFile: PostFile?) {
        if (postFile != null) {
            VideoSizeManager.setVideoSize(this@SVideoPlayerView, postFile)
        }
    }

    fun scrollToBindPlayer() {
        // Rebinds only when the player was taken away or now holds another URL.
        if (mPlayer == null || mPlayer!!.curUrl != mVideoUrl) {
            mLog.d("scrollToBinderPlayer")
            initPlayer()
        }
    }

    ///
    /// 初始化播放器
    ///
    private fun initPlayer() {
        mLog.d("initPlayer")
        // getPlayer may return null, in which case nothing starts and mPlayer stays null.
        mPlayer = VideoPlayerManager.getPlayer(context, mPlayerVisitor, mPlayerCallback)
        if (mPlayer != null) {
            // Reset so the cover stays until this start renders a frame.
            mFirstFrameRendered = false
            mPlayer!!.setLoopPlay(true)
            mPlayer!!.attachPlayer()
            mPlayer!!.start(mVideoUrl, 0)
        }
    }

    fun activate() {
        // Records whether the player was kept, because a freshly fetched player must be started
        // even when its curUrl already matches.
        var hasPlayer = true
        if (mPlayer == null) {
            hasPlayer = false
            mPlayer = VideoPlayerManager.getPlayer(context, mPlayerVisitor, mPlayerCallback)
        }
        if (mPlayer != null) {
            mPlayer!!.isSlideIn = true
            // A kept player on the same URL resumes; a new URL or a new player restarts from
            // position 0.
            if (mPlayer!!.curUrl != mVideoUrl || !hasPlayer) {
                mLog.d("activate player start")
                mFirstFrameRendered = false
                mPlayer!!.setLoopPlay(true)
                mPlayer!!.attachPlayer()
                mPlayer!!.start(mVideoUrl, 0)
            } else {
                mLog.d("activate player resume")
                mPlayer!!.pause(false)
                // The frame shown before deactivate is still there, so the cover deactivate put up
                // comes off; before any frame it stays until onRenderedFirstFrame.
                if (mFirstFrameRendered) mCoverIv.visibility = View.INVISIBLE
            }
            // Restores the item's saved mute flag, defaulting to unmuted, after either branch.
            mIsMute = if (mData != null) {
                mData!!.isMute
            } else {
                false
            }
            setPlayerMute(mIsMute)
        }
    }

    fun deactivate() {
        mLog.d("deactivate player")
        if (mPlayer != null) {
            // Clearing this also makes a first frame that arrives later pause itself.
            mPlayer!!.isSlideIn = false
            mPlayer!!.pause(true)
            mCoverIv.visibility = VISIBLE
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 开启声音键的监听
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenterConstForLive.BECAME_BACKGROUND)
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenterConstForLive.gVolumeKeyDown)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenterConstForLive.BECAME_BACKGROUND)
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenterConstForLive.gVolumeKeyDown)
        // Drops the pending badge hide and hides the badge now.
        removeCallbacks(mVolumeRunnable)
        mVolumeRl.visibility = INVISIBLE
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenterConstForLive.gVolumeKeyDown) {
            // A volume-key press while muted unmutes through the same toggle as a tap, so the
            // badge shows and the flag is saved.
            if (mIsMute) {
                switchVolumeMute()
            }
        } else if (id == NotificationCenterConstForLive.BECAME_BACKGROUND) {
            // Going to the background pauses and covers the video, then drops the player so the
            // next activate fetches and restarts one.
            if (mPlayer != null) {
                deactivate()
                mPlayer = null
            }
        }
    }

    /**
     * Hides the volume badge; switchVolumeMute posts it with a delay.
     */
    private inner class VoiceRunnable : Runnable {
        override fun run() {
            if (mVolumeRl != null) {
                mVolumeRl.visibility = INVISIBLE
            }
        }
    }

    private val mVolumeRunnable: VoiceRunnable
}
