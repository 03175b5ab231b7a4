/*
 * Video encoder contract: lifecycle calls, a runtime fps and bitrate change, YUV frames with a
 * timestamp, and upload info.
 */
package com.vv51.vvlive.vvav.encoder;

import com.vv51.vvlive.vvav.VVAVRecorderUploadInfo;

/**
 * 视频编码器
 */
public interface IVideoEncoder {

    public void init();
    public void start();
    public void stop();
    public void changeEncodeParam(int fps, int bitrate);
    public void frameAvailable(byte [] yuv,long timestamp);
    public void release();
    public void setUploadInfo(VVAVRecorderUploadInfo info);
}
