/*
 * Holds four runtime switches for camera frame-rate handling, matching the encoder frame rate to
 * the camera, and the audio capture path. Each starts false and is read and written through a
 * plain getter and setter.
 */
package com.vv51.vvlive.vvav.config;

public class RunTimeConfig {
    /*
    *是否使用旧得相机帧率API
    */
    private boolean useOldCameraFrameRateAPI = false;
    /*
    *mediaCodec的帧率是否必须与相机帧率相等
    */
    private boolean mediaCodecFrameRateMustEqualWithCamera = false;
    /*
    *是否无视相机帧率API的值，直接设置帧率
    */
    private boolean disableCameraFrameRateAPI = false;
    /**
     * 是否适用java 的AudioRecord API
     */
    private boolean useJavaAudioRecordAPI = false;

    /**
     * Returns the stored flag only; nothing here checks the device or its camera.
     */
    public boolean isUseOldCameraFrameRateAPI() {
        return useOldCameraFrameRateAPI;
    }

    public void setUseOldCameraFrameRateAPI(boolean useOldCameraFrameRateAPI) {
        this.useOldCameraFrameRateAPI = useOldCameraFrameRateAPI;
    }

    public boolean isMediaCodecFrameRateMustEqualWithCamera() {
        return mediaCodecFrameRateMustEqualWithCamera;
    }

    public void setMediaCodecFrameRateMustEqualWithCamera(boolean mediaCodecFrameRateMustEqualWithCamera) {
        this.mediaCodecFrameRateMustEqualWithCamera = mediaCodecFrameRateMustEqualWithCamera;
    }

    public boolean isDisableCameraFrameRateAPI() {
        return disableCameraFrameRateAPI;
    }

    /**
     * The flags are independent, so this setter does not clear useOldCameraFrameRateAPI and both
     * can be true at once.
     */
    public void setDisableCameraFrameRateAPI(boolean disableCameraFrameRateAPI) {
        this.disableCameraFrameRateAPI = disableCameraFrameRateAPI;
    }

    public boolean isUseJavaAudioRecordAPI() {
        return useJavaAudioRecordAPI;
    }

    /**
     * Each setter writes only its own field and changes no other state.
     */
    public void setUseJavaAudioRecordAPI(boolean useJavaAudioRecordAPI) {
        this.useJavaAudioRecordAPI = useJavaAudioRecordAPI;
    }
}
