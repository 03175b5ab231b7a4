/*
 * Holds the image size, beauty parameter maps and a camera helper for an effect pipeline. It
 * converts NV21 camera frames to an RGBA texture through JniHelper, using the camera's rotation
 * and whether it faces front. Most lifecycle hooks have empty bodies here. release calls the
 * destroy and stop hooks in a fixed order, then clears the maps and drops the camera helper.
 */
package com.vv51.vvlive.vvav;

import android.content.Context;
import android.hardware.Camera;

import com.vv51.mvbox.camerarender.CameraHelper;

import java.util.LinkedHashMap;
import java.util.Map;

public class BaseSenseTimeEffect {
    protected int mImageWidth;
    protected int mImageHeight;

    private CameraHelper mCameraHelper;

    // Beauty Params
    protected Map<Integer, Float> mBeautyMap = new LinkedHashMap<>();
    /**
     * LinkedHashMap keeps insertion order when these maps are iterated.
     */
    protected Map<Integer, String> mBeautyNormalPathMap = new LinkedHashMap<>();
    protected Map<Integer, String> mBeautyAssetsPathMap = new LinkedHashMap<>();
    protected Map<Integer, Integer> mBeautyModeMap = new LinkedHashMap<>();

    /**
     * volatile so a state written on one thread is seen by readers on another.
     */
    private volatile int mHumanActionHandleCreated = -1; // human action handle 状态, -1 未创建 0 创建成功

    /**
     * Only the camera helper is kept; the context and access key are not stored.
     */
    public BaseSenseTimeEffect(Context context, CameraHelper cameraHelper, String accessKey) {
        mCameraHelper = cameraHelper;
    }

    public void setImageSize(int width, int height) {
        mImageWidth = width;
        mImageHeight = height;
    }

    public void initEffectNative() {
    }

    public void initNativeHumanAction() {
    }

    public boolean initHumanActionSucceeded() {
        return mHumanActionHandleCreated == 0;
    }

    public int getHumanActionHandleState() {
        return mHumanActionHandleCreated;
    }

    public void initColorConvert() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void startAccelerometer(){

    }

    public void stopAccelerometer(){

    }

    public void changeSticker(String stickerPath, int group) {
    }

    public void destroyNativeHumanAction() {
    }

    public void destroyEffectNative() {
    }

    public void destroyColorConvert() {
    }

    public void release() {
        destroyNativeHumanAction();
        stopAccelerometer();
        destroyEffectNative();
        destroyColorConvert();
        mBeautyMap.clear();
        mBeautyModeMap.clear();
        mBeautyNormalPathMap.clear();
        mBeautyAssetsPathMap.clear();
        mCameraHelper = null;
    }

    /**
     * Rotation and mirroring are read from the camera helper on each call, so a camera switch
     * applies from the next frame. A camera helper is required, because getRotateType dereferences
     * it.
     */
    public int nv21BufferToRgbaTexture(int imageWidth, int imageHeight, byte[] imageData, int inputTexture) {
        return JniHelper.nv21BufferToRgbaTexture(imageWidth,imageHeight,getRotateType(),cameraNeedMirror(),imageData,inputTexture);
    }

    /**
     * should mirror while front camera is used
     */
    public boolean cameraNeedMirror() {
        // Returns false once release has cleared the helper.
        return mCameraHelper != null && mCameraHelper.getCameraID() == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * front camera , rear camera
     */
    protected int getRotateType() {
        // Every branch returns the camera's orientation unchanged, so front and rear cameras give
        // the same value. Unlike cameraNeedMirror, this requires a non-null helper.
        int rotate;
        if (mCameraHelper.getCameraID() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            if (mCameraHelper.getOrientation() == 90) {
                rotate = mCameraHelper.getOrientation();
            } else {
                rotate = mCameraHelper.getOrientation();
            }
        } else {
            if (mCameraHelper.getOrientation() == 270) {
                rotate = mCameraHelper.getOrientation();
            } else {
                rotate = mCameraHelper.getOrientation();
            }
        }
        return rotate;
    }
}
