/*
 * Runs a camera, still-picture or played-video preview through a native render loop on its own
 * thread, and feeds the frames through beauty, PIP and display renderers. start() launches run(),
 * which hands this object to JniHelper.nativeInitJniRenderer; the native side then calls back
 * onSurfaceCreated, onSurfaceChanged, onDrawToTexture, onDrawFrame and onDrawFinished on that
 * render thread. Each callback picks one of three paths: played video first, then camera when
 * video is enabled, otherwise picture. Image and view sizes are shared fields, and mEventQueue
 * carries work from other threads to the GL thread. start() blocks until notifyRenderReady, and
 * stopRenderer() must be called before release().
 */
package com.vv51.vvlive.vvav;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import com.vv51.mvbox.camerarender.CameraHelper;
import com.vv51.mvbox.camerarender.display.STGLRender;
import com.vv51.mvbox.camerarender.glutils.OpenGLUtils;
import com.vv51.mvbox.vvfilters.PipRender;
import com.vv51.vvlive.vvav.config.AVConfig;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Implements Runnable so that run() is the body of the "JNIRenderThread" created in start().
 */
public class JniRenderer implements Runnable {
    /**
     * Set in start() and cleared at the end of run() and in stopRenderer(); repeated start or stop
     * calls return early while it says so.
     */
    private boolean m_bStarted = false;
    private Thread m_rendererThread = null;

    private SurfaceView m_jniRendererSurface = null;
    private AVConfig m_avConfig = null;
    private AVLog _log = new AVLog(this.getClass().getName());

    private CameraHelper mCameraHelper = null;
    private String mErrorMsg = "";

    RenderCallback mRenderCallback = null;

    /**
     * -1 means no camera texture; setUpCamera allocates an external OES texture only when it is
     * -1, and deleteCameraPreviewTexture puts it back to -1.
     */
    private int mCameraTextureId = -1;
    private SurfaceTexture mSurfaceTexture = null;
    /**
     * Size of the surface that the viewport and vertex buffer use; onSurfaceChanged sets it, and
     * changeVertexBufferIfNeeded replaces it with the size the UI asked for.
     */
    private int mViewWidth;
    private int mViewHeight;

    /**
     * Texture size: camera width and height swapped to portrait in camera mode, bitmap or video
     * size in picture mode, and the configured input size (or 720x1280) in played-video mode.
     */
    private int mImageWidth = 0;
    private int mImageHeight = 0;
    // 切换摄像头后, 是否需要抛掉当前切换的帧, 并重新创建texture(由于可能在另一个线程
    // 或等待resume, 所以用这个标识来等待下一次处理)
    private boolean m_switchCameraChangeSize = false;
    // 美颜渲染
    private SenseTimeRender mSenseTimeRender = null;
    private STGLRender mGLRender = null;
    //PIP
    private PipRender mPipRender = null;
    private AVTools mAVTools = null;
    private Activity m_activity = null;

    // 用于喷绘主线程等待相机Render就绪
    private Object mRenderLock = new Object();
    /**
     * Reset to false by start() before the render thread exists and set to true only in
     * notifyRenderReady; start() waits on mRenderLock until it is true.
     */
    private boolean mRenderSurfaceReady = false;
    // 相机切换
    private boolean mbCameraSwitching = false;
    private Object mSwitchCameraLock = new Object();

    /**
     * Runnables that must run on the GL thread. Each draw callback runs at most one per frame. The
     * camera path drains it under mSwitchCameraLock and the picture path under mPicturePathLock,
     * and the producers hold the matching lock.
     */
    private ArrayList<Runnable> mEventQueue = new ArrayList<>();
    /**
     * Crop of the camera image that matches the video aspect, computed in setUpCamera. Example:
     * image 720x960 and video 720x1280 give ivideoRatio 1.7778, width 720 and height
     * (int)(720*1.7778) = 1280.
     */
    private int mImageWidth_9 = 0;
    private int mImageHeight_16 = 0;
    /**
     * Written on the UI thread under mWantViewSizeLock and read on the GL thread by
     * changeVertexBufferIfNeeded, which then applies it.
     */
    private int mWantViewHeight; // 从ui层通知需要的显示高度
    private int mWantViewWidth;
    private final Object mWantViewSizeLock = new Object();
    private boolean isMultiMaiAudio = false;        //是否是连麦直播（U）
    /**
     * Vertical offset passed to every adjustVertexBuffer call; start() and setClipRatio set it.
     */
    private float videoYPercentage = 0f;     //surface的偏移位置


    /**
     * Only non-GL objects are built here. Textures, the SurfaceTexture and STGLRender are created
     * later on the render thread, once the surface exists.
     */
    public JniRenderer(Activity activity, SurfaceView surface, AVConfig avConfig, String modelPath) {
        m_activity = activity;
        m_jniRendererSurface = surface;
        m_avConfig = avConfig;

        // 1. 相机helper
        mCameraHelper = CameraHelper.getInstance(activity);
        // 2. 美颜render
        mSenseTimeRender = new SenseTimeRender(m_activity.getApplicationContext(), mCameraHelper, modelPath);
        // 3. PIP合成render
        mPipRender = new PipRender(m_activity.getApplicationContext());
        // 4. 初始化美颜道具线程
        initStickerHandlerManager();
    }

    public void setRenderSurface(SurfaceView surface) {
        m_jniRendererSurface = surface;
    }

    private VVAVRecorderUploadInfo mUploadInfo;

    public void setUploadInfo(VVAVRecorderUploadInfo info) {
        mUploadInfo = info;
    }

    public boolean isStarted() {
        return m_bStarted;
    }

    public void setAVTools(AVTools avtools) {
        mAVTools = avtools;
    }

    public CameraHelper getCameraHelper() {
        return mCameraHelper;
    }

    public boolean isMultiMaiRoom(){
        return m_avConfig.getPreviewConfig().isMultiMaiRoom();
    }

    /**
     * 切换摄像头, 注意需要在GLThread中执行
     */
    public void switchCamera() {
        mbCameraSwitching = true;
        _log.i(String.format("test_preview : switchCamera(%d, %s)", Long
                .valueOf(Thread.currentThread().getId()), Thread.currentThread().getName()));
        // 切换了摄像头宽高会改变, 需要重新设置图像尺寸
        synchronized (mSwitchCameraLock) {
            mCameraHelper.switchCamera();
            // initCameraWh sets m_switchCameraChangeSize when the new swapped camera size differs
            // from the previous image size.
            initCameraWh();
            // 如果宽高有变化, 则需要重新分配texture
            if (isNeedReCreateTexture()) {
                // 抛掉当前的数据, 在下一次渲染时重新设置texture
                m_switchCameraChangeSize = false;
                // GL calls need the render thread's context, so the resize runs there on the next
                // onDrawToTextureCamera, which returns -1 for that frame.
                addEvent(new Runnable() {
                    @Override
                    public void run() {
                        //重建mSenseTimeRender mPipRender 宽高变化了
                        mSenseTimeRender.setImageSize(mImageWidth, mImageHeight);
                        //更新gl render
                        if (mGLRender != null) {
                            mGLRender.init(mImageWidth_9, mImageHeight_16);
                            adjustViewPort();
                        }
                        mPipRender.recreateFilter(mImageWidth, mImageHeight);
                        // 更新native 纹理的宽高
                        JniHelper.nativeSetTextureWidthHeight(mImageWidth_9, mImageHeight_16);
                    }
                });
            }
        }

        // An IOException here is reported as error 300 and ends the switch before the config
        // updates below.
        try {
            //如果mSurfaceTexture非空，此处调用才有效
            mCameraHelper.startPreview(mSurfaceTexture, mPreviewCallback);
        } catch (IOException e) {
            mErrorMsg = Log.getStackTraceString(e);
            AVTools.onError(300, mErrorMsg);
            mbCameraSwitching = false;
            return;
        }
        // Config and upload info get the new camera only after the preview restart succeeded.
        m_avConfig.getPreviewConfig().setFrontCamera(mCameraHelper.isFrontCamera());
        m_avConfig.getVideoConfig().setCaptureWidth(mCameraHelper.getCameraWidth());
        m_avConfig.getVideoConfig().setCaptureHeight(mCameraHelper.getCameraHeight());
        if (mUploadInfo != null) {
            mUploadInfo.setCaptureWidth(mCameraHelper.getCameraWidth());
            mUploadInfo.setCaptureHeight(mCameraHelper.getCameraHeight());
        }

        if (mGLRender != null) {
            mGLRender.adjustTextureBuffer(mCameraHelper.getOrientation(),
                    mCameraHelper.isFlipVertical(), mCameraHelper.isFrontCamera());
        }

        if (!mCameraHelper.isFrontCamera()) {
            // 后置摄像头上下翻转被修改
            setMirror(true);
        } else {
            // 前置摄像头使用配置
            setMirror(false);
        }

        // This flag is also cleared on the failure return above, so drawing resumes in both cases.
        mbCameraSwitching = false;
    }

    /**
     * The camera reports landscape dimensions, and they are swapped to portrait: a 1280x720 camera
     * gives 720x1280. In a multi-mai room the configured input size replaces them only when both
     * sides are smaller, the aspect matches within 0.0001 and the width differs. For example,
     * 540x960 against 720x1280 (0.5625 each) becomes 540x960.
     */
    private void initCameraWh() {
        // Swap width and height
        if (mImageHeight > 0 && mImageHeight > 0) {
            // Compared only when a previous size exists, so the first setup never flags a change.
            if ((mImageWidth != mCameraHelper.getCameraHeight()) ||
                    mImageHeight != mCameraHelper.getCameraWidth()) {
                m_switchCameraChangeSize = true;
            }
        }
        this.mImageWidth = mCameraHelper.getCameraHeight();
        this.mImageHeight = mCameraHelper.getCameraWidth();
        //相机预览被裁剪之后，后面的用到相机宽高都要更改成裁剪之后的参数，否则预览变形
        if(isMultiMaiRoom()){
            int w = m_avConfig.getPreviewConfig().getPreview_inPutSTWidth();
            int h = m_avConfig.getPreviewConfig().getPreview_inPutSTHeight();
            if(w!=0 && h!=0){
                int vw = mImageWidth;
                int vh = mImageHeight;
                if(w<vw && h<vh && isEqual((float) w/h , (float) vw/vh) && mImageWidth != w){
                    mImageWidth = w;
                    mImageHeight = h;
                }
            }
        }
    }

    /**
     * 通知native层显示
     */
    public void requestRender() {
        // The native side gets the current time in milliseconds with each render request.
        JniHelper.nativeRequestRender(System.currentTimeMillis());
    }

    public void setRenderCallback(RenderCallback callback) {
        mRenderCallback = callback;
    }

    /**
     * The first call only: it reads multi-mai settings, starts the render thread and, unless the
     * camera alone drives frames, starts the picture updater. It then blocks until
     * onSurfaceChanged succeeds or run() ends. An interrupt during the wait just returns.
     */
    public void start() {
        if (m_bStarted) {
            return;
        }
        // 是否是连麦直播（U）
        isMultiMaiAudio = m_avConfig.getPreviewConfig().getisMultiMaiAudio();
        if(isMultiMaiAudio){
            setMultimaiAudioImgWH();
        }

        setPicHeadWidth(m_avConfig.getPreviewConfig().getMultiMaiHeadWidth());
        videoYPercentage = m_avConfig.getPreviewConfig().getVideoYPercentage();
        m_bStarted = true;
        // Cleared before the thread starts, so a true value left from an earlier run cannot skip
        // the wait below.
        mRenderSurfaceReady = false;
        m_rendererThread = new Thread(this);
        m_rendererThread.setName("JNIRenderThread");
        m_rendererThread.start();
        // Without the camera, no preview callback calls requestRender, so this thread requests
        // frames at a fixed rate.
        if(!isVideoMic() || mAVTools.isPlayVideo()){
            mPicWantStop = false;
            mbGenPictureTextured = false;
            mPicFilename = m_avConfig.getPreviewConfig().getPicturePath();
            boolean addAnim = m_avConfig.getPreviewConfig().isAddAnimation();
            int pos = m_avConfig.getPreviewConfig().getAnimationPosition();
            mAnimationFormat = m_avConfig.getPreviewConfig().getAnimationFormat();
            int count = m_avConfig.getPreviewConfig().getAnimationCount();
            mPicUpdateThread = new Thread(mPicUpdateRunnalbe);
            mPicUpdateThread.start();
        }
        // 等待直到预览已创建
        synchronized (mRenderLock) {
            if (!mRenderSurfaceReady) {
                try {
                    mRenderLock.wait();
                } catch (InterruptedException exp) {

                }
            }
        }
    }

    /**
     * Keeps the config, the GL render (if present) and the native side in the same mirror state.
     */
    public void setMirror(boolean onOff) {
        m_avConfig.getVideoConfig().setMirror(onOff);
        if (mGLRender != null) {
            mGLRender.setMirror(onOff);
        }
        JniHelper.nativeSetMirror(onOff);
    }

    /**
     * The picture updater stops first: the flag is set, the thread is woken and joined. Then the
     * native loop is told to stop and the render thread is joined. The join only returns once
     * run() has finished.
     */
    public void stopRenderer() {
        if (!m_bStarted) {
            return;
        }

        _log.i("stopRenderer ");
        if(!isVideoMic() || mAVTools.isPlayVideo()){
            // Set before notifyAll so the updater's loop sees it as soon as its timed wait wakes.
            mPicWantStop = true;
            synchronized (mPicUpdateLock) {
                mPicUpdateLock.notifyAll();
            }
            try {
                if(mPicUpdateThread!=null){
                    mPicUpdateThread.join();
                }
            } catch (InterruptedException exp) {
                _log.e(exp.getMessage());
            }
            mPicUpdateThread = null;
        }
        JniHelper.nativeStopRenderer();
        try {
            m_rendererThread.join();
        } catch (InterruptedException exp) {
            _log.e(exp.getMessage());
        }

        m_bStarted = false;
    }

    /**
     * 如果当前VideoMic的surface尺寸发生变化，必须通知，否则显示会扭曲,在UI层通过SurfaceHolder.Callback.surfaceChanged回调(处于主线程)
     */
    public void onSurfaceSizeChanged(int width, int height) {
        // 需要在GLThread更改
        synchronized (mWantViewSizeLock) {
            mWantViewWidth = width;
            mWantViewHeight = height;
        }
    }

    protected HandlerThread mChangeStickerManagerThread;

    /**
     * Starts a looper thread whose handler changes stickers. what 1001 carries the sticker name in
     * obj and the position in arg1. Every message is ignored while mbCameraSwitching is true.
     */
    private void initStickerHandlerManager() {
        mChangeStickerManagerThread = new HandlerThread("ChangeStickerManagerThread");
        mChangeStickerManagerThread.start();
        Handler changeStickerManagerHandler = new Handler(mChangeStickerManagerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (mbCameraSwitching) {
                    return;
                }
                switch (msg.what) {
                    // 切换贴纸
                    case 1001: {
                        String strName = (String) msg.obj;
                        int pos = msg.arg1;
                        if (mSenseTimeRender != null) {
                            mSenseTimeRender.changeSticker(strName, pos);
                        }
                    }
                    break;
                }
            }
        };
    }

    private String mPicFilename = "";
    private boolean mPicWantStop = false;
    private Thread mPicUpdateThread;
    private int mPicAnimWidth;
    private int mPicAnimHeight;

    /**
     * If the picture texture already exists, regeneration and a GL render reinit are queued for
     * the GL thread. Otherwise onSurfaceCreatedPicture reads the new path when it runs.
     */
    public void setPicturePath(String picPath) {
        synchronized (mPicturePathLock) {
            mPicFilename = picPath;
            if (mbGenPictureTextured) {
                addEvent(new Runnable() {
                    @Override
                    public void run() {
                        genPictureTexture();
                        if (mGLRender != null) {
                            mGLRender.init(mImageWidth, mImageHeight);
                            adjustViewPort();
                        }

                    }
                });
            }
        }
    }

    public void setPicHeadWidth(int width){
        JniHelper.nativeSetPicHeadWidth(width);
    }

    /**
     * The render thread reads m_avConfig, mAVTools and mRenderLock, which are nulled here, so this
     * must follow stopRenderer(), which has joined that thread.
     */
    public void release() {
        if (mCameraHelper != null) {
            mCameraHelper.release();
            mCameraHelper = null;
        }
        m_activity=null;
        m_rendererThread=null;
        m_jniRendererSurface=null;
        m_avConfig=null;

        mSurfaceTexture=null;

        if(mSenseTimeRender!=null){
            mSenseTimeRender.release();
            mSenseTimeRender=null;
        }
        if(mChangeStickerManagerThread!=null){
            mChangeStickerManagerThread.quit();
            mChangeStickerManagerThread=null;
        }
        if (mPipRender != null) {
            mPipRender.release();
            mPipRender = null;
        }

        mGLRender=null;
        mAVTools=null;
        mRenderLock=null;
        mPicUpdateThread=null;
    }

    /**
     * 预览画面创建回调(onSurfaceCreated执行完毕) 仅针对Surface状态创建回调, 每次Surface创建到销毁间回调一次
     *
     * @return true 表示不需要进行相应后续处理, 否则继续进行相关处理
     */
    public boolean onSurfaceCreated() {
        //FOR TEST_PREVIEW
        _log.i("xxxx_test : onSurfaceCreated");
        //视频MIC传入
        if(isVideoMic()){
            if(mAVTools.isPlayVideo()){ //同时推流视频
                return onSurfaceCreateVideo();
            }else{
                return  onSurfaceCreatedCamera();
            }
        }else{
            if(mAVTools.isPlayVideo()){
                return onSurfaceCreateVideo();
            }else { //图片MIC传入
                return onSurfaceCreatedPicture();
            }
        }
    }

    /**
     * 预览画面改变回调(onSurfaceChanged执行完毕) 仅针对Surface状态创建回调, 每次Surface的大小发生变化时回调一次
     *
     * @return true 表示不需要进行相应后续处理, 否则继续进行相关处理
     */
    public boolean onSurfaceChanged(int w, int h) {
        //FOR TEST_PREVIEW
        _log.i(String.format("xxxx_test : onSurfaceChanged, w:%d, h:%d", w, h));

        mViewWidth = w;
        mViewHeight = h;
        // 重置宽高
        synchronized (mWantViewSizeLock) {
            mWantViewWidth = w;
            mWantViewHeight = h;
        }
        boolean result = false;
        if(isVideoMic()){
            if(mAVTools.isPlayVideo()){
                result = onSurfaceChangedVideo(w, h);
            }else{
                result = onSurfaceChangedCamera(w, h);
            }
        }else{
            if(mAVTools.isPlayVideo()){
                result = onSurfaceChangedVideo(w, h);
            }else {
                result = onSurfaceChangedPicture(w, h);
            }
        }

        // On false, start() stays blocked until run() ends and notifies.
        if(!result){
            return result;
        }
        notifyRenderReady();
        return result;
    }

    /**
     * 将图片纹理绘制到texture上，仅在MIC传入视频或图片的情况下有效<br>
     * 此函数由native层调用，实在GLThread中回调
     * @return >=0 表示绘制的纹理ID
     */
    public int onDrawToTexture() {
        if (mAVTools.isPlayVideo()) {
            return -1;
        }
        if (isVideoMic()) {
            return onDrawToTextureCamera();
        } else {
            if(isMultiMaiAudio){
                return onDrawtoTexturePictureForMultiMaiAudio();
            }
            return onDrawtoTexturePicture();
        }
    }

    /**
     * 绘制到页面上，然后可以直接在页面上显示出来，<br>
     * 此函数由native层调用，实在GLThread中回调
     */
    public void onDrawFrame(int textureId) {
        if (isVideoMic()) {
            onDrawFrameCamera(textureId);
        } else {
            //图片MIC
            onDrawFramePicture(textureId);
        }
    }

    /**
     * 预览画面关闭回调  仅针对Surface状态创建回调, 每次Surface创建到销毁间回调一次
     */
    public void onDrawFinished() {
        _log.i("onDrawFinished");
        if (mAVTools.isPlayVideo()) {
            if (mGLRender != null) {
                mGLRender.destroy();
                mGLRender = null;
            }
        } else if (isVideoMic()) {
            onDrawFinishedCamera();
        } else {
            onDrawFinishedPicture();
        }
    }

    // 以下为相机渲染
    /**
     * 视频MIC开始的回调，由于CameraHelper由此类持有，<br>
     * 所以对应相机的打开、设定缓冲区、开启预览，关闭预览、关闭相机，全部由此类完成
     */
    protected boolean onSurfaceCreatedCamera() {
        // 1. 设置摄像头采集参数,如果采集失败，产生AV Error;
        if (!setUpCamera()) {
            return false;
        }

        // 2. 创建美颜、PIP等渲染启动的线程
        mSenseTimeRender.onResume();
        mPipRender.createRender();
        return true;
    }

    /**
     * 图片MIC开始的回调，生成背景图片纹理并创建渲染
     */
    protected boolean onSurfaceCreatedPicture(){
        synchronized (mPicturePathLock) {
            genPictureTexture();
            mbGenPictureTextured = true;
        }
        updatePictureAnimTexture();
        mGLRender = new STGLRender();
        mGLRender.adjustTextureBuffer(0, true, false);
        m_avConfig.getPreviewConfig().setTextureWidth(mImageWidth);
        m_avConfig.getPreviewConfig().setTextureHeight(mImageHeight);
        if(mUploadInfo!=null){
            mUploadInfo.setCaptureWidth(0);
            mUploadInfo.setCaptureHeight(0);
        }
        return true;
    }


    /**
     * 推流视频开始的回调，按输入尺寸创建渲染
     */
    protected boolean onSurfaceCreateVideo(){
        if(mRenderCallback!=null){
            mRenderCallback.onCameraOpen();
        }
            mGLRender = new STGLRender();
            mImageWidth = m_avConfig.getPreviewConfig().getPreview_inPutSTWidth();
            mImageHeight = m_avConfig.getPreviewConfig().getPreview_inPutSTHeight();
            if(mImageWidth == 0 || mImageHeight ==0){
                mImageWidth = 720;
                mImageHeight = 1280;
            }
            //shader surface显示已经做了翻转。这里只需要保证内存不上下翻转即可
            mGLRender.adjustTextureBuffer(0, true, false);
            m_avConfig.getPreviewConfig().setTextureWidth(mImageWidth);
            m_avConfig.getPreviewConfig().setTextureHeight(mImageHeight);
            if(mUploadInfo!=null){
                mUploadInfo.setCaptureWidth(0);
                mUploadInfo.setCaptureHeight(0);
            }
        return true;
    }

    /**
     * 视频MIC开始的回调surface Size发生变化，则在此调整显示区域<Br>
     * 将采集到的图像宽高和surface设定一致，最大程度的显示可用区域
     * 此时还没有推流，图像宽高和窗口可能不匹配，所以会拉伸
     */
    protected boolean onSurfaceChangedCamera(int w, int h){
        adjustViewPort();
        mGLRender.init(mImageWidth_9, mImageHeight_16);
        return true;
    }

    /**
     * 图片MIC的surface Size发生变化，则在此调整显示区域
     */
    protected boolean onSurfaceChangedPicture(int w, int h){
        adjustViewPort();
        mGLRender.init(mImageWidth, mImageHeight);
        return true;
    }

    /**
     * Uses the full image size directly, because adjustViewPort would pick the cropped size
     * whenever video is enabled.
     */
    protected boolean onSurfaceChangedVideo(int w, int h){
        mGLRender.adjustVertexBuffer(mViewWidth, mViewHeight, mImageWidth, mImageHeight, true,videoYPercentage);
        mGLRender.init(mImageWidth, mImageHeight);
        return true;
    }

    /**
     * Per-frame render costs in milliseconds and their running min, max and average;
     * initUploadInfo resets them and getUploadInfo reports them.
     */
    private int beautyCost, chromeCost;
    private int beautyCostSum, beautyCostMax, beautyCostMin, beautyCostAvg, chromeCostSum,
            chromeCostMax, chromeCostMin, chromeCostAvg, drawCount;

    /**
     * Returns -1 (no frame) while switching or when it has just run a queued event, so a frame at
     * stale sizes is not drawn. Otherwise it clears the target, runs the beauty render with
     * timing, and records the human-action state and statistics.
     */
    protected int onDrawToTextureCamera() {
        // 切换摄像头时候不需要处理
        synchronized (mSwitchCameraLock) {
            if (mbCameraSwitching) {
                return -1;
            }
            if (!mEventQueue.isEmpty()) {
                Runnable r = mEventQueue.remove(0);
                if(r != null){
                    r.run();
                }
                return -1;
            }
        }

        // Clears to transparent black, so areas the beauty render does not cover stay empty.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        long beginTime = System.currentTimeMillis();
        int result = mSenseTimeRender.onDrawFrame();

        beautyCost = (int) (System.currentTimeMillis() - beginTime);
        staticHumanActionStaus = mSenseTimeRender.getHumanActionHandleState();
        boolean isCreate = mSenseTimeRender.initHumanActionSucceeded();
        isCreateHumanActionHandleSucceeded = isCreate?1:0;
        updateUploadInfo();

        return result;
    }

    private Object mPicturePathLock = new Object();
    private boolean mbGenPictureTextured = false;

    /**
     * Runs at most one queued event, such as a picture regeneration, and still returns the current
     * picture texture for this frame.
     */
    protected int onDrawtoTexturePicture(){
        synchronized (mPicturePathLock) {
            if (!mEventQueue.isEmpty()) {
                Runnable r = mEventQueue.remove(0);
                if(r != null){
                    r.run();
                }
            }
        }
        return mPicTextureId;
    }

    /**
     * 加入了背景高斯模糊
     */
    protected int onDrawtoTexturePictureForMultiMaiAudio(){
        //高斯模糊。
        synchronized (mPicturePathLock) {
            if (!mEventQueue.isEmpty()) {
                Runnable r = mEventQueue.remove(0);
                if(r != null){
                    r.run();
                }
            }
        }
        int textureId = mPicTextureId;
        // 模糊失败时使用原图纹理
        int textureIdFuzzy =JniHelper.nativePicGaussianBlurDraw(textureId,mPicDefaultHeadTextureId,mImageWidth,mImageHeight);
        if(textureIdFuzzy>0){
            textureId = textureIdFuzzy;
        }
        return textureId;
    }

    /**
     * A pending UI size change is applied first, so the viewport below covers the surface's
     * current size.
     */
    protected void onDrawFrameCamera(int textureId) {
        // 每帧都检查下是否有请求调整surface
        changeVertexBufferIfNeeded();
        GLES20.glViewport(0, 0, mViewWidth, mViewHeight);
        // mImageWidth mImageHeight被设定为竖屏规格
        mGLRender.onDrawFrame(textureId);
        mAVTools.onCameraFrameShowed();
    }

    protected void onDrawFramePicture(int textureId) {
        // 每帧都检查下是否有请求调整surface
        changeVertexBufferIfNeeded();
        GLES20.glViewport(0, 0, mViewWidth, mViewHeight);
        mGLRender.onDrawFrame(textureId);
        mAVTools.onCameraFrameShowed();
    }

    /**
     * After this the camera texture id is -1 and mSurfaceTexture is null, so the next setUpCamera
     * allocates both again.
     */
    protected void onDrawFinishedCamera() {
        //1. 关闭相机
        mCameraHelper.closeCamera();
        //2. 关闭美颜、PIP等渲染的线程
        if(mSenseTimeRender!=null){
            mSenseTimeRender.onPause();
        }
        mPipRender.stopRender();
        //3. 删除相机占用的纹理
        deleteTextures();
        //4. 关闭渲染、

        if (mGLRender != null) {
            mGLRender.destroy();
            mGLRender = null;
        }
        //5. 释放相机数据纹理
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
        }
        _log.i("deleteTextured.....");
        mSurfaceTexture=null;
    }

    protected void onDrawFinishedPicture() {
        deletePictureTextures();

        if (mGLRender != null) {
            mGLRender.destroy();
            mGLRender = null;
        }
    }

    /**
     * 如果数据有变化则更新顶点属性
     */
    private void changeVertexBufferIfNeeded() {
        int wantWidth;
        int wantHeight;
        synchronized (mWantViewSizeLock) {
            wantWidth = mWantViewWidth;
            wantHeight = mWantViewHeight;
        }
        if (wantWidth != mViewWidth || wantHeight != mViewHeight) {
            mViewWidth = wantWidth;
            mViewHeight = wantHeight;
            JniHelper.nativeJniRendererPreviewSizeChanged(mViewWidth, mViewHeight);
            adjustViewPort();
        }
    }

    // 下面为一些工具方法

    private boolean isNeedReCreateTexture() {
        return m_switchCameraChangeSize;
    }


    /**
     * Not synchronized itself; callers hold mSwitchCameraLock or mPicturePathLock, matching the
     * lock the consumer uses.
     */
    private void addEvent(Runnable r) {
        mEventQueue.add(r);
    }

    /**
     * Wakes start() and keeps it from waiting again; called on a successful onSurfaceChanged and
     * at the end of run().
     */
    private void notifyRenderReady() {
        synchronized (mRenderLock) {
            mRenderSurfaceReady = true;
            mRenderLock.notifyAll();
        }
    }

    /**
     * 设置mCameraHelper相关属性
     */
    private boolean setUpCamera() {
        if(mCameraHelper == null){
            _log.e("null mCameraHelper");
            mCameraHelper = CameraHelper.getInstance(m_activity);
        }
        // 设置预览
        mCameraHelper.setFuncCode(getCameraRatio());
        if(isMultiMaiRoom()){
            mCameraHelper.setExpectPreviewSize(m_avConfig.getPreviewConfig().getPreview_inPutSTWidth(), m_avConfig.getPreviewConfig().getPreview_inPutSTHeight());
        }
        if (!openCamera()) {
            mCameraHelper.closeCamera();
            AVTools.onError(300, mErrorMsg);
            return false;
        }
        if (-1 == mCameraTextureId) {
            mCameraTextureId = OpenGLUtils.getExternalOESTextureID();
        }
        if (mSurfaceTexture == null) {
            mSurfaceTexture = new SurfaceTexture(mCameraTextureId);
        }
        if (!startPreivew()) {
            mCameraHelper.closeCamera();
            AVTools.onError(300, mErrorMsg);
            return false;
        }
        // 设置图像宽高
        initCameraWh();
        mSenseTimeRender.setImageSize(mImageWidth, mImageHeight);

        //根据参数和相机预览方向，来决定显示区域的坐标参数
        float videoRatio =         (float)m_avConfig.getVideoConfig().getVideoWidth()/ m_avConfig.getVideoConfig().getVideoHeight();
        float ivideoRatio = (float)m_avConfig.getVideoConfig().getVideoHeight()/ m_avConfig.getVideoConfig().getVideoWidth();
        if(mImageWidth>mImageHeight){
            mImageWidth_9 = (int)(mImageHeight*videoRatio);
            mImageHeight_16 = mImageHeight;
        }else {
            mImageWidth_9 = mImageWidth ;
            mImageHeight_16 =  (int) (mImageWidth*ivideoRatio);
        }

        mPipRender.setImageSize(mImageWidth, mImageHeight);
        _log.i("setUpCamera mImageWidth:" + mImageWidth + ",mImageHeight:" + mImageHeight);
        mGLRender = new STGLRender();
        // The front-camera flag is passed as the last argument, after the camera's own vertical
        // flip flag.
        boolean flipVertical = mCameraHelper.isFrontCamera();
        mGLRender.adjustTextureBuffer(mCameraHelper.getOrientation(),
                mCameraHelper.isFlipVertical(), flipVertical);
        mGLRender.setMirror(m_avConfig.getVideoConfig().isMirror());
        // 后置摄像头默认启动镜像
        if (!mCameraHelper.isFrontCamera()) {
            // 后置摄像头上下翻转被修改
            setMirror(true);
        }
        m_avConfig.getVideoConfig().setCaptureWidth(mCameraHelper.getCameraWidth());
        m_avConfig.getVideoConfig().setCaptureHeight(mCameraHelper.getCameraHeight());
        m_avConfig.getVideoConfig().setCaptureFrameRate(mCameraHelper.getCameraFps());
        m_avConfig.getPreviewConfig().setFrontCamera(mCameraHelper.isFrontCamera());
        m_avConfig.getPreviewConfig().setTextureWidth(mImageWidth);
        m_avConfig.getPreviewConfig().setTextureHeight(mImageHeight);
        if (mUploadInfo != null) {
            mUploadInfo.setCaptureWidth(mCameraHelper.getCameraWidth());
            mUploadInfo.setCaptureHeight(mCameraHelper.getCameraHeight());
        }
        // With hardware encoding, and when the runtime config requires it, the video frame rate is
        // set to the camera fps.
        if (m_avConfig.getVideoConfig().isHardEncode() &&
                m_avConfig.getRunTimeConfig().isMediaCodecFrameRateMustEqualWithCamera()) {
            m_avConfig.getVideoConfig().setVideoFrameRate(mCameraHelper.getCameraFps());
        }
        if (mRenderCallback != null) {
            mRenderCallback.onCameraOpen();
        }
        return true;
    }

    /**
     * 根据输入直播yang原画的宽高，来判断相机预览的是横屏还是竖屏
     */
    private int getCameraRatio(){
        int ret = 4;
        if(isMultiMaiRoom()){
            double r = (double)m_avConfig.getPreviewConfig().getPreview_inPutSTWidth()
                    /(double)m_avConfig.getPreviewConfig().getPreview_inPutSTHeight();
            if(isEqual(r , 1)){
                ret = 102; //1:1
            }else if(isEqual(r , 1.3333333F)){
                ret = 100;  //4:3
            }else {
                ret = 101; //16:9
            }
        }
        return ret;
    }

    /**
     * 判断两个值是否相等(0.0001误差区间)
     */
    private boolean isEqual(double r1,double r2){
        if((r1 - r2)<0.0001 && (r1 - r2)>-0.0001){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Tries up to three times and sleeps 100 ms after each failure. An interrupt ends the retries.
     * On failure mErrorMsg takes the helper's message.
     */
    private boolean openCamera() {
        int tryCount = 0;
        while (tryCount < 3) {
            if (mCameraHelper.openCamera()) {
                return true;
            }
            tryCount++;
            _log.w(String.format("open camera failed, retrying... %d times", tryCount));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
        }

        mErrorMsg = mCameraHelper.getErrorMsg();
        return false;
    }

    /**
     * Same retry pattern as openCamera, but it catches any Throwable. It keeps the last stack
     * trace in mErrorMsg and clears it on success.
     */
    private boolean startPreivew() {
        int tryCount = 0;
        while (tryCount < 3) {
            try {
                mCameraHelper.startPreview(mSurfaceTexture, mPreviewCallback);
                mErrorMsg = "";
                return true;
            } catch (Throwable e) {
                mErrorMsg = Log.getStackTraceString(e);
                tryCount++;
                _log.w(String.format("start preview failed, retrying... %d times", tryCount));
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e2) {
                    break;
                }
            }
        }
        return false;
    }

    /**
     * With video enabled the vertex buffer uses the cropped size; the log always prints the
     * uncropped image size. mGLRender must already exist.
     */
    private void adjustViewPort() {
        int imageWidth = mImageWidth;
        int imageHeight = mImageHeight;
        if(isVideoMic()){
            imageWidth=mImageWidth_9;
            imageHeight = mImageHeight_16;
        }
        mGLRender.adjustVertexBuffer(mViewWidth, mViewHeight, imageWidth, imageHeight, true,videoYPercentage);
        _log.i(String.format("adjustViewPort view:(%d,%d),img:(%d,%d)",
                mViewWidth, mViewHeight, mImageWidth, mImageHeight));
    }

    private int mPicTextureId = -1;
    private int mPicDefaultHeadTextureId = -1;
    private int mPicAnimTextureId = -1;
    private int mCurAnimation = 1;
    private String mAnimationFormat = null;
    private Object mPicUpdateLock = new Object();
    /**
     * Asks for a render every 1000/fps ms until stopped. fps falls back to 15 when the config has
     * none (66 ms), and is 25 while video is played (40 ms). The timed wait lets stopRenderer's
     * notifyAll end the sleep early.
     */
    private Runnable mPicUpdateRunnalbe = new Runnable() {
        @Override
        public void run() {
            int fps = m_avConfig.getVideoConfig().getVideoFrameRate();
            if (fps <= 0) {
                fps = 15;
            }
            //播放视频的时候，有些视频帧率可能超过15，getVideoFrameRate会返回原始视频的帧率，这里渲染将导致图像不正常
            if (mAVTools.isPlayVideo()) {
                fps = 25;
            }
            int waitTime = 1000 / fps;
            while (!mPicWantStop) {
                requestRender();
                synchronized (mPicUpdateLock) {
                    try {
                        mPicUpdateLock.wait(waitTime);
                    } catch (InterruptedException e) {
                        _log.e("mPicUpdateLock wait got InterruptedException");
                        break;
                    }
                }
            }
        }
    };

    private boolean isVideoMic() {
        return m_avConfig.getPreviewConfig().isEnableVideo();
    }

    /**
     * Resets the statistics, then runs the native render loop between beforeRender and onRendered.
     * Its return marks the end of rendering. If the camera is still open, the camera teardown runs
     * here. start() is always released.
     */
    @Override
    public void run() {
        initUploadInfo();
        if (mRenderCallback != null) {
            mRenderCallback.beforeRender();
        }
        JniHelper.nativeInitJniRenderer(this, m_jniRendererSurface.getHolder().getSurface(),
                m_activity.getApplicationContext());
        if (mRenderCallback != null) {
            mRenderCallback.onRendered();
        }
        if (mCameraHelper != null && mCameraHelper.isOpened()) {
            onDrawFinished();
        }
        // 防止start()一直等待
        if (!mRenderSurfaceReady) {
            notifyRenderReady();
        }
        m_bStarted = false;
    }

    /**
     * Decodes mPicFilename. An empty path, or a decode or read failure, falls back to the bundled
     * background and builds a default head texture; decodeFailed is then 1. loadResult ends 1 when
     * a read fell back and 0 otherwise. Returns false only when even the fallback bitmap is
     * missing. Image size and the picture texture are updated before the result callback.
     */
    private boolean genPictureTexture() {
        int decodeFailed = 0;
        int loadResult = 0;
        String errMsg = "";
        _log.d("tester:"+mPicFilename);
        {
            Bitmap bm = null;
            if (!TextUtils.isEmpty(mPicFilename)) {
                BufferedInputStream bis = null;
                try {
                    bis = new BufferedInputStream(new FileInputStream(mPicFilename));
                    bm = BitmapFactory.decodeStream(bis);

                } catch (Exception e) {
                    bm = null;
                    _log.e("tester:error"+e.getMessage());
                    loadResult = 2;
                    errMsg = e.getMessage();
                } finally {
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (IOException e) {
                            _log.e(e.getMessage());
                            errMsg = e.getMessage();
                        }
                    }
                }

                // The old head texture is deleted before a retry, so a successful file load leaves
                // no head texture.
                if (mPicDefaultHeadTextureId != -1) {
                    OpenGLUtils.deleteTexture(mPicDefaultHeadTextureId);
                    mPicDefaultHeadTextureId = -1;

                }
                if (bm == null) {
                    bm = OpenGLUtils.getImageFromAssetsFile(m_activity, "live_audio_union_default.png");
                    Bitmap bm2 = OpenGLUtils.getImageFromAssetsFile(m_activity, "login_head_live.png");
                    if (bm2 != null) {
                        mPicDefaultHeadTextureId = OpenGLUtils.loadTexture(bm2, mPicDefaultHeadTextureId, true);
                    }
                    decodeFailed = 1;
                    loadResult = 1;
                    _log.e("genPictureTexture error. use default bg. ");
                }
            } else {
                bm = OpenGLUtils.getImageFromAssetsFile(m_activity, "live_audio_union_default.png");
                Bitmap bm2 = OpenGLUtils.getImageFromAssetsFile(m_activity, "login_head_live.png");
                if (bm2 != null) {
                    mPicDefaultHeadTextureId = OpenGLUtils.loadTexture(bm2, mPicDefaultHeadTextureId, true);
                }
                decodeFailed = 1;
            }
            if (bm == null) {
                _log.e("decode picture failed, pic:" + mPicFilename);
                mAVTools.onLoadBgPic(decodeFailed, -1, mPicFilename, "decode picture failed, pic.");
                return false;
            }
            boolean multiMaiAudio = m_avConfig.getPreviewConfig().getisMultiMaiAudio();
            // The frame buffer is checked against the previous size before the fields change.
            checkRecreatePictureFrameBuffer(multiMaiAudio ? m_avConfig.getVideoConfig().getVideoWidth() : bm.getWidth(),
                    multiMaiAudio ? m_avConfig.getVideoConfig().getVideoHeight() : bm.getHeight());
            mImageWidth = bm.getWidth();
            mImageHeight = bm.getHeight();
            // In multi-mai audio mode the texture size becomes the video size instead of the
            // bitmap size, which the blur draw then uses.
            if(multiMaiAudio){
                setMultimaiAudioImgWH();
            }
            mPicTextureId = OpenGLUtils.loadTexture(bm, mPicTextureId, true);
        }
        // 背景图加载结果回调
        mAVTools.onLoadBgPic(decodeFailed, loadResult, mPicFilename, errMsg);
        if (mRenderCallback != null) {
            mRenderCallback.onCameraOpen();
        }
        return true;
    }
    /**
     * 当bgPic改变的时候，文件帧缓冲也需要跟着更换
     *
     * @param width
     * @param height
     */
    private void checkRecreatePictureFrameBuffer(int width, int height) {
        if (mImageWidth == 0 || mImageHeight == 0) {
            return;
        }
        if (mImageWidth == width && mImageHeight == height) {
            return;
        }
        JniHelper.nativePictureSizeChanged(width, height);
    }

    /**
     * mCurAnimation (1) fills mAnimationFormat to name an asset. That frame's size goes to the
     * config and its texture replaces mPicAnimTextureId. Returns false with no format or no
     * bitmap.
     */
    private boolean updatePictureAnimTexture() {
        if (mAnimationFormat == null) {
            return false;
        }
        String filename = String.format(mAnimationFormat, mCurAnimation);
        Bitmap bm = OpenGLUtils.getImageFromAssetsFile(m_activity, filename);
        if (bm == null) {
            _log.e("decode picture failed, pic:updatePictureAnimTexture");
            return false;
        }
        mPicAnimWidth = bm.getWidth();
        mPicAnimHeight = bm.getHeight();
        m_avConfig.getPreviewConfig().setPicAnimationWidth(mPicAnimWidth);
        m_avConfig.getPreviewConfig().setPicAnimationHeight(mPicAnimHeight);
        mPicAnimTextureId = OpenGLUtils.loadTexture(bm, mPicAnimTextureId, true);
        return true;
    }


    protected void deleteTextures() {
        _log.i("delete textures");
        deleteCameraPreviewTexture();
        deleteVideoTextures();
    }

    private void deleteVideoTextures() {

    }

    /**
     * Reset to -1 even when there was no texture, so setUpCamera always sees the "none" value
     * afterwards.
     */
    private void deleteCameraPreviewTexture() {
        if (mCameraTextureId != -1) {
            OpenGLUtils.deleteTexture(mCameraTextureId);
        }
        mCameraTextureId = -1;
    }


    /**
     * Every picture texture id returns to -1, so the next genPictureTexture and
     * updatePictureAnimTexture create new textures.
     */
    private void deletePictureTextures() {
        if (mPicTextureId != -1) {
            OpenGLUtils.deleteTexture(mPicTextureId);
        }
        mPicTextureId = -1;

        if (mPicDefaultHeadTextureId != -1) {
            OpenGLUtils.deleteTexture(mPicDefaultHeadTextureId);
        }
        mPicDefaultHeadTextureId = -1;

        if (mPicAnimTextureId != -1) {
            OpenGLUtils.deleteTexture(mPicAnimTextureId);
        }
        mPicAnimTextureId = -1;

    }
    /**
     * Copies the statistics and then resets them, so each call reports only the frames since the
     * previous call or since run() started.
     */
    public void getUploadInfo(final VVAVRecorderUploadInfo info){
        if(info == null){
            return;
        }
        info.setBeautyCostMax(beautyCostMax);
        info.setBeautyCostMin(beautyCostMin);
        info.setBeautyCostAvg(beautyCostAvg);
        info.setChromeCostMax(chromeCostMax);
        info.setChromeCostMin(chromeCostMin);
        info.setChromeCostAvg(chromeCostAvg);
        info.setSTHumanActionStaus(staticHumanActionStaus);
        info.setSTIsCreatedHumanAction(isCreateHumanActionHandleSucceeded);
        initUploadInfo();
    }

    private int staticHumanActionStaus;  //STHumanAction 的API执行统计状态
    private int isCreateHumanActionHandleSucceeded; // 0代表创建失败 1代表创建成功

    /**
     * The minimums start at Integer.MAX_VALUE, so the first frame's cost becomes the minimum. -1
     * marks the human-action fields as not yet reported.
     */
    private void initUploadInfo() {
        beautyCost = 0;
        beautyCostSum = 0;
        beautyCostMax = 0;
        beautyCostMin = 0x7fffffff;
        beautyCostAvg = 0;

        chromeCost = 0;
        chromeCostSum = 0;
        chromeCostMax = 0;
        chromeCostMin = 0x7fffffff;
        chromeCostAvg = 0;

        drawCount = 0;

        staticHumanActionStaus = -1;
        isCreateHumanActionHandleSucceeded = -1;
    }

    /**
     * Integer running averages: costs 10 and 13 give sum 23, count 2, average 11.
     */
    private void updateUploadInfo() {
        if (beautyCost < beautyCostMin) {
            beautyCostMin = beautyCost;
        }
        if (beautyCost > beautyCostMax) {
            beautyCostMax = beautyCost;
        }

        if (chromeCost < chromeCostMin) {
            chromeCostMin = chromeCost;
        }
        if (chromeCost > chromeCostMax) {
            chromeCostMax = chromeCost;
        }

        drawCount++;
        beautyCostSum += beautyCost;
        chromeCostSum += chromeCost;
        beautyCostAvg = beautyCostSum / drawCount;
        chromeCostAvg = chromeCostSum / drawCount;
    }
    /**
     * 对于多麦服务器来说，在连麦直播的时候,图片的width,height统一为视频的宽高
     */
    private void setMultimaiAudioImgWH(){
        mImageHeight = m_avConfig.getVideoConfig().getVideoHeight();
        mImageWidth = m_avConfig.getVideoConfig().getVideoWidth();
    }

    /**
     * beforeRender and onRendered run on the render thread around the native loop. onCameraOpen
     * follows camera setup, played-video surface creation and each picture texture load.
     */
    public interface RenderCallback {
        void beforeRender();
        void onRendered();
        void onCameraOpen();
    }

    /* ***************************** 渲染回调 ************************************************* */

    private Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (data == null || camera == null) {
                return;
            }
            if (!mAVTools.isPutVideo()) {
                // 不放回的话相机下次不会回调
                camera.addCallbackBuffer(data);
                return;
            }
            // 此调用应该在GLThread中, 这里涉及到切换摄像头, 可能在另一个线程中执行
            mSenseTimeRender.cameraDataCallback(data);
            // 通知native 渲染
            requestRender();
            // 切换摄像头后这里的宽高可能不一致, 注意重新createTexture, 必须在线程中切换的时候重新设置
            camera.addCallbackBuffer(data);
        }
    };

    /**
     * Used from the next adjustVertexBuffer call, for example on a surface size change.
     */
    public void setClipRatio(float ratio) {
        this.videoYPercentage = ratio;
    }

    public void setAspectRatioHelper(AspectRatioHelper aspectRatioHelper) {
    }
}
