/*
 * Holds audio settings as plain mutable fields, with getters and setters that store and return
 * values unchanged and without checks. Encoding values such as AAC object type, sample rate,
 * bitrate and channels sit beside separate recording values, echo-cancellation flags and
 * threshold, and switches for effects and volume callbacks. Nothing is synchronized and no field
 * is volatile.
 */
package com.vv51.vvlive.vvav.config;

public class AudioConfig {
    /**
     * Int fields without an initialiser start at 0, so a getter returns 0 until its setter has
     * been called.
     */
    private int aacObjectType;
    private int audioSampleRate;
    private int audioBitrate;
    private int audioChannles;
    /**
     * Starts at 1.0, unlike the other numeric fields, which start at 0; the setter accepts any
     * double, including negatives.
     */
    private double aecThreshold = 1d;
    /**
     * Kept apart from needAEC and useSystemDefaultAEC; no method here keeps the three flags
     * consistent with each other.
     */
    private boolean aecOpen;
    private boolean headsetIn = false;
    private boolean needAEC = false;
    /**
     * The only flag in this class that starts true, so callers must set it false explicitly.
     */
    private boolean useSystemDefaultAEC = true;
    
    /**
     * 是否硬编码
     */
    private boolean hardEncode = false;

    /**
     * 发送队列大小
     */
    private int asyncbufferCount = 5;
    /**
     * Holds the same number as the initial asyncbufferCount, but that field is set from a literal
     * rather than from this constant, so changing one leaves the other unchanged.
     */
    public static final int DEFAULT_AUDIO_ASYNCCOUNT = 5;

    public int getAacObjectType() {
        return aacObjectType;
    }

    public void setAacObjectType(int aacObjectType) {
        this.aacObjectType = aacObjectType;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    public void setAudioSampleRate(int audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public void setAudioBitrate(int audioBitrate) {
        this.audioBitrate = audioBitrate;
    }

    public int getAudioChannles() {

        return audioChannles;
    }

    public void setAudioChannles(int audioChannles) {
        this.audioChannles = audioChannles;
    }

    public void setHardEncode(boolean hardEncode) {
        this.hardEncode = hardEncode;
    }

    public boolean isHardEncode() {
        return hardEncode;
    }

    public int getAsyncbufferCount() {
        return asyncbufferCount;
    }

    /**
     * No bounds check is made, so zero or negative counts are stored as given.
     */
    public void setAsyncbufferCount(int asyncbufferCount) {
        this.asyncbufferCount = asyncbufferCount;
    }

    private boolean enableEffect;

    public boolean isEnableEffect() {
        return enableEffect;
    }

    public void setEnableEffect(boolean enableEffect) {
        this.enableEffect = enableEffect;
    }

    /**
     * Null until setFilename is called, and the setter also accepts null.
     */
    private String filename;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * 录音采样率
     */
    private int recordSampleRate;

    public int getRecordSampleRate() {
        return recordSampleRate;
    }

    public void setRecordSampleRate(int recordSampleRate) {
        this.recordSampleRate = recordSampleRate;
    }

    /**
     * 录音声道数
     */
    private int recordChannels;

    public int getRecordChannels() {
        return recordChannels;
    }

    public void setRecordChannels(int recordChannels) {
        this.recordChannels = recordChannels;
    }

    /**
     * 录音的每帧采样点数
     */
    private int recordFrameBuffer;

    public int getRecordFrameBuffer() {
        return recordFrameBuffer;
    }

    /**
     * Stored as given; nothing here derives it from recordSampleRate or recordChannels.
     */
    public void setRecordFrameBuffer(int recordFrameBuffer) {
        this.recordFrameBuffer = recordFrameBuffer;
    }
    /**
     * 是否直接进入回声消除模式
     */
    private boolean forcePlayBack = false;

    public boolean isForcePlayBack() {
        return forcePlayBack;
    }

    public void setForcePlayBack(boolean forcePlayBack) {
        this.forcePlayBack = forcePlayBack;
    }

    public boolean isAecOpen() {
        return aecOpen;
    }

    public void setAecOpen(boolean aecOpen) {
        this.aecOpen = aecOpen;
    }

    public double getAecThreshold() {
        return aecThreshold;
    }

    public void setAecThreshold(double aecThreshold) {
        this.aecThreshold = aecThreshold;
    }

    public boolean isHeadsetIn() {
        return headsetIn;
    }

    public void setHeadsetIn(boolean headsetIn) {
        this.headsetIn = headsetIn;
    }

    public boolean isNeedAEC() {
        return needAEC;
    }

    public void setNeedAEC(boolean needAEC) {
        this.needAEC = needAEC;
    }

    public boolean isUseSystemDefaultAEC() {
        return useSystemDefaultAEC;
    }

    public void setUseSystemDefaultAEC(boolean useSystemDefaultAEC) {
        this.useSystemDefaultAEC = useSystemDefaultAEC;
    }

    private boolean enableVolumeCallback;

    public boolean isEnableVolumeCallback() {
        return enableVolumeCallback;
    }

    public void setEnableVolumeCallback(boolean enableVolumeCallback) {
        this.enableVolumeCallback = enableVolumeCallback;
    }
}
