package com.vv51.vvlive.vvav.config;

/**
 * The whole capture and encode configuration that AVTools hands to the native side once
 * (nativeSetAVConfig) and then changes through its setters. The type says what the session makes:
 * 0 a live push, 1 a little video, 2 a picture.
 */
public class AVConfig {
    public static final int TYPE_LIVE = 0;
    public static final int TYPE_LITTLE_VIDEO = 1;
    public static final int TYPE_TAKE_PICTURE = 2;

    private int type = TYPE_LIVE;
    private final VideoConfig videoConfig = new VideoConfig();
    private final AudioConfig audioConfig = new AudioConfig();
    private final PreviewConfig previewConfig = new PreviewConfig();
    private final RunTimeConfig runTimeConfig = new RunTimeConfig();
    private final PictureConfig pictureConfig = new PictureConfig();

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean isLive() {
        return type == TYPE_LIVE;
    }

    public boolean isLittleVideo() {
        return type == TYPE_LITTLE_VIDEO;
    }

    public boolean isTakePicture() {
        return type == TYPE_TAKE_PICTURE;
    }

    public VideoConfig getVideoConfig() {
        return videoConfig;
    }

    public AudioConfig getAudioConfig() {
        return audioConfig;
    }

    public PreviewConfig getPreviewConfig() {
        return previewConfig;
    }

    public RunTimeConfig getRunTimeConfig() {
        return runTimeConfig;
    }

    public PictureConfig getPictureConfig() {
        return pictureConfig;
    }
}
