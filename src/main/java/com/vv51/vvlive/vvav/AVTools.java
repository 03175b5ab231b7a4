/*
 * Singleton controller for an Android live audio/video push pipeline. It holds one AVConfig shared
 * with native code, builds the preview surface, camera renderer, audio recorder and audio and
 * video encoders, and starts or stops the native media client that sends the stream to a URL.
 * Callers run init(), then the parameter and option setters, then setActivity(), which builds the
 * encoders, recorder, drop helper and render view from the current config, then
 * startPushStream()/stopPushStream(), and finally release(), which clears mbInited so init() is
 * needed again. Events from other threads are posted as Messages to a main-looper Handler, and
 * m_handleCallback dispatches them by code to AVCallback and the other callback interfaces.
 * Bitrate and frame-rate changes that arrive as messages are clamped and applied to the video
 * encoder and DropFrameHelper only while encoding.
 */
package com.vv51.vvlive.vvav;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.vv51.mvbox.camerarender.CameraHelper;
import com.vv51.vvlive.vvav.config.AVConfig;
import com.vv51.vvlive.vvav.config.AudioConfig;
import com.vv51.vvlive.vvav.config.VideoConfig;
import com.vv51.vvlive.vvav.encoder.AudioHardEncoder;
import com.vv51.vvlive.vvav.encoder.AudioSoftEncode;
import com.vv51.vvlive.vvav.encoder.IAudioEncoder;
import com.vv51.vvlive.vvav.encoder.IVideoEncoder;
import com.vv51.vvlive.vvav.encoder.VideoHardEncoder;
import com.vv51.vvlive.vvav.encoder.VideoSoftEncoder;
import com.vv51.vvlive.vvav.encoder.VideoSurfaceHardEncoder;

import java.nio.ByteBuffer;

public class AVTools
{
    public final AVLog _log = new AVLog(getClass().getName());

    /**
     * Recording frame size in samples, written into AudioConfig by initAudioRecorderSamples; at
     * miSampleRate it is 441 / 44100 = 10 ms of audio per frame.
     */
    private  int miFrameBuffer = 441;
    private  int miSampleRate =  44100;

    /**
     * Built during class initialization, before any later static field is reached. The static
     * fields below that the constructor assigns (ms_handler, ms_uploadInfo, sUploadAudioDelayInfo)
     * must keep having no initializer, or that initializer would run afterwards and overwrite what
     * the constructor set.
     */
    private static AVTools msInstance = new AVTools();

    private AVConfig m_avConfig;
    private boolean m_bUseTimerDrop = false;

    private boolean m_bStartEncode;
    private Activity m_activity;
    private IVideoEncoder m_videoEncoder;
    /**
     * Static so that the static onGetPCMData can hand recorded PCM to it without going through the
     * instance.
     */
    private static IAudioEncoder m_audioEncoder;

    private IAudioRecorder m_audioRecorder;
    private float mRecordVolume = 1.0f;
    private int mRecordReverb = 8;
    private int mRecordEq = 8;

    private SurfaceView m_jniRendererSurface;
    private SurfaceView m_jniRendererSurfaceLocal;
    private ViewGroup m_jniRenderSurfaceLocalParent;
    private JniRenderer m_jniRenderer = null;

    /**
     * Lets only the first of messages 100 and 300 reach AVCallback.onError; setActivity re-arms
     * it.
     */
    private boolean m_bReportCameraFailed = true;
    private boolean m_bShowed = false;
    private DropFrameHelper m_dropFrameHelper = null;

    private LivePushStreamInfo mPushStreamInfo; //推流状态
    private int m_iSeconds = 0;
    private long m_beginTime = 0;
    private int m_iPreviewFrames = 0;
    private int m_iLostFrames = 0;
    /**
     * Static statistics object shared by the video encoder, the renderer and isPutVideo; cleared
     * when streaming starts and after each upload in uploadInfo.
     */
    private static VVAVRecorderUploadInfo ms_uploadInfo;
    private static VVLiveAudioDelayBean sUploadAudioDelayInfo; //直播延迟
    private boolean m_bIsPortrait = true;
    private boolean m_bPortraitChanged = false;
    private boolean m_bSurfaceZOrder = false;

    private boolean mbInited = false;
    private int mMicType = 1;//0：摄像头 1：麦克风

    private boolean mbEnableVideo = false;
    private String mStickerAudioCacheDir;
    private boolean mbAudioSpeaker = false;

    public boolean isPlayVideo() {
        return mPlayVideoing;
    }

    private boolean mPlayVideoing = false;

    private IServerTimeListener mServerTimeListener = null;

    public static AVTools getInstance()
    {
        return msInstance;
    }

    /**
     * Creates the song player and the aspect-ratio helper at most once per init/release cycle. It
     * must run before setVideoEncodeParam, which uses m_aspectRatioHelper, and before
     * startRenderer, which refuses to run while mbInited is false.
     */
    public void init()
    {
        if(mbInited)
            return;

        m_songPlayer = new RoomSongPlayer();
        m_aspectRatioHelper = new AspectRatioHelper(this);

        mbInited = true;

        _log.i("inited");
    }

    public AVConfig getAVConfig()
    {
        return m_avConfig;
    }

    public void setCallback(AVCallback cb)
    {
        m_avCallback = cb;
    }

    /**
     * Writes capture and encode sizes, rates and GOP into the shared VideoConfig, recomputes the
     * aspect ratio, then passes the encode width, height, bitrate and frame rate to native code.
     * It should be called before setActivity, because initEncode copies the video width and height
     * into the upload info at that point.
     */
    public void setVideoEncodeParam(int cwidth, int cheight, int cframerate,
                                    int vwidth, int vheight, int vframerate, int vminframerate,
                                             int vbitrate, int vminbitrate, int vgop)
    {
        VideoConfig videoConfig = m_avConfig.getVideoConfig();
        videoConfig.setCaptureWidth(cwidth);
        videoConfig.setCaptureHeight(cheight);
        videoConfig.setCaptureFrameRate(cframerate);

        if(!videoConfig.isHardEncode()){
            videoConfig.setVideoWidth(vwidth);
            videoConfig.setVideoHeight(vheight);
        } else {
            videoConfig.setVideoWidth(vwidth);
            videoConfig.setVideoHeight(vheight);
        }

        videoConfig.setVideoBitrate(vbitrate);
        videoConfig.setVideoMinBitrate(vminbitrate);
        videoConfig.setVideoFrameRate(vframerate);
        videoConfig.setVideoMinFrameRate(vminframerate);
        videoConfig.setVideoGop(vgop);
        m_aspectRatioHelper.updateVideoAspectRatio();

        JniHelper.nativeMediaClientSetVideoConfig(videoConfig.getVideoWidth(), videoConfig.getVideoHeight(), videoConfig.getVideoBitrate(), videoConfig.getVideoFrameRate());

        _log.i(String.format("setVideoEncodeParam:cwidth=%d,cheight=%d,cframerate=%d,vwidth=%d,vheight=%d,vbitrate=%d,vminbitrate=%d,vframerate=%d,vminframerate=%d,vgop=%d,vaspect:%d",
                videoConfig.getCaptureWidth(), videoConfig.getCaptureHeight(), videoConfig.getCaptureFrameRate(),
                videoConfig.getVideoWidth(), videoConfig.getVideoHeight(),
                videoConfig.getVideoBitrate(), videoConfig.getVideoMinBitrate(),
                videoConfig.getVideoFrameRate(), videoConfig.getVideoMinFrameRate(), videoConfig.getVideoGop(), videoConfig.getVideoAspectRatio()));
    }

    /**
     * Channels are fixed at 2 in both the Java config and the native call, whatever the caller
     * wants; the native call also receives 16 bits per sample and takes bitrate before sample
     * rate.
     */
    public void setAudioEncodeParam(int aactype, int samplerate, int bitrate)
    {
        AudioConfig audioConfig = m_avConfig.getAudioConfig();
        audioConfig.setAacObjectType(aactype);
        audioConfig.setAudioSampleRate(samplerate);
        audioConfig.setAudioBitrate(bitrate);
        audioConfig.setAudioChannles(2);

        JniHelper.nativeMediaClientSetAudioConfig(aactype, bitrate, samplerate, 16, 2, 1);

        _log.i(String.format("setAudioEncodeParam:aactype=%d,samplerate=%d,bitrate=%d",
                audioConfig.getAacObjectType(), audioConfig.getAudioSampleRate(), audioConfig.getAudioBitrate()));
    }

    private boolean m_isMultiMaiRoom = false;
    /**
     * Must be set before setActivity: initRenderSurface reads it to choose which surface callback
     * to register. stopPushStream reads it to decide whether to destroy the native YUV utility.
     */
    public void setMultiMaiRoom(boolean bMaiRoom)
    {
        m_isMultiMaiRoom = bMaiRoom;
        m_avConfig.getPreviewConfig().setMultiMaiRoom(bMaiRoom);
    }

    /**
     * Besides the config flag, this sets mMicType, which setActivity turns back into mbEnableVideo
     * and uploadInfo reports; true maps to 0 (camera), false to 1 (microphone).
     */
    public void setEnableVideo(boolean bEnable)
    {
        m_avConfig.getPreviewConfig().setEnableVideo(bEnable);

        if (bEnable){
            mMicType = 0;//摄像头
        } else {
            mMicType = 1;//麦克风
        }
        mbEnableVideo = bEnable;
    }

    public boolean isEnableVideo() {
        return mbEnableVideo;
    }

    /**
     * Switching to a picture turns off multi-mai audio first. If the renderer is already running
     * it is rebuilt so that the new path takes effect at once.
     */
    public void setPicturePath(String picPath){
        _log.i("setPicturePath " + picPath);
        setisMultiMaiAudio(false);
        m_avConfig.getPreviewConfig().setPicturePath(picPath);
        if (null != m_jniRenderer){
            m_jniRenderer.setPicturePath(picPath);
            if(m_jniRenderer.isStarted())
            {
                resetRender();
            }
        }
    }

    /**
     * Stored in the preview config as the video Y percentage and pushed to a live renderer, which
     * is then restarted like in setPicturePath.
     */
    public void setClipRatio(float ratio){
        _log.i("setClipRatio " + ratio);
        m_avConfig.getPreviewConfig().setVideoYPercentage(ratio);
        if(null != m_jniRenderer){
            m_jniRenderer.setClipRatio(ratio);
            if(m_jniRenderer.isStarted())
            {
                resetRender();
            }
        }
    }

    /**
     * Restarts rendering only when the current surface reports it has been created.
     * startRenderer(0, 0) builds or reuses the renderer; with zero sizes it relies on the renderer
     * to take its size from the surface.
     */
    private void resetRender()
    {
        if (null != m_jniRendererSurface && ((IRenderView)m_jniRendererSurface).getSurfaceViewCreated()) {
            stopRenderer();
            startRenderer(0, 0);
        } else {
            _log.e("jdoe resetRender is null or Not Create m_jniRendererSurface=" + m_jniRendererSurface);
        }
    }

    public void setisMultiMaiAudio(boolean audio){
        _log.i("setisMultiMaiAudio " + audio);
        m_avConfig.getPreviewConfig().setisMultiMaiAudio(audio);
    }

    public void setGPUBeautyFace(boolean bGPUBeauty)
    {
        m_avConfig.getPreviewConfig().setGpuMode(true);
        m_avConfig.getVideoConfig().setSurfaceEncode(true);
    }

    public void setUseJavaAudioRecordAPI(boolean bUseJavaAPI)
    {
        m_avConfig.getRunTimeConfig().setUseJavaAudioRecordAPI(bUseJavaAPI);
    }

    public void setAsyncBufferCount(int asyncBufferCount)
    {
        m_avConfig.getAudioConfig().setAsyncbufferCount(asyncBufferCount);
    }

    /**
     * Kept in the config so that a renderer created later picks it up, and also applied directly
     * to a renderer that already exists.
     */
    public void setFrontCameraMirror(boolean enable)
    {
        m_avConfig.getVideoConfig().setMirror(enable);
        if(null != m_jniRenderer)
            m_jniRenderer.setMirror(enable);
    }

    /**
     * Read only by initRenderSurface, so it must be set before setActivity to affect the created
     * view.
     */
    public void setSurfaceZorder(boolean bZOrder)
    {
        m_bSurfaceZOrder = bZOrder;
    }

    public void setFullScreen(boolean enable)
    {
        m_avConfig.getPreviewConfig().setFullScreen(enable);
    }

    public void setEnableAudioEffect(boolean enable)
    {
        m_avConfig.getAudioConfig().setEnableEffect(true);
        JniHelper.nativeSetEnableAudioEffect(m_avConfig.getAudioConfig().isEnableEffect());
    }

    public void setType(int type)
    {
        m_avConfig.setType(type);
    }


    private void testValid()
    {
        JniHelper.nativeTestValid(m_activity);
    }


    /**
     * Rebuilds the per-activity pipeline from the current config, so every config setter that
     * affects encoders, recorder or view must run before this. The static surface flag and the
     * error-report and player-surface flags are reset here. In audio-speaker mode no render
     * surface is created, which is why the start and stop paths skip the video encoder when
     * mbAudioSpeaker is set.
     */
    public void setActivity(Activity activity, ViewGroup renderViewContainer)
    {
        m_activity = activity;

        m_bSurfaceCreated = false;
        m_bReportCameraFailed = true;
        m_bUsePlayerSurface = false;
        mbEnableVideo = (mMicType == 0);

        testValid();
        setAssetManager(m_activity.getAssets());

        initData();
        if(!mbAudioSpeaker){
            initRenderSurface(renderViewContainer);
        }

        initAudioRecorder();
        initEncode();
        initDropHelper();
        initAudioRecorderSamples();
    }

    public void setAssetManager(AssetManager assetManager)
    {
        JniHelper.nativeSetAssetManager(assetManager);
    }

    public void switchCamera()
    {
        if(null != m_jniRenderer)
            m_jniRenderer.switchCamera();
    }

    public void setUseOldFrameRateAPI(boolean enable)
    {
        m_avConfig.getRunTimeConfig().setUseOldCameraFrameRateAPI(enable);
    }

    public void setDisableCameraFrameRateAPI(boolean enable)
    {
        m_avConfig.getRunTimeConfig().setDisableCameraFrameRateAPI(enable);
        CameraHelper.setDisableCameraFramerate(enable);
    }

    /**
     * Turning this on also re-enables the camera frame-rate API through CameraHelper; turning it
     * off leaves CameraHelper's setting as it was.
     */
    public void setMediaCodecFrameRateMustEqualWithCamera(boolean enable)
    {
        m_avConfig.getRunTimeConfig().setMediaCodecFrameRateMustEqualWithCamera(enable);
        if(enable)
            CameraHelper.setDisableCameraFramerate(false);
    }

    /**
     * Requires setActivity to have run, since it uses the drop helper, encoders and recorder
     * created there. The encoders start before the recorder so that PCM delivered to onGetPCMData
     * finds a running encoder. The native media client is started last, after m_bStartEncode is
     * set. A second call while already encoding is ignored.
     */
    public void startPushStream(String url)
    {
        if(m_bStartEncode)
        {
            _log.i("already start push stream, ignore this request");
            return;
        }

        _log.i("startPushStream");

        sUploadAudioDelayInfo.clear();
        ms_uploadInfo.clear();

        m_iSeconds = 0;
        m_beginTime = 0;
        m_iPreviewFrames = 0;
        m_iLostFrames = 0;
        m_dropFrameHelper.start();

        if(!mbAudioSpeaker){
            m_videoEncoder.init();
            m_videoEncoder.start();
        }
        m_audioEncoder.init();
        m_audioEncoder.start();
        m_audioRecorder.start();
        m_audioRecorder.setVolume(mRecordVolume);
        m_audioRecorder.setReverb(mRecordReverb);
        m_audioRecorder.setEQ(mRecordEq);
        // A reverb value of -1 turns audio through on; any other reverb value turns it off.
        m_audioRecorder.enableAudioThrough(isAudioThroughEmpty());

        m_bStartEncode = true;

        if(null != m_avCallback){
            // Push-stream state 0 is reported on start and 1 on stop, reusing the same info
            // object.
            mPushStreamInfo.setType(0);
            m_avCallback.onPushStreamInfo(mPushStreamInfo);
        }

        JniHelper.nativeMediaClientInit(url);
        JniHelper.nativeMediaClientStart();
    }

    private boolean isAudioThroughEmpty(){
        return (mRecordReverb == -1);
    }

    /**
     * Clears m_bStartEncode first so that onCameraFrameShowed and the rate-change handlers stop
     * touching the encoders. It then shuts down the producer before its consumers: recorder, then
     * audio encoder, then video encoder. The native client is stopped last.
     */
    public void stopPushStream()
    {
        if(!m_bStartEncode)
        {
            _log.i("already stop push stream, ignore this request");
            return;
        }

        _log.i("stopPushStream");

        m_bStartEncode = false;
        m_iSeconds = 0;
        m_beginTime = 0;
        m_dropFrameHelper.stop();

        _log.i("stop audio recorder");
        m_audioRecorder.stop();
        _log.i("stop audio encoder");
        m_audioEncoder.stop();
        if(!mbAudioSpeaker){
            _log.i("stop video encoder");
            m_videoEncoder.stop();
        }

        _log.flush();

        if(null != m_avCallback){
            mPushStreamInfo.setType(1);
            m_avCallback.onPushStreamInfo(mPushStreamInfo);
        }

        if(m_isMultiMaiRoom)
            JniHelper.nativeYuvUtilDestory();

        JniHelper.nativeMediaClientStop();
    }

    /**
     * Volatile because it may be written on a thread other than the main thread that reads it in
     * resetVideoEncodeCodec.
     */
    private volatile boolean mReStartVideoEncode;
    /**
     * Restarts only the surface-input hard encoder by stop, init and start; other encoder types
     * are left running.
     */
    private void reStartEndcoder(){

        if (null == m_videoEncoder) {
            return;
        }

        if (m_avConfig.getVideoConfig().isSurfaceEncode()) {
            m_videoEncoder.stop();
        }
        if (m_avConfig.getVideoConfig().isSurfaceEncode()) {
            m_videoEncoder.init();
            m_videoEncoder.start();
        }
    }

    public void setAudioSpeaker(boolean bAudioSpeaker){
        mbAudioSpeaker = bAudioSpeaker;
    }

    public void stopRenderer()
    {
        if(null != m_jniRenderer)
            m_jniRenderer.stopRenderer();
    }

    /**
     * Runs on message 303 (camera opened). It restarts the encoder only when the flag is set, then
     * clears it, so each request causes at most one restart.
     */
    private void resetVideoEncodeCodec() {
        if (mReStartVideoEncode) {
            reStartEndcoder();
            mReStartVideoEncode = false;
        }
    }

    /**
     * The value is always stored in AudioConfig; it is forwarded to the recorder only when one
     * exists, so calling this before setActivity is harmless.
     */
    public void setHeadsetIn(boolean bHeadsetIn)
    {
        m_avConfig.getAudioConfig().setHeadsetIn(bHeadsetIn);
        if(m_audioRecorder == null)
            return;
        m_audioRecorder.setHeadsetIn(bHeadsetIn);
    }

    public void setEchoThreshold(double threshold)
    {
        m_avConfig.getAudioConfig().setAecThreshold(threshold);
        if(m_audioRecorder == null)
            return;
        m_audioRecorder.setEchoThreshold(threshold);
    }

    public void setRecordMute(boolean bMute)
    {
        _log.i(String.format("setRecordMute mute:%b,audiorecord=", bMute) + m_audioRecorder);
        if (null != m_audioRecorder) {
            m_audioRecorder.setMute(bMute);
        }
    }

    /**
     * Logs the caller's stack, stops any push, then tears down components in order, nulling each
     * one so that a second release skips them. The renderer is stopped before the video encoder it
     * may feed. Because mbInited is cleared, init() and setActivity() must both run again before
     * reuse. m_songPlayer is released but not nulled; init() replaces it.
     */
    public void release(boolean bRemoveRenderViews)
    {
        _log.i("release " + Log.getStackTraceString(new Exception()));
        stopPushStream();

        if(null != m_songPlayer)
        {
            m_songPlayer.setCallback(null);
            m_songPlayer.stop();
            m_songPlayer.release();
        }

        if(null != m_audioRecorder)
        {
            m_audioRecorder.stop();
            m_audioRecorder.release();
            m_audioRecorder = null;
        }

        if(null != m_audioEncoder)
        {
            m_audioEncoder.stop();
            m_audioEncoder.release();
            m_audioEncoder = null;
        }

        if(null != m_jniRenderer)
        {
            m_jniRenderer.stopRenderer();
            m_jniRenderer.release();
            // Clears the stored picture so that the next renderer does not start on the old
            // picture.
            m_avConfig.getPreviewConfig().setPicturePath("");
            m_jniRenderer = null;
        }

        if(null != m_videoEncoder)
        {
            m_videoEncoder.stop();
            m_videoEncoder.release();
            m_videoEncoder = null;
        }

        if(m_aspectRatioHelper != null)
        {
            m_aspectRatioHelper.release();
            m_aspectRatioHelper = null;
        }

        if(null != m_dropFrameHelper)
        {
            m_dropFrameHelper.release();
            m_dropFrameHelper = null;
        }

        removeSurfaceView(bRemoveRenderViews);

        m_avCallback = null;
        m_activity = null;
        mbInited = false;

        _log.i("released");
    }

    /**
     * Always detaches the three surface callbacks so that no renderer restarts after release. The
     * views themselves are removed from their parent and forgotten only when the caller asks and a
     * parent was recorded.
     */
    private void removeSurfaceView(boolean bRemoveRenderViews)
    {

        if(null != m_jniRendererSurface)
        {
            m_jniRendererSurface.getHolder().removeCallback(m_rendererSurfaceCallback);
            m_jniRendererSurface.getHolder().removeCallback(m_playerSurfaceCallback);
            m_jniRendererSurface.getHolder().removeCallback(m_multiMaiSurfaceCallback);
        }
        if(null != m_jniRendererSurfaceLocal)
        {
            m_jniRendererSurfaceLocal.getHolder().removeCallback(m_rendererSurfaceCallback);
            m_jniRendererSurfaceLocal.getHolder().removeCallback(m_playerSurfaceCallback);
        }
        if(null != m_jniRenderSurfaceLocalParent && bRemoveRenderViews)
        {
            m_jniRenderSurfaceLocalParent.removeAllViews();
            m_jniRenderSurfaceLocalParent = null;

            m_jniRendererSurface = null;
            m_jniRendererSurfaceLocal = null;
        }
    }

    /**
     * Posts message 302 only on the first frame shown. Each frame shown while encoding tells the
     * video encoder that a frame is ready, with a null buffer and the wall-clock time in
     * milliseconds.
     */
    public void onCameraFrameShowed()
    {
        if(!m_bShowed)
        {
            m_bShowed = true;

            // camera surface shown
            ms_handler.sendEmptyMessage(302);
        }

        if(m_bStartEncode && (null != m_videoEncoder)){
            m_videoEncoder.frameAvailable(null, System.currentTimeMillis());
        }
    }

    /**
     * Picks the video encoder from the hard-encode and surface-encode flags: hard with surface
     * gives VideoSurfaceHardEncoder, hard alone gives VideoHardEncoder, otherwise
     * VideoSoftEncoder. The audio encoder follows the audio hard-encode flag.
     */
    private void initEncode(){
        if (m_avConfig.getVideoConfig().isHardEncode()) {
            if (m_avConfig.getVideoConfig().isSurfaceEncode()) {
                m_videoEncoder = new VideoSurfaceHardEncoder(getAVConfig());
            } else {
                m_videoEncoder = new VideoHardEncoder(getAVConfig());
            }
        } else {
            m_videoEncoder = new VideoSoftEncoder(getAVConfig());
        }

        ms_uploadInfo.setVideoWidth(m_avConfig.getVideoConfig().getVideoWidth());
        ms_uploadInfo.setVideoHeight(m_avConfig.getVideoConfig().getVideoHeight());
        m_videoEncoder.setUploadInfo(ms_uploadInfo);

        if (m_avConfig.getAudioConfig().isHardEncode()) {
            m_audioEncoder = new AudioHardEncoder(getAVConfig());
        }else {
            m_audioEncoder = new AudioSoftEncode(getAVConfig());
        }
    }

    /**
     * Flips orientation, then recomputes texture sizes through the aspect helper; startRenderer
     * calls this before touching the renderer and then resets the native config.
     */
    private void handlePortraitChanged()
    {
        m_bIsPortrait = !m_bIsPortrait;
        m_aspectRatioHelper.setPortrait(m_bIsPortrait);
        m_aspectRatioHelper.updateTextureWidthHeight();
        m_bPortraitChanged = false;
    }

    /**
     * Takes the video frame rate present at setActivity time; later changes reach it only through
     * setFrameRate in the rate-change handlers.
     */
    private void initDropHelper()
    {
        m_dropFrameHelper = new DropFrameHelper(getAVConfig().getVideoConfig().getVideoFrameRate(), m_bUseTimerDrop);
    }

    /**
     * Static because the static createGLContext waits on it. It is written true under
     * Sync.SURFACE_RESIZE when the renderer surface changes size.
     */
    private static boolean m_bSurfaceCreated;
    private void initData()
    {
        if(m_avConfig.isLive())
        {
            byte[] buffer = new byte[m_avConfig.getVideoConfig().getVideoWidth() * m_avConfig.getVideoConfig().getVideoHeight() * 3 / 2];
        }else if(m_avConfig.isLittleVideo())
        {
            byte[] buffer = new byte[m_avConfig.getPictureConfig().getPicWidth() * m_avConfig.getPictureConfig().getPicHeight() * 3 / 2];
        }else if (m_avConfig.isTakePicture())
        {
            byte[] buffer = new byte[m_avConfig.getPictureConfig().getPicWidth() * m_avConfig.getPictureConfig().getPicHeight() * 3 / 2];
        }

    }

    /**
     * Creates a new SurfaceRenderView and replaces every child of the container with it. Exactly
     * one of the renderer and multi-mai callbacks is registered, chosen by m_isMultiMaiRoom. The
     * view's parent is recorded so that removeSurfaceView can remove it later.
     */
    private void initRenderSurface(ViewGroup renderViewContainer){
        if(!isNeedJniRenderer())
        {
            return;
        }

        m_jniRendererSurfaceLocal = new SurfaceRenderView(m_activity);

        if (m_bSurfaceZOrder)
            m_jniRendererSurfaceLocal.setZOrderMediaOverlay(true);

        SurfaceHolder surfaceHolder = m_jniRendererSurfaceLocal.getHolder();
        if(!m_isMultiMaiRoom)
            surfaceHolder.addCallback(m_rendererSurfaceCallback);

        renderViewContainer.removeAllViews();
        renderViewContainer.addView(m_jniRendererSurfaceLocal);

        m_jniRendererSurface = m_jniRendererSurfaceLocal;

        if(m_isMultiMaiRoom)
            m_jniRendererSurface.getHolder().addCallback(m_multiMaiSurfaceCallback);

        m_jniRenderSurfaceLocalParent = (ViewGroup)m_jniRendererSurface.getParent();
    }

    private boolean m_bUsePlayerSurface = false;

    private boolean isNeedJniRenderer()
    {
        return true;
    }

    /**
     * The Java-API path builds AudioRecorder from miSampleRate, while the other path builds
     * RoomAudioRecorder from the shared config.
     */
    private void initAudioRecorder()
    {
        if(m_avConfig.getRunTimeConfig().isUseJavaAudioRecordAPI())
            m_audioRecorder = new AudioRecorder(miSampleRate, 12);
        else
            m_audioRecorder = new RoomAudioRecorder(m_avConfig);
    }

    /**
     * Only acts while encoding. The requested rate is raised to the configured minimum when it is
     * at or below it; for example, with a minimum of 10, a request of 8 becomes 10. A bitrate of 0
     * is passed so that only the frame rate changes, and the drop helper is told the same rate so
     * it drops frames to match.
     */
    private void handleChangeFramerate(int framerate)
    {
        if(m_bStartEncode)
        {
            if (framerate <= m_avConfig.getVideoConfig().getVideoMinFrameRate()){
                framerate = m_avConfig.getVideoConfig().getVideoMinFrameRate();
            }
            _log.i("asmith_test : handleChangeFramerate framerate=" + framerate);
            m_videoEncoder.changeEncodeParam(0, framerate);
            m_dropFrameHelper.setFrameRate(framerate);
        }
    }

    /**
     * Same clamping as handleChangeFramerate, but the bitrate is applied too.
     */
    private void handleChangeEncodeParam(int bitrate, int framerate)
    {
        if(m_bStartEncode)
        {
            if (framerate <= m_avConfig.getVideoConfig().getVideoMinFrameRate()){
                framerate = m_avConfig.getVideoConfig().getVideoMinFrameRate();
            }
            _log.i("asmith_test : handleChangeEncodeParam bitrate=" + bitrate + ", framerate=" + framerate);
            m_videoEncoder.changeEncodeParam(bitrate, framerate);
            m_dropFrameHelper.setFrameRate(framerate);
        }
    }

    /**
     * Does nothing unless a song player with a callback exists. For codes 202, 204 and 205 msg.obj
     * must be a Long, as jniCallBack supplies; for pause, a value of 1 means paused.
     */
    private void handleSongPlayCallback(Message msg){
        if(null == msg || null == m_songPlayer || m_songPlayer.getCallback() == null)
            return;

        switch (msg.what) {
            case 200: // error
                m_songPlayer.getCallback().onError(msg.arg1);
                break;

            case 201: // start
                m_songPlayer.getCallback().onStart();
                break;

            case 202: // pause
                Boolean bPause = ((Long) msg.obj) == 1;
                m_songPlayer.getCallback().onPause(bPause);
                break;

            case 203: // stop
                m_songPlayer.getCallback().onStop();
                break;

            case 204: // refresh
                Long sttLong = (Long) msg.obj;
                m_songPlayer.getCallback().onRefresh(sttLong);
                break;

            case 205: // prepare
                Long mStt = (Long) msg.obj;
                m_songPlayer.getCallback().onPrepare(mStt);
                break;
        }

    }

    /**
     * Needs init() and a render surface. Any pending orientation change is applied first. The
     * renderer is created once and reused afterwards with the current surface. A started renderer
     * only gets the new size; otherwise it is started.
     */
    private void startRenderer(int width, int height)
    {
        if(!mbInited || m_jniRendererSurface == null)
        {
            _log.i("startRenderer mbInited=" + mbInited + " m_jniRendererSurface=" + (m_jniRendererSurface == null));
            return;
        }

        if(isNeedJniRenderer())
        {
            if(m_bPortraitChanged)
            {
                handlePortraitChanged();
                JniHelper.nativeResetConfig();
            }

            if(m_jniRenderer == null)
            {
                m_jniRenderer = new JniRenderer(m_activity, m_jniRendererSurface, m_avConfig, mStickerAudioCacheDir);
                m_jniRenderer.setAspectRatioHelper(m_aspectRatioHelper);
                m_jniRenderer.setAVTools(this);
                m_jniRenderer.setUploadInfo(ms_uploadInfo);
            }
            else
                m_jniRenderer.setRenderSurface(m_jniRendererSurface);

            m_jniRenderer.setRenderCallback(mRenderCallback);

            if(m_jniRenderer.isStarted())
                m_jniRenderer.onSurfaceSizeChanged(width, height);
            else
                m_jniRenderer.start();
        }
    }

    private RoomSongPlayer m_songPlayer;


    /**
     * Decides per preview frame whether to encode it, and always says yes when no encoder, no
     * frame rate or no drop helper exists. It also keeps per-second counts of frames seen and
     * dropped. Example: with m_beginTime at t, a call at t+1500 ms gives seconds = 1 > m_iSeconds
     * = 0, so second 0's counts are stored and reset. Only one second is closed per call, so after
     * a longer gap the index catches up over later calls.
     */
    public boolean isPutVideo()
    {
        if(m_videoEncoder == null)
            return true;

        VideoConfig videoConfig = getAVConfig().getVideoConfig();

        if(videoConfig == null || videoConfig.getVideoFrameRate() == 0)
        {
            return true;
        }

        if(m_dropFrameHelper == null)
            return true;

        long currentTime = System.currentTimeMillis();
        // The first frame after start or stop, when m_beginTime was reset to 0, starts the clock.
        if(0 == m_beginTime)
        {
            m_beginTime = currentTime;
        }

        long seconds = (currentTime - m_beginTime) / 1000;
        if(seconds > m_iSeconds)
        {
            ms_uploadInfo.addCaptureLost(m_iSeconds, m_iPreviewFrames, m_iLostFrames);
            m_iSeconds++;
            m_iPreviewFrames = 0;
            m_iLostFrames = 0;
        }

        boolean isEncode = m_dropFrameHelper.isEncodeFrame();
        m_iPreviewFrames++;
        if(!isEncode)
            m_iLostFrames++;

        return isEncode;
    }

    /**
     * Runs on message 500. It fills the shared upload info with sample rate, native statistics and
     * mic type. Camera size and renderer statistics are added only when video is enabled and a
     * renderer exists. It hands both objects to AVCallback, logs how long that took, then clears
     * the upload info for the next period.
     */
    private void uploadInfo()
    {
        ms_uploadInfo.setAudioRecordSampleRate(miSampleRate);
        ms_uploadInfo.setNativeStatistic();
        sUploadAudioDelayInfo.setNativeStatistic();
        ms_uploadInfo.setMicType(mMicType);

        if (null != m_jniRenderer && mbEnableVideo){
            ms_uploadInfo.setCaptureWidth(m_jniRenderer.getCameraHelper().getCameraWidth());
            ms_uploadInfo.setCaptureHeight(m_jniRenderer.getCameraHelper().getCameraHeight());
            m_jniRenderer.getUploadInfo(ms_uploadInfo);
            ms_uploadInfo.setStEnable(1);
        }

        _log.i("live mUploadAudioDelayInfo:" + sUploadAudioDelayInfo.toString());
        if( m_avCallback != null) {
            long beginTs = System.currentTimeMillis();
            m_avCallback.onGetAVUploadInfo(ms_uploadInfo, sUploadAudioDelayInfo);
            long endTs = System.currentTimeMillis();
            _log.i(String.format("upload_av_info cost %d", (endTs - beginTs)));
        }

        _log.i("live uploadinfo:"+ ms_uploadInfo.toString());

        ms_uploadInfo.clear();
    }

    /**
     * Returns the model name with spaces removed, or null when Build.SERIAL is null.
     */
    private String getMobileModel() {
        if (Build.SERIAL != null) {
            return Build.MODEL.replaceAll(" ", "");
        }
        return null;
    }

    /**
     * Sets the front-camera reverse flag to true only for the single space-stripped model string
     * compared below; a null or empty model gives false.
     */
    private void checkFrontCamera() {
        String mobileModel = getMobileModel();
        if (null == mobileModel || mobileModel.isEmpty()) {
            m_avConfig.getPreviewConfig().setFrontCameraNeedReverse(false);
        } else {
            if (mobileModel.equals("Nexus6P")) {
                m_avConfig.getPreviewConfig().setFrontCameraNeedReverse(true);
            } else {
                m_avConfig.getPreviewConfig().setFrontCameraNeedReverse(false);
            }
        }
    }

    /**
     * Instance field initializers run before this body, so m_handleCallback already exists when
     * the main-looper Handler is built. The config is handed to native code once, here, so later
     * setters change the same object native code holds.
     */
    private AVTools()
    {
        ms_handler = new Handler(Looper.getMainLooper(), m_handleCallback);
        ms_uploadInfo = new VVAVRecorderUploadInfo();
        sUploadAudioDelayInfo = new VVLiveAudioDelayBean();
        mPushStreamInfo = new LivePushStreamInfo();
        m_avConfig = new AVConfig();
        JniHelper.nativeSetAVConfig(m_avConfig);

        //前置摄像头需要翻转的机型
        checkFrontCamera();
    }

    /**
     * Must run after the recorder is built in setActivity, and writes the fixed 44100 Hz rate and
     * 441-sample frame into AudioConfig.
     */
    private void  initAudioRecorderSamples(){
        m_avConfig.getAudioConfig().setRecordSampleRate(miSampleRate);
        m_avConfig.getAudioConfig().setRecordFrameBuffer(miFrameBuffer);
        _log.i("initAudioRecorderSamples:samplerate:"+miSampleRate+",framebuffer:"+miFrameBuffer);
    }

    private static Handler ms_handler;
    /**
     * Runs on the main thread for every posted Message. Returning false lets Handler's own
     * handleMessage run too.
     */
    private Handler.Callback m_handleCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                // capture frame rate changed
                case 1: {
                    // msg.obj is a boxed Long here, as jniCallBack supplies, and is narrowed to
                    // int.
                    long value = (Long)msg.obj;
                    int framerate = (int)value;
                    handleChangeFramerate(framerate);
                    break;
                }

                // bitrate in the high 16 bits, frame rate in the low byte
                case 2:
                {
                    // Example: 0x00640019 gives a bitrate of 0x64 = 100 and a frame rate of 0x19 =
                    // 25. Bits 8 to 15 are ignored.
                    int iDoValue = (int)((Long)msg.obj).longValue();
                    handleChangeEncodeParam(iDoValue >> 16, iDoValue & 0xff);
                    break;
                }

                // bitrate and frame rate as a percentage of the configured values
                case 0:
                {
                    // Example: percent 50 with a configured bitrate of 800 and frame rate of 20
                    // gives 400 and 10. handleChangeEncodeParam then raises the frame rate to the
                    // minimum if needed.
                    long percent = (Long)msg.obj;
                    handleChangeEncodeParam( (int)(((int)percent)* m_avConfig.getVideoConfig().getVideoBitrate() / 100 ), ((int)percent)* m_avConfig.getVideoConfig().getVideoFrameRate() / 100 );
                    break;
                }

                case 10:
                    _log.i("got VIDEO_HARD_ENCODE_ERROR");
                    if (null != m_avCallback) {
                        m_avCallback.onError(10, msg.arg1, (String) msg.obj);
                    }
                    break;

                case 20:
                    if (m_avCallback != null) {
                        m_avCallback.onAdjustBitrate(msg.arg1, msg.arg2);
                    }
                    break;

                case 500:
                    uploadInfo();
                    break;

                case 300:
                    // Shares m_bReportCameraFailed with case 100, so only the first of these two
                    // errors is reported until setActivity re-arms the flag.
                    if(m_avCallback != null && m_bReportCameraFailed) {
                        m_bReportCameraFailed = false;
                        m_avCallback.onError(300, 0, (String) msg.obj);
                    }
                    break;

                case 100:
                    if( m_avCallback != null && m_bReportCameraFailed) {
                        m_bReportCameraFailed = false;
                        // The error code comes in msg.obj as a Long and is reported under type
                        // 301.
                        long errorCode = (Long) msg.obj;
                        m_avCallback.onError(301, (int) errorCode, "init audio record failed");
                    }
                    break;

                case 101:
                    if( m_avCallback != null) {
                        long value = (Long) msg.obj;
                        m_avCallback.onGotRecordVolume(value);
                    }
                    break;

                case 103:
                    if( m_avCallback != null) {
                        // msg.obj carries the threshold scaled by 10000; for example, 1500 becomes
                        // 0.15.
                        double dbThreshold = ((Long)msg.obj)/10000.0;
                        m_avCallback.onAECChanged(msg.arg1, dbThreshold);
                    }
                    break;

                case 102:
                    if( m_avCallback != null) {
                        Long value = (Long) msg.obj;
                        // The state is taken from bits 16 and up, and the error from the low byte
                        // only; for example, 0x20003 gives state 2 and error 3.
                        int state = (int)(value >> 16);
                        int error = (int)(value & 0xff);
                        m_avCallback.onMicRecordRestart(state, error);
                    }
                    break;

                case 30:
                    if(m_avCallback != null) {
                        m_avCallback.onGetBeautyFaceLow(msg.arg1);
                    }
                    break;

                // song player state
                case 201:
                case 202:
                case 200:
                case 203:
                case 204:
                case 205:
                    handleSongPlayCallback(msg);
                    break;

                // camera opened
                case 303:
                    resetVideoEncodeCodec();
                    break;

                case 302:
                    if (m_avCallback != null){
                        m_avCallback.OnCameraSurfaceShowed();
                    }
                    break;

                case 400:{
                    long costTime = (Long)msg.obj;
                    if (m_avCallback != null){
                        m_avCallback.onGetAudioEffectProcessSlow(costTime);
                    }
                    break; }

                case 2100:
                {
                    // Codes whose case reads a String (2100, 2003, 10, 300, 60001, 60002) must be
                    // posted through onError or jniUploadCallback. A Long from jniCallBack would
                    // make these casts throw.
                    String picPath = (String)msg.obj;
                    if(picPath != null && m_avTakePictureCallback != null) {
                        m_avTakePictureCallback.onPictureToken(picPath);
                    }
                }
                break;

                case 2000:
                {
                    long value = (Long)msg.obj;
                    int lvalue = (int)value;
                    if(m_avLittleVideoCallback != null)
                    {
                        m_avLittleVideoCallback.onError(lvalue);
                    }
                }
                break;

                case 2001:
                {
                    if(m_avLittleVideoCallback != null)
                    {
                        m_avLittleVideoCallback.onEncodeFinished();
                    }
                    break;
                }

                case 2002:
                {
                    if(m_avLittleVideoCallback != null)
                    {
                        m_avLittleVideoCallback.onMuxFinished();
                    }
                }
                break;

                case 2003:
                {
                    String picPath = (String)msg.obj;

                    if(picPath != null && m_avLittleVideoCallback != null)
                    {
                        m_avLittleVideoCallback.onPictureFinished(picPath);
                    }
                }
                break;
                case 2005:
                {
                    long value = (Long)msg.obj;
                    int lvalue = (int)value;

                    if(m_avLittleVideoCallback != null)
                    {
                        m_avLittleVideoCallback.onPercent(lvalue);
                    }
                }
                break;

                case 2200:
                    if(m_avLocalVideoUploadCallback != null)
                        m_avLocalVideoUploadCallback.onFinished();
                    break;

                case 2201:
                {
                    long value = (Long)msg.obj;
                    int lvalue = (int)value;
                    if(m_avLocalVideoUploadCallback != null)
                        m_avLocalVideoUploadCallback.onLocalVideoError(lvalue);
                }
                    break;

                case 2202:
                    if(m_avLocalVideoUploadCallback != null)
                        m_avLocalVideoUploadCallback.onCanceled();
                    break;

                case 2004:
                    if(m_avLittleVideoCallback != null)
                        m_avLittleVideoCallback.onCanceled();
                    break;

                case 60001:
                    if (null != m_avCallback) {
                        String speedInfo = (String) msg.obj;
                        m_avCallback.onRtmpSendPacketInfo(speedInfo);
                    }
                    break;

                case 60002:
                    if (null != m_avCallback) {
                        String result = (String) msg.obj;
                        m_avCallback.onRtmpServoerJoinResult(result);
                    }
                    break;
            }
            return false;
        }
    };

    private AVCallback m_avCallback;
    private AVLittleVideoCallback m_avLittleVideoCallback;
    private AVTakePictureCallback m_avTakePictureCallback;
    private AVLocalVideoUploadCallback m_avLocalVideoUploadCallback;

    private AspectRatioHelper m_aspectRatioHelper;

    public void onLoadBgPic(int iW, int iH, String path, String name)
    {
        if(null != m_avCallback)
            m_avCallback.onSpeechLiveBgGen(iW, iH, path, name);
    }

    /**
     * Falls back to the device clock in milliseconds when no server-time listener is set.
     */
    public long getCurServerTime(){
        if(null != mServerTimeListener){
            return mServerTimeListener.getServerCurTime();
        }else{
            return System.currentTimeMillis();
        }
    }

    /**
     * Static bridge to the singleton's server time, for callers that have no instance.
     */
    private static long jniGetServerTimestamp()
    {
        return getInstance().getCurServerTime();
    }

    /**
     * Lock object guarding m_bSurfaceCreated between the surface callback and createGLContext.
     */
    private static class Sync
    {
        static final Object SURFACE_RESIZE = new Object();
    }

    /**
     * Hooks the renderer into this class: a camera open posts 303 to the main thread, and before
     * each render the surface-input encoder resets its encode surface. Other encoder types need
     * nothing here.
     */
    private JniRenderer.RenderCallback mRenderCallback = new JniRenderer.RenderCallback() {
        @Override
        public void onCameraOpen() {
            ms_handler.sendEmptyMessage(303);
        }

        @Override
        public void beforeRender() {
            if (null != m_videoEncoder){
                if (m_videoEncoder instanceof VideoSurfaceHardEncoder){
                    VideoSurfaceHardEncoder videoSurfaceHardEncoder = (VideoSurfaceHardEncoder) m_videoEncoder;
                    videoSurfaceHardEncoder.resetEncodeSurface();
                }
            }
        }

        @Override
        public void onRendered() {

        }
    };

    /**
     * Main event sink for stream errors, statistics, rate changes and surface events. It is always
     * called on the main looper through m_handleCallback or the surface callbacks.
     */
    public interface AVCallback
    {
        void onError(int type, int value, String desc);
        default void onGotRecordVolume(long dbSound){}
        void onMicRecordRestart(int histroyIndex, int histroyCount);
        void onGetAVUploadInfo(VVAVRecorderUploadInfo cameraInfo, VVLiveAudioDelayBean audioDelayInfo);
        default void onSpeechLiveBgGen(int width, int height, String path, String name){}
        void onPushStreamInfo(LivePushStreamInfo mPushStreamInfo);
        default void onAdjustBitrate(int videoFrameRate, int videoBitrate){}
        default void onAECChanged(int state, double threshold){}
        default void onGetBeautyFaceLow(int score){}
        default void OnCameraSurfaceShowed(){}
        default void onSurfaceDestoryed(){}
        default void onGetAudioEffectProcessSlow(long costTime){}
        void onRtmpSendPacketInfo(String speedInfo);
        void onRtmpServoerJoinResult(String result);
    }

    public interface AVLittleVideoCallback
    {
        void onError(int type);
        void onEncodeFinished();
        void onMuxFinished();
        void onPictureFinished(String path);
        void onCanceled();
        void onPercent(int value);
    }

    public interface AVTakePictureCallback
    {
        void onPictureToken(String path);
    }

    public interface AVLocalVideoUploadCallback
    {
        void onFinished();
        void onLocalVideoError(int type);
        void onCanceled();
    }

    public interface IServerTimeListener
    {
        long getServerCurTime();
    }

    /**
     * Drives the renderer from the local render view in normal rooms. Size changes start or resize
     * rendering only when the player surface is not in use and the view is visible. The created
     * flag is then raised and waiters in createGLContext are woken.
     */
    private SurfaceHolder.Callback m_rendererSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder)
        {
            _log.d("renderer surface created");
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            _log.d("getDisplayWH renderer surface changed, w="+width+",h="+height);
            if(!m_bUsePlayerSurface && m_jniRendererSurface != null && m_jniRendererSurface.getVisibility() == View.VISIBLE)
                startRenderer(width, height);

            synchronized (Sync.SURFACE_RESIZE)
            {
                m_bSurfaceCreated = true;
                Sync.SURFACE_RESIZE.notifyAll();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder)
        {
            _log.d("renderer surface destroyed");

            // Cleared before the renderer stops so that createGLContext callers wait again for the
            // next surface.
            m_bSurfaceCreated = false;
            stopRenderer();

            if(m_avCallback != null){
                m_avCallback.onSurfaceDestoryed();
            }
        }
    };

    /**
     * Active only when m_bUsePlayerSurface is true, which setActivity resets to false.
     */
    private SurfaceHolder.Callback m_playerSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder)
        {
            _log.d("player surface created");
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            _log.d("player surface changed, w="+width+",h="+height);
            if(m_bUsePlayerSurface)
                startRenderer(width, height);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder)
        {
            _log.d("player surface destroyed");
            if(m_bUsePlayerSurface)
                stopRenderer();
        }
    };

    /**
     * Used in multi-mai rooms instead of the renderer callback. Every size change fully stops and
     * restarts the renderer, and unlike the normal callback it never sets m_bSurfaceCreated.
     */
    private SurfaceHolder.Callback m_multiMaiSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder)
        {
            _log.d("multiMaiSurfaceCallback surface created");
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            _log.d("multiMaiSurfaceCallback surface changed, w="+width+",h="+height);
            if(m_jniRendererSurface != null && m_jniRendererSurface.getVisibility() == View.VISIBLE)
            {
                stopRenderer();
                startRenderer(width, height);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder)
        {
            _log.d("multiMaiSurfaceCallback surface destroyed");
            stopRenderer();
        }
    };

    /**
     * Posts an event from any thread to the main-looper handler. obj is boxed to a Long, which is
     * what the numeric cases in m_handleCallback cast to.
     */
    private static void jniCallBack(int what, int arg1, int arg2, long obj)
    {
        Message msg = ms_handler.obtainMessage(what);
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;

        ms_handler.sendMessage(msg);
    }

    /**
     * Blocks the caller on SURFACE_RESIZE until the renderer surface callback signals that the
     * surface exists; when it already exists it returns at once.
     */
    private static boolean createGLContext(int width, int height)
    {
        synchronized (Sync.SURFACE_RESIZE)
        {
            if(!m_bSurfaceCreated)
            {
                try{
                    Sync.SURFACE_RESIZE.wait();
                } catch (Exception e){
                    e.printStackTrace();
                }
                return false;
            }
        }

        return false;
    }

    private static void flipBuffers()
    {

    }

    /**
     * Passes each recorded PCM buffer straight to the audio encoder on the calling thread, and
     * drops it once release has nulled the encoder.
     */
    private static void onGetPCMData(ByteBuffer data, int size, int result)
    {
        if(m_audioEncoder == null)
            return;

        m_audioEncoder.frameAvailable(data, size, result);
    }

    /**
     * Posts a String-carrying event with arg1 = 0. It suits only the cases that cast msg.obj to
     * String.
     */
    public static void onError(int what, String message)
    {
        Message msg = ms_handler.obtainMessage(what);
        msg.arg1 = 0;
        msg.obj = message;

        ms_handler.sendMessage(msg);
    }

    public static void onError(int what, int arg, String message)
    {
        Message msg = ms_handler.obtainMessage(what);
        msg.arg1 = arg;
        msg.obj = message;

        ms_handler.sendMessage(msg);
    }

    /**
     * Carries only the two int arguments, for cases such as 20 and 30 that read arg1 and arg2 and
     * no obj.
     */
    public static void onEncodeCallback(int what, int arg1, int arg2){
        Message msg = ms_handler.obtainMessage(what);
        if(msg != null){
            msg.arg1 = arg1;
            msg.arg2 = arg2;

            ms_handler.sendMessage(msg);
        }
    }

    /**
     * Skips posting while the handler does not exist yet. The code is repeated in arg1 and the
     * text is sent as msg.obj.
     */
    private static void jniUploadCallback(int what, String message)
    {
        if(ms_handler == null)
            return;

        Message msg = ms_handler.obtainMessage(what);
        msg.arg1 = what;
        msg.obj = message;

        ms_handler.sendMessage(msg);
    }
}
