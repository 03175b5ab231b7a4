/*
 * A plain holder with one field and one getter/setter pair per setting. Setters store values
 * exactly as given, with no range checks, so a 0 or negative size stays until it is replaced.
 */
package com.vv51.vvlive.vvav.config;

/**
 * Capture and encode settings of the video: sizes, frame rates and bitrates start at 0 until
 * AVTools.setVideoEncodeParam sets them. The aspect ratio is AspectRatioHelper's code (0 9:16,
 * 1 16:9, 2 4:3, 3 3:4, 4 1:1, -1 none of these). Like AudioConfig, encoding is soft unless set
 * hard.
 */
public class VideoConfig {
    private int captureWidth;
    private int captureHeight;
    private int captureFrameRate;
    private int videoWidth;
    private int videoHeight;
    private int videoBitrate;
    /**
     * The minimums are kept apart from their targets, and nothing here checks their order. A
     * minimum bitrate of 500 with a bitrate of 400 is stored as is.
     */
    private int videoMinBitrate;
    private int videoFrameRate;
    private int videoMinFrameRate;
    private int videoGop;
    /**
     * Starts at -1, so a config that was never given a ratio reads as none of the codes.
     * MeasureHelper likewise fills the whole space for any code outside 0 to 4.
     */
    private int videoAspectRatio = -1;
    private boolean hardEncode = false;
    /**
     * The three flags are independent. For example, surfaceEncode true with hardEncode false is
     * kept exactly as set.
     */
    private boolean surfaceEncode = false;
    private boolean mirror = false;

    public int getCaptureWidth() {
        return captureWidth;
    }

    public void setCaptureWidth(int captureWidth) {
        this.captureWidth = captureWidth;
    }

    public int getCaptureHeight() {
        return captureHeight;
    }

    public void setCaptureHeight(int captureHeight) {
        this.captureHeight = captureHeight;
    }

    public int getCaptureFrameRate() {
        return captureFrameRate;
    }

    public void setCaptureFrameRate(int captureFrameRate) {
        this.captureFrameRate = captureFrameRate;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public int getVideoMinBitrate() {
        return videoMinBitrate;
    }

    public void setVideoMinBitrate(int videoMinBitrate) {
        this.videoMinBitrate = videoMinBitrate;
    }

    public int getVideoFrameRate() {
        return videoFrameRate;
    }

    public void setVideoFrameRate(int videoFrameRate) {
        this.videoFrameRate = videoFrameRate;
    }

    public int getVideoMinFrameRate() {
        return videoMinFrameRate;
    }

    public void setVideoMinFrameRate(int videoMinFrameRate) {
        this.videoMinFrameRate = videoMinFrameRate;
    }

    public int getVideoGop() {
        return videoGop;
    }

    public void setVideoGop(int videoGop) {
        this.videoGop = videoGop;
    }

    public int getVideoAspectRatio() {
        return videoAspectRatio;
    }

    /**
     * Any int is accepted. A code such as 7 is stored unchanged and is not mapped to -1.
     */
    public void setVideoAspectRatio(int videoAspectRatio) {
        this.videoAspectRatio = videoAspectRatio;
    }

    public boolean isHardEncode() {
        return hardEncode;
    }

    public void setHardEncode(boolean hardEncode) {
        this.hardEncode = hardEncode;
    }

    public boolean isSurfaceEncode() {
        return surfaceEncode;
    }

    public void setSurfaceEncode(boolean surfaceEncode) {
        this.surfaceEncode = surfaceEncode;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }
}
