/*
 * Takes camera frames (width*height*3/2 bytes, a 4:2:0 layout) and turns the latest one into an
 * RGBA texture id for the draw caller, or -1. cameraDataCallback copies each frame into
 * mImageDataArr under mImageDataLock. onDrawFrame copies it into mNv21ImageDataArr under the same
 * lock, then converts it outside the lock into one of two alternating textures. Textures are
 * created lazily, then deleted on a size change or pause. onPause tears down native effect and
 * color conversion, and onResume rebuilds them.
 */
package com.vv51.vvlive.vvav;

import android.content.Context;
import android.opengl.GLES20;

import com.vv51.mvbox.camerarender.CameraHelper;
import com.vv51.mvbox.camerarender.glutils.GlUtil;

import java.util.concurrent.CountDownLatch;

public class SenseTimeRender extends BaseSenseTimeEffect {

    /**
     * Created together with the camera textures in initTexture and deleted with them in
     * deleteTextures.
     */
    private int[] mBeautifyTextureIdArr;

    /**
     * Latest frame from cameraDataCallback. It is guarded by mImageDataLock and nulled on pause,
     * so onDrawFrame returns -1 until a new frame arrives.
     */
    private byte[] mImageDataArr;
    /**
     * Render-side copy, so the conversion runs without holding mImageDataLock.
     */
    private byte[] mNv21ImageDataArr;
    private final Object mImageDataLock = new Object();
    /**
     * [0] is the system pts and [1] the stream pts of the frame now held in mImageDataArr.
     */
    private long[] mPtsArr = new long[2];

    /**
     * Raised by setImageSize so initNv21ImageData reallocates the render-side buffer at the new
     * size.
     */
    private boolean mChangeCameraSize = false;

    private CountDownLatch mCountDownLatch = new CountDownLatch(2);

    /*** default texture ***/

    private int[] mCameraInputTextureIdArr; // change next camera texture

    /**
     * Slot the next frame is written into. It flips between 0 and 1 after each successful
     * conversion.
     */
    private int mCameraInputTextureIndex = 0;  // camera frame index
    private int mTextureId = -1;
    /**
     * True after textures are (re)created, so the first converted frame returns -1 while the other
     * texture is still empty.
     */
    private boolean mFirstRender = true;


    public SenseTimeRender(Context context, CameraHelper cameraHelper, String localPath) {
        super(context, cameraHelper, localPath);
        initNativeHumanAction();
    }

    @Override
    public void setImageSize(int imageWidth, int imageHeight) {
        // Deleting the textures here lets the next initTexture recreate them at the new size.
        mChangeCameraSize = true;
        deleteTextures();
        super.setImageSize(imageWidth, imageHeight);
    }

    private void initTexture() {
        if (mBeautifyTextureIdArr == null) {
            mBeautifyTextureIdArr = new int[1];
            GlUtil.initEffectTexture(mImageWidth, mImageHeight, mBeautifyTextureIdArr, GLES20.GL_TEXTURE_2D);
        }

        if (mCameraInputTextureIdArr == null){
            mCameraInputTextureIdArr = new int[2];
            GlUtil.initEffectTexture(mImageWidth, mImageHeight, mCameraInputTextureIdArr, GLES20.GL_TEXTURE_2D);
        }
    }

    private void deleteTextures() {
        if (mBeautifyTextureIdArr != null) {
            GLES20.glDeleteTextures(1, mBeautifyTextureIdArr, 0);
            mBeautifyTextureIdArr = null;
        }

        if(mCameraInputTextureIdArr != null){
            GLES20.glDeleteTextures(2,mCameraInputTextureIdArr,0);
            mCameraInputTextureIdArr = null;
        }

        mFirstRender = true;
    }

    public void cameraDataCallback(byte[] data){
        cameraDataCallback(data,0,0);
    }

    public void cameraDataCallback(byte[] data , long sysPts, long pts) {
        if(data == null){
            return;
        }
        synchronized (mImageDataLock){
            // The buffer follows the current size, e.g. 640x480 gives 640*480*3/2 = 460800 bytes.
            if(mImageDataArr == null || mImageDataArr.length != mImageWidth * mImageHeight * 3 / 2){
                mImageDataArr = new byte[mImageWidth * mImageHeight * 3 / 2];
            }
            // A frame larger than the buffer is dropped and the previous frame kept. A smaller one
            // overwrites only the front.
            if(mImageDataArr.length < data.length){
                return;
            }
            mPtsArr[0] = sysPts;
            mPtsArr[1] = pts;
            System.arraycopy(data, 0, mImageDataArr, 0, data.length);
        }
    }

    private void initNv21ImageData(){
        if(mNv21ImageDataArr == null || mChangeCameraSize){
            mNv21ImageDataArr = new byte[mImageWidth * mImageHeight * 3/2];
            mChangeCameraSize = false;
        }
    }

    /**
     * Counts down once, and waits only when human action init succeeded. onDrawFrame gives the
     * latch count 2 in that case, so the wait ends on a second countDown. Interruption restores
     * the thread's interrupt flag; other exceptions are swallowed.
     */
    private void callCountDown() {
        try {
            mCountDownLatch.countDown();

            if (initHumanActionSucceeded()) {
                mCountDownLatch.countDown();
                mCountDownLatch.await();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
        }
    }

    public int onDrawFrame(){
        return onDrawFrame(null);
    }

    /**
     * When ptsArr has room for two, it receives the timestamps of the frame copied here.
     */
    public int onDrawFrame(long[] ptsArr) { // need return pts
        initNv21ImageData();
        synchronized (mImageDataLock){
            if(mImageDataArr == null){
                return -1;
            }
            if(ptsArr != null && ptsArr.length >= 2 && mPtsArr.length >= 2){
                ptsArr[0] = mPtsArr[0];
                ptsArr[1] = mPtsArr[1];
            }
            // If the sizes disagree, e.g. the image grew before this buffer was reallocated, the
            // copy throws and the frame is skipped with -1.
            try{
                System.arraycopy(mImageDataArr, 0, mNv21ImageDataArr, 0, mImageDataArr.length);
            } catch (ArrayIndexOutOfBoundsException e) {
                return -1;
            }
        }

        initTexture();
        if (!initHumanActionSucceeded()) {
            // The latch is renewed on every draw with the count that callCountDown expects for the
            // current init state.
            mCountDownLatch = new CountDownLatch(1);
        } else {
            mCountDownLatch = new CountDownLatch(2);
        }

        /*** nv21 to default texture ***/
        int ret = nv21BufferToRgbaTexture(mImageHeight, mImageWidth, mNv21ImageDataArr, mCameraInputTextureIdArr[mCameraInputTextureIndex]);
        // On a nonzero result the slot does not flip, and the previous mTextureId is returned.
        if(ret == 0){

            // After the flip, mTextureId names the texture filled on the previous call, so output
            // lags one frame. For example, frame N goes into texture 0 and texture 1, holding
            // frame N-1, is returned.
            mCameraInputTextureIndex = 1 - mCameraInputTextureIndex;   // current camera frame
            mTextureId = mCameraInputTextureIdArr[mCameraInputTextureIndex];

            if(mFirstRender){
                mFirstRender = false;
                return -1;
            }

            if(GLES20.glIsTexture(mTextureId)){
            }else{
                callCountDown();
                return -1;
            }
        }

        callCountDown();
        return mTextureId;
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void onPause(){
        super.onPause();
        // Native effect and color conversion are torn down here, and onResume recreates them in
        // the same order.
        destroyEffectNative();
        destroyColorConvert();
        deleteTextures();
        synchronized (mImageDataLock){
            // Cleared under the lock so it cannot interleave with a callback copy in progress.
            mImageDataArr = null;
        }
        mNv21ImageDataArr = null;
        // Alternation restarts at slot 0 for the textures that will be recreated.
        mCameraInputTextureIndex = 0;
    }

    @Override
    public void onResume(){
        super.onResume();
        initEffectNative();
        initColorConvert();
        startAccelerometer();
        reloadSenseTimeParam();
    }

    private void reloadSenseTimeParam(){

    }
}
