/*
 * Video encoder whose lifecycle and fps/bitrate changes go to native JniHelper functions.
 * frameAvailable and setUploadInfo do nothing, and release only drops the config reference.
 */
package com.vv51.vvlive.vvav.encoder;

import com.vv51.vvlive.vvav.JniHelper;
import com.vv51.vvlive.vvav.VVAVRecorderUploadInfo;
import com.vv51.vvlive.vvav.config.AVConfig;

/**
 * 软编器
 */
public class VideoSoftEncoder implements IVideoEncoder {

    private AVConfig m_avConfig = null;

    public VideoSoftEncoder(AVConfig avConfig){
        m_avConfig = avConfig;
        m_avConfig.getVideoConfig();
    }

    @Override
    public void init() {
        JniHelper.nativeInitVideoEncoder();
    }

    @Override
    public void start() {
        // The surface-encode flag is set to false before every start, ahead of
        // nativeStartVideoEncode.
        JniHelper.nativeSetUseSurfaceEncode(false);
        JniHelper.nativeStartVideoEncode();
    }

    @Override
    public void stop() {
        JniHelper.nativeStopVideoEncode();
    }

    @Override
    public void changeEncodeParam(int fps, int bitrate) {
        // fps and bitrate reach native code unchanged; nothing on the Java side checks their
        // range.
        JniHelper.nativeChangeVideoEncodeParam(fps, bitrate);
    }

    @Override
    public void frameAvailable(byte[] yuv, long timestamp) {
    }

    @Override
    public void release() {
        m_avConfig = null;
    }

    @Override
    public void setUploadInfo(VVAVRecorderUploadInfo info) {
    }
}
