package com.vv51.mvbox.camerarender;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import java.io.IOException;
import java.util.List;

/**
 * The one camera of the capture (android.hardware.Camera): opens the front camera first, picks the
 * preview size closest to the wanted one (1280x720 unless set), runs the preview into a
 * SurfaceTexture and hands each frame to a buffered preview callback. The func code names the
 * picture ratio JniRenderer wants (100 4:3, 101 16:9, 102 1:1, others the wanted size as is).
 */
public class CameraHelper {

    private static CameraHelper sInstance;
    private static boolean sDisableCameraFramerate;

    private Camera mCamera;
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int mExpectWidth = 1280;
    private int mExpectHeight = 720;
    private int mFuncCode;
    private int mCameraWidth;
    private int mCameraHeight;
    private int mCameraFps;
    private int mOrientation;
    private String mErrorMsg = "";

    public static synchronized CameraHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CameraHelper();
        }
        return sInstance;
    }

    /**
     * True leaves the camera's frame rate range as it is instead of asking for the highest one.
     */
    public static void setDisableCameraFramerate(boolean disable) {
        sDisableCameraFramerate = disable;
    }

    public void setFuncCode(int funcCode) {
        mFuncCode = funcCode;
    }

    public void setExpectPreviewSize(int width, int height) {
        // Sizes are asked for in landscape, the camera's own orientation.
        mExpectWidth = Math.max(width, height);
        mExpectHeight = Math.min(width, height);
    }

    public synchronized boolean openCamera() {
        if (mCamera != null) {
            return true;
        }
        try {
            int count = Camera.getNumberOfCameras();
            if (count == 0) {
                mErrorMsg = "no camera";
                return false;
            }
            int id = findCamera(mCameraId);
            mCamera = Camera.open(id);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(id, info);
            mCameraId = info.facing;
            mOrientation = info.orientation;
            setParameters();
            mErrorMsg = "";
            return true;
        } catch (Throwable e) {
            mErrorMsg = Log.getStackTraceString(e);
            closeCamera();
            return false;
        }
    }

    private int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }

    private void setParameters() {
        Camera.Parameters parameters = mCamera.getParameters();
        Camera.Size best = null;
        double wanted = ratioOf(mFuncCode);
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (best == null || distance(size, wanted) < distance(best, wanted)) {
                    best = size;
                }
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }
        parameters.setPreviewFormat(ImageFormat.NV21);
        List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
        if (!sDisableCameraFramerate && ranges != null && !ranges.isEmpty()) {
            int[] range = ranges.get(ranges.size() - 1);
            parameters.setPreviewFpsRange(range[0], range[1]);
        }
        mCamera.setParameters(parameters);
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        mCameraWidth = size.width;
        mCameraHeight = size.height;
        int[] fps = new int[2];
        mCamera.getParameters().getPreviewFpsRange(fps);
        mCameraFps = fps[1] / 1000;
    }

    private double ratioOf(int funcCode) {
        switch (funcCode) {
            case 100: return 4.0 / 3;
            case 101: return 16.0 / 9;
            case 102: return 1.0;
            default: return (double) mExpectWidth / mExpectHeight;
        }
    }

    /**
     * Ratio first, then how far the size is from the wanted width.
     */
    private double distance(Camera.Size size, double ratio) {
        return Math.abs((double) size.width / size.height - ratio) * 10000
                + Math.abs(size.width - mExpectWidth);
    }

    /**
     * Throws IllegalStateException when the camera is not open, IOException when it does not take
     * the texture.
     */
    public synchronized void startPreview(SurfaceTexture texture, Camera.PreviewCallback callback) throws IOException {
        if (mCamera == null) {
            throw new IllegalStateException("camera not opened");
        }
        mCamera.setPreviewTexture(texture);
        int bufferSize = mCameraWidth * mCameraHeight * 3 / 2;
        for (int i = 0; i < 3; i++) {
            mCamera.addCallbackBuffer(new byte[bufferSize]);
        }
        mCamera.setPreviewCallbackWithBuffer(callback);
        mCamera.startPreview();
    }

    /**
     * Turns to the other camera; the caller opens it again and restarts the preview.
     */
    public synchronized void switchCamera() {
        closeCamera();
        mCameraId = mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public synchronized void closeCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public synchronized void release() {
        closeCamera();
    }

    public boolean isOpened() {
        return mCamera != null;
    }

    public boolean isFrontCamera() {
        return mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * The front camera's picture comes mirrored, so it is turned upside down on the way to the
     * screen.
     */
    public boolean isFlipVertical() {
        return isFrontCamera();
    }

    public int getCameraID() {
        return mCameraId;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public int getCameraWidth() {
        return mCameraWidth;
    }

    public int getCameraHeight() {
        return mCameraHeight;
    }

    public int getCameraFps() {
        return mCameraFps;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }
}
