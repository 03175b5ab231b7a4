/*
 * Wraps a SimpleExoPlayer behind the video player interface. create builds the player, a
 * TextureView and an aspect-ratio frame around it, and registers a listener. start stops any
 * current item, asks the data source for a media source and prepares it. Player events reach the
 * callback through ComponentListener, while a main-thread Handler runs a 100 ms progress loop as
 * message 1. attachPlayer moves the frame into the visitor's RelativeLayout, and destroy releases
 * the player but keeps the surface for a later create. setPlayerDataSource must be called before
 * start, since start uses the data source without a null check.
 */
package com.google.android.exoplayer2.player;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.player.datasource.IPlayerDataSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.VideoSize;
import com.vv51.base.ApplicationHolder;
import com.vv51.base.util.StringUtil;

public class ExoAvPlayer implements IVideoPlayer, IExoPlayerReport {
    /**最小缓冲区*/
    private int mMinBufferTime = 50000;
    /**最大缓存区*/
    private int mMaxBufferTime = 50000;
    /**缓冲区*/
    private int mBufferForPlaybackTime = 200;
    /**
     * Null before create and after destroy; most methods check it and then do nothing.
     */
    private SimpleExoPlayer mPlayer;
    private DefaultTrackSelector mTrackSelector;
    /**
     * Holds the TextureView and takes its aspect ratio from each video size change; attachPlayer
     * adds this frame, not the surface, to the host layout.
     */
    private AspectRatioFrameLayout mAspectRatioFrameLayout;
    private DefaultLoadControl mDefaultLoadControl;
    /**
     * Supplies the host layout, video id and from-page; setPlayerVisitor ignores null, so once set
     * it cannot be cleared.
     */
    private IPlayerVisitor mPlayVisitor = null;
    private IVideoPlayer.IVideoPlayerCallback mCallback = null;
    private MediaSource mVideoSource = null;
    /**
     * Set by destroy and cleared by create; after destroy the listener still forwards state
     * changes but skips prepare and complete handling.
     */
    private boolean mIsDestroyed = false;
    /**
     * The host layout that currently holds the frame, or null when the frame is not attached.
     */
    private RelativeLayout mCurRlLayoutRl = null;
    /**
     * Created once and kept across destroy, so a later create binds the new player to the same
     * TextureView.
     */
    private View mVideoSurface;

    /**
     * player的视频宽度
     */
    private int mVideoWidth;

    /**
     * player的视频高度
     */
    private int mVideoHeight;

    /**
     * Gate for the progress loop: stopRefresh clears it, and reRefresh and message 3 set it.
     */
    private boolean mNeedRefresh = true;

    /**
     * 是否循环播放
     */
    private boolean mIsLoopPlay = false;

    /**
     * 是否播放器已经准好开始播放
     */
    private boolean mIsPrepared = false;

    /**
     * 当前播放的url
     */
    private volatile String mCurPlayUrl = "";

    /**
     * While false the renderer mode is OFF whatever preferExtensionDecoders says.
     */
    private boolean mUseExtensionRenderers = false;
    private Context mContext = null;
    /**
     * Analytics listener built with each new player; it reports back through this object and is
     * reset for each URL in start.
     */
    private ExoEventLogger mExoEventLogger = null;
    private IPlayerDataSource mDataSource;
    /**
     * Only stored and returned; nothing else here reads it.
     */
    private boolean mSlideIn;
    /**
     * Runs on the main looper so callbacks reach the UI thread: 1 is a progress tick, 2 complete,
     * 3 prepared, 4 an error with its code in arg1, 6 seek complete and 8 a pause.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Messages that arrive with no player or no callback are dropped.
                    if(mPlayer == null || mCallback == null) {
                        return;
                    }
                    // Any of the three checks ends the loop and removes a tick still queued; only
                    // a playing player with refresh allowed reports and re-posts, so ten seconds
                    // of playback give about a hundred onRefresh calls.
                    if(!mNeedRefresh){
                        mHandler.removeMessages(1);
                    } else if(!mCallback.needRefresh()){
                        mHandler.removeMessages(1);
                    } else if (!mPlayer.isPlaying()) {
                        mHandler.removeMessages(1);
                    } else {
                        mCallback.onRefresh(getCurPos());
                        // The buffered position in ms is cast to int, which holds for positions
                        // under about 24.8 days.
                        mCallback.onCache((int) mPlayer.getContentBufferedPosition());
                        mHandler.sendEmptyMessageDelayed(1, 100);
                    }
                    break;
                case 2://播放完毕
                    if(mPlayer == null || mCallback == null) {
                        return;
                    }
                    mCallback.onComplete();
                    break;
                case 3:
                    if(mPlayer == null || mCallback == null) {
                        return;
                    }
                    // Reports the duration, then starts the progress loop at once rather than
                    // after 100 ms.
                    mCallback.onPrepared(mPlayer.getDuration());
                    setNeedRefresh(true);
                    mHandler.sendEmptyMessage(1);

                    break;
                case 4:
                    if(mPlayer == null || mCallback == null) {
                        return;
                    }
                    mCallback.onError(msg.arg1);
                    break;
                case 6:
                    if(mPlayer == null || mCallback == null) {
                        return;
                    }
                    mCallback.onSeekComplete();
                    break;
                case 8:
                    // Pauses through playWhenReady rather than stop, so the position and the
                    // buffer are kept.
                    mPlayer.setPlayWhenReady(false);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Named with this object's default toString, so each player instance logs under its own name.
     */
    private AvLog mLog = new AvLog(ExoAvPlayer.this.toString());
    /**
     * One listener instance, added to each new player in initListener.
     */
    private final ComponentListener mComponentListener = new ComponentListener();

    @Override
    public void create(Context context) {
        mLog.i("onCreate");
        // The context must be stored before initExoPlayer, because the surface and the frame are
        // only built when getContext is non-null.
        mContext = context;
        initExoPlayer();
        mIsDestroyed = false;
    }

    private void initExoPlayer() {
        mLog.i("initExoPlayer");
        // The player must exist before initSurfaceView, since bindSurfaceView attaches the
        // TextureView to mPlayer.
        createPlayer();
        initSurfaceView();
        initListener();
    }

    private void initListener() {
        mPlayer.addListener(mComponentListener);
    }

    private void createPlayer() {
        // An existing player is reused; it is only null before the first create or after destroy.
        if(mPlayer == null) {
            mTrackSelector = new DefaultTrackSelector(getPlayerContext());

            // Player objects use the application context from getPlayerContext, while views use
            // the context passed to create.
            mPlayer = new SimpleExoPlayer.Builder(getPlayerContext(), buildRenderersFactory(getPlayerContext(), true))
                    .setLoadControl(createLoadControl())
                    .setTrackSelector(mTrackSelector)
                    .build();

            mExoEventLogger = new ExoEventLogger(mTrackSelector);
            mExoEventLogger.setExoPlayerReport(this);
            mPlayer.addAnalyticsListener(mExoEventLogger);
            mLog.i("createPlayer");
        } else {
            mLog.i("createdPlayer");
        }
    }

    /**
     * Returns the application context from ApplicationHolder, not the one given to create.
     */
    private Context getPlayerContext() {
        return ApplicationHolder.getApplicationLike();
    }

    private DefaultLoadControl createLoadControl() {
        // Min and max buffer are both 50000 ms, playback starts once 200 ms are buffered, and
        // after a rebuffer it waits for 5000 ms; the load control must exist before the player is
        // built.
        mDefaultLoadControl = new DefaultLoadControl.Builder().setBufferDurationsMs(mMinBufferTime, mMaxBufferTime,
                mBufferForPlaybackTime, 5000).createDefaultLoadControl();
        return mDefaultLoadControl;
    }

    private void createSurfaceWarpView() {
        // Built only on the first call and only with a context; FIT mode shrinks width or height
        // to keep the video's ratio inside the host.
        if (mAspectRatioFrameLayout == null && getContext() != null) {
            mAspectRatioFrameLayout = new AspectRatioFrameLayout(getContext());
            mAspectRatioFrameLayout.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            mAspectRatioFrameLayout.setBackgroundColor(Color.TRANSPARENT);
            // A surface missing at this point never gets into the frame, since later calls skip
            // this branch.
            if(mVideoSurface != null){
                mAspectRatioFrameLayout.addView(mVideoSurface, LayoutHelper.createRelative(-1, -1));
            }
        } else {
            mLog.i("createdSurfaceWarpView");
        }
    }

    private Context getContext() {
        return mContext;
    }

    private void initSurfaceView() {
        createSurface();
        createSurfaceWarpView();
    }

    private void createSurface() {
        // Only built once; a create after destroy finds the surface already set.
        if (mVideoSurface == null && getContext() != null) {
            mVideoSurface = new TextureView(getContext());
        }
        // A create after destroy keeps the surface, and the new player is bound to it too.
        bindSurfaceView();
    }

    private void bindSurfaceView() {
        // The surface is bound only when the player reports that setting a video surface is
        // allowed.
        if (mPlayer != null && mPlayer.isCommandAvailable(Player.COMMAND_SET_VIDEO_SURFACE)) {
            if (mVideoSurface instanceof TextureView) {
                mPlayer.setVideoTextureView((TextureView) mVideoSurface);
            }
        }
    }

    /**
     * Returns a new DefaultRenderersFactory.
     *
     * @param preferExtensionDecoders {@code true} to prefer extension renderers over core
     * ExoPlayer renderers when extension renderers are enabled.
     */
    private RenderersFactory buildRenderersFactory(Context context,
            boolean preferExtensionDecoders) {
        // Unless extension renderers are on the mode is OFF; when on, PREFER is chosen if
        // preferExtensionDecoders is true and ON otherwise.
        @DefaultRenderersFactory.ExtensionRendererMode
        int extensionRendererMode = mUseExtensionRenderers
                ? (preferExtensionDecoders ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
                : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
        return new DefaultRenderersFactory(context)
                .setExtensionRendererMode(extensionRendererMode);
    }

    @Override
    public void destroy() {
        mLog.i("destroy");
        if (mPlayer != null) {
            // The progress loop is stopped first so no tick reads the player during release;
            // setting mPlayer to null then turns later calls into no-ops.
            stopRefresh();
            stop();
            mPlayer.release();
            mPlayer = null;
        }
        // The view is detached and the source dropped even when the player was already null.
        removePlayView();
        mVideoSource = null;
        mIsDestroyed = true;
    }

    public void removePlayView() {
        // removeAllViews clears everything in the host layout, not only the frame.
        if(mCurRlLayoutRl != null){
            mCurRlLayoutRl.removeAllViews();
            mCurRlLayoutRl = null;
        }
    }

    @Override
    public void start(String src, int currentMiliseconds) {
        mLog.i("start play " + src);

        // With an empty src the method returns early and the current item keeps playing.
        if(StringUtil.isEmpty(src)){
            mLog.e("src is null!!!");
            return;
        }

        // Cleared so the first STATE_READY of the new item reports onPrepared once.
        mIsPrepared = false;

        if (mPlayer != null) {
            // stop(true) also resets the position and clears the previous source before the new
            // one is prepared.
            mPlayer.stop(true);
            mCurPlayUrl = src;

            // Set before prepare so playback begins as soon as the player is ready.
            mPlayer.setPlayWhenReady(true);

            // Headers are set on the data source before it builds the media source for this URL.
            addReqHeader();

            mVideoSource = mDataSource.getMediaSource(Uri.parse(src));
            mExoEventLogger.initReportParameter(src);

            if(mVideoSource != null){
                // The repeat mode is read on every start, so setLoopPlay takes effect on the next
                // start.
                mPlayer.setRepeatMode(mIsLoopPlay? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
                mPlayer.prepare(mVideoSource);
            } else {
                mLog.e("videoSource is null");
            }
        } else {
            mLog.e("player == null !!!");
        }
    }

    private void addReqHeader() {
        // Each header is set only when the visitor returns a non-null value.
        if (mPlayVisitor != null) {
            if (mPlayVisitor.getFromPage() != null) {
                mDataSource.setReqHeader("fromPage", mPlayVisitor.getFromPage());
            }
            if (mPlayVisitor.getVideoID() != null) {
                mDataSource.setReqHeader("videoID", mPlayVisitor.getVideoID());
            }
        }
    }

    @Override
    public void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
            mLog.i("stop play");
        }
    }

    @Override
    public void pause(boolean isPause) {
        if(mPlayer != null){
            mLog.i("pausing player");
            // isPause true clears playWhenReady; the loop restarted by reRefresh then sees a
            // paused player on its first tick and stops.
            mPlayer.setPlayWhenReady(!isPause);

            mLog.i("paused player");

            reRefresh();
        }
    }



    /**
     * Removing pending ticks first keeps a single tick chain, so repeated calls still leave one
     * message queued.
     */
    public void reRefresh(){
        setNeedRefresh(true);
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessageDelayed(1, 100);
    }

    @Override
    public boolean isPlaying() {
        if (mPlayer != null) {
            return mPlayer.isPlaying();
        }
        return false;
    }

    /**
     * Position in ms cut to int, or 0 when there is no player.
     */
    public int getCurPos() {
        int result = 0;
        if(mPlayer != null){
            result = (int) mPlayer.getCurrentPosition();
        }
        return result;
    }

    @Override
    public void setVolume(float volume) {
        if(mPlayer != null){
            mPlayer.setVolume(volume);
        }
    }

    private void setNeedRefresh(boolean needRefresh){
        mNeedRefresh = needRefresh;
    }

    private void stopRefresh() {
        setNeedRefresh(false);
        mHandler.removeMessages(1);
    }

    private void setVideoAspectRatio(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if(getContext() != null){
            // Width is scaled by the pixel ratio: 1440 by 1080 with a ratio of 1.333 gives 1920 /
            // 1080, about 1.78; a height of 0 gives 1 to avoid dividing by zero.
            float aspectRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
            if (mAspectRatioFrameLayout != null) {
                mAspectRatioFrameLayout.setAspectRatio(aspectRatio);
            }

        }
    }


    @Override
    public void attachPlayer() {
        if(mPlayVisitor != null){
            // The visitor's view must be a RelativeLayout, or the cast throws.
            RelativeLayout layout = (RelativeLayout) mPlayVisitor.getView();
            if(layout != null){
                // The frame is removed from its old host first, because a view that still has a
                // parent cannot be added to another layout.
                if(mCurRlLayoutRl != null){
                    mCurRlLayoutRl.removeAllViews();
                }
                mCurRlLayoutRl = layout;
                mCurRlLayoutRl.removeAllViews();

                if (mAspectRatioFrameLayout != null) {
                    // Centering keeps the FIT-sized frame in the middle of the host.
                    mCurRlLayoutRl.setGravity(Gravity.CENTER);
                    mCurRlLayoutRl.addView(mAspectRatioFrameLayout);

                } else {
                    mLog.e("aspectRatioFrameLayout is null");
                }
            } else {
                mLog.e("layot is null");
            }
        }
    }

    @Override
    public void setLoopPlay(boolean isLoopPlay) {
        mIsLoopPlay = isLoopPlay;
    }

    @Override
    public void setPlayerVisitor(IPlayerVisitor playerVisitor) {
        if(playerVisitor != null){
            mPlayVisitor = playerVisitor;
        }
    }

    @Override
    public void setCallBack(IVideoPlayerCallback callback) {
        // The previous callback is unbound before replacement; a null argument leaves the stored
        // callback unchanged.
        if (mCallback != null) {
            mCallback.unBindPlayer();
        }
        if (callback != null) {
            mCallback = callback;
        }
    }

    @Override
    public void setPlayerDataSource(IPlayerDataSource dataSource) {
        mDataSource = dataSource;
    }

    @Override
    public void setSlideIn(boolean slideIn) {
        mSlideIn = slideIn;
    }

    @Override
    public boolean isSlideIn() {
        return mSlideIn;
    }

    @Override
    public String getCurUrl() {
        return mCurPlayUrl;
    }

    @Override
    public String getPlayUrl() {
        return mCurPlayUrl;
    }

    @Override
    public String getVideoId() {
        // Returns an empty string without a visitor; otherwise the visitor's id, which may be
        // null.
        return mPlayVisitor == null ? "" : mPlayVisitor.getVideoID();
    }

    @Override
    public String getFromPage() {
        return mPlayVisitor == null ? "" : mPlayVisitor.getFromPage();
    }


    /**
     * Listens for player and video renderer events.
     */
    private final class ComponentListener implements Player.Listener, VideoRendererEventListener {

        /**
         * Only logs the timeline change.
         */
        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            mLog.i("onTimelineChanged ");
        }

        @Override
        public void onRenderedFirstFrame() {
            mLog.i("onRenderedFirstFrame");
            if (mCallback != null) {
                mCallback.onRenderedFirstFrame();
            }
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            mLog.i("onPlayerStateChanged playbackState = " + playbackState + " id:" + Thread.currentThread().getId());
            if (mCallback != null) {
                mCallback.onPlayerStateChanged(playbackState, playWhenReady);
            }
            if(mIsDestroyed) {
                return;
            }
            if (playbackState == Player.STATE_READY) {
                // READY recurs after seeks and rebuffers, so mIsPrepared limits onPrepared to once
                // per start while reRefresh restarts the loop on every READY.
                if (mCallback != null && !mIsPrepared) {
                    mCallback.onPrepared(mPlayer.getDuration());
                    mIsPrepared = true;
                    mLog.i("onPrepared");
                }
                reRefresh();
            }

            // With loop play on, repeat mode ALL keeps the player from reaching ENDED, so
            // onComplete comes only for non-looping items.
            if (playbackState == Player.STATE_ENDED) {
                if (mCallback != null) {
                    mCallback.onComplete();
                }
            }
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            // Only reason 1 posts message 6, which the handler turns into onSeekComplete; removing
            // a pending 6 first merges quick repeats into one report.
            if (1 == reason) {
                mHandler.removeMessages(6);
                mHandler.sendEmptyMessage(6);
            }
            mLog.i("onPositionDiscontinuity  = " + reason);
        }


        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            // The size is stored, passed to the callback and then used to set the frame's aspect
            // ratio.
            mVideoWidth = videoSize.width;
            mVideoHeight = videoSize.height;

            if (mCallback != null) {
                mCallback.onVideoSizeChanged(mVideoWidth, mVideoHeight);
            }
            setVideoAspectRatio(videoSize.width, videoSize.height, videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio);
            mLog.i("onVideoSizeChanged width=" + videoSize.width + ",height=" + videoSize.height + ",");
        }
    }
}
