/*
 * Carries camera preview and video-effect settings as mutable fields: texture, preview and input
 * sizes, rotation, front-camera flags, beauty and filter choices, chroma-key blending, picture
 * animation, multi-mic layout and a vertical video offset. Getters and setters copy values in and
 * out unchanged, with no range checks and no synchronization. Only the constructor and field
 * initialisers set defaults; every other field starts at Java's zero, false or null.
 */
package com.vv51.vvlive.vvav.config;

public class PreviewConfig {
    /**
     * Texture and preview sizes are separate pairs; nothing here derives one from the other or
     * checks that they are positive.
     */
    private int textureWidth;
    private int textureHeight;
    private int previewWidth;
    private int previewHeight;
    /**
     * 旋转角度
     */
    private int degree;
    /**
     * 是否是前置摄像头
     */
    private boolean frontCamera;
    /**
     * 前置摄像头是否需要反向
     */
    private boolean frontCameraNeedReverse;
    /**
     * 是否全屏
     */
    private boolean fullScreen;

    /**
     * 是否开启美颜
     */
    private boolean enableBeautyFace;

    public boolean isEnableBeautyFace() {
        return enableBeautyFace;
    }

    public void setEnableBeautyFace(boolean enableBeautyFace) {
        this.enableBeautyFace = enableBeautyFace;
    }


    private boolean gpuMode;

    public boolean isGpuMode() {
        return gpuMode;
    }

    public void setGpuMode(boolean gpuMode) {
        this.gpuMode = gpuMode;
    }

    public int getTextureWidth() {
        return textureWidth;
    }

    public void setTextureWidth(int textureWidth) {
        this.textureWidth = textureWidth;
    }

    public int getTextureHeight() {
        return textureHeight;
    }

    public void setTextureHeight(int textureHeight) {
        this.textureHeight = textureHeight;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }

    public int getDegree() {
        return degree;
    }

    /**
     * Any int is kept as given; there is no normalisation to 0, 90, 180 or 270, so 450 stays 450.
     */
    public void setDegree(int degree) {
        this.degree = degree;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    public boolean isFrontCameraNeedReverse() {
        return frontCameraNeedReverse;
    }

    public void setFrontCameraNeedReverse(boolean frontCameraNeedReverse) {
        this.frontCameraNeedReverse = frontCameraNeedReverse;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }


    /**
     * Writes a field declared further down, which is legal because Java field names are visible
     * across the whole class body.
     */
    public void setPreview_inPutSTWidth(int preview_inPutSTWidth) {
        this.preview_inPutSTWidth = preview_inPutSTWidth;
    }

    public void setPreview_inPutSTHeight(int preview_inPutSTHeight) {
        this.preview_inPutSTHeight = preview_inPutSTHeight;
    }

    public int getPreview_inPutSTWidth() {
        return preview_inPutSTWidth;
    }

    public int getPreview_inPutSTHeight() {
        return preview_inPutSTHeight;
    }

    /**
     * Stored apart from textureWidth and previewWidth; no method here relates these sizes to the
     * others.
     */
    private int preview_inPutSTWidth;
    private int preview_inPutSTHeight;

    /**
     * Plain ints with no range enforced, so any value, including negatives, is stored.
     */
    private int filterType;
    private int filterIntensity;

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public int getFilterIntensity() {
        return filterIntensity;
    }

    public void setFilterIntensity(int filterIntensity) {
        this.filterIntensity = filterIntensity;
    }

    /**
     * Blend type, key, file name and intensity are kept side by side, but no method checks them
     * against each other.
     */
    private int chromaKeyBlendType;
    private int chromaKey;
    private String chromeFilename;
    private int chromaKeyBlendFilterIntensity;

    public int getChromaKeyBlendType() {
        return chromaKeyBlendType;
    }

    public void setChromaKeyBlendType(int chromaKeyBlendType) {
        this.chromaKeyBlendType = chromaKeyBlendType;
    }

    public int getChromaKey() {
        return chromaKey;
    }

    public void setChromaKey(int chromaKey) {
        this.chromaKey = chromaKey;
    }

    /**
     * Gives chromeFilename an empty string, so getChromeFilename returns non-null until a caller
     * passes null; picturePath and animationFormat get no such default and stay null. Setting
     * videoYPercentage to 0 matches the value the field would already hold.
     */
    public PreviewConfig() {
        chromeFilename = "";
        videoYPercentage = 0;
    }

    public String getChromeFilename() {

        return chromeFilename;
    }

    public void setChromeFilename(String chromeFilename) {
        this.chromeFilename = chromeFilename;
    }

    public int getChromaKeyBlendFilterIntensity() {

        return chromaKeyBlendFilterIntensity;
    }

    public void setChromaKeyBlendFilterIntensity(int chromaKeyBlendFilterIntensity) {
        this.chromaKeyBlendFilterIntensity = chromaKeyBlendFilterIntensity;
    }

    /**
     * Starts true, unlike the other boolean flags in this class, so it has to be turned off
     * explicitly.
     */
    private boolean useSensetimeBeauty = true;

    public boolean isUseSensetimeBeauty() {
        return useSensetimeBeauty;
    }

    public void setUseSensetimeBeauty(boolean useSensetimeBeauty) {
        this.useSensetimeBeauty = useSensetimeBeauty;
    }

    private boolean enableVideo;

    public boolean isEnableVideo() {
        return enableVideo;
    }

    public void setEnableVideo(boolean enableVideo) {
        this.enableVideo = enableVideo;
    }


    /**
     * Null until set; nothing here checks that the path exists or is non-empty.
     */
    private String picturePath;
    private int picAnimationWidth;
    private int picAnimationHeight;

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public int getPicAnimationWidth() {
        return picAnimationWidth;
    }

    public void setPicAnimationWidth(int picAnimationWidth) {
        this.picAnimationWidth = picAnimationWidth;
    }

    public int getPicAnimationHeight() {
        return picAnimationHeight;
    }

    public void setPicAnimationHeight(int picAnimationHeight) {
        this.picAnimationHeight = picAnimationHeight;
    }

    private boolean addAnimation;

    public boolean isAddAnimation() {
        return addAnimation;
    }

    public void setAddAnimation(boolean addAnimation) {
        this.addAnimation = addAnimation;
    }

    public int getAnimationPosition() {
        return animationPosition;
    }

    /**
     * Reads isMultiMaiAudio, declared further below, which is a separate flag from isMultiMaiRoom;
     * setting one leaves the other unchanged.
     */
    public boolean getisMultiMaiAudio() {
        return isMultiMaiAudio;
    }

    public void setisMultiMaiAudio(boolean isMultiMa) {
        isMultiMaiAudio = isMultiMa;
    }

    private boolean isMultiMaiRoom;

    public void setMultiMaiRoom(boolean MultiMaiRoom) {
        isMultiMaiRoom = MultiMaiRoom;
    }

    public boolean isMultiMaiRoom() {
        return isMultiMaiRoom;
    }

    private boolean isMultiMaiAudio;

    /**
     * Reached only through setMultiMaiHeadWidth and getMultiMaiHeadWidth, whose names differ from
     * the field name.
     */
    private int iMultiMaiAudioHeadWidth;

    public void setAnimationPosition(int animationPosition) {
        this.animationPosition = animationPosition;
    }

    /**
     * A plain int with no set range.
     */
    private int animationPosition;

    public String getAnimationFormat() {
        return animationFormat;
    }

    public void setAnimationFormat(String animationFormat) {
        this.animationFormat = animationFormat;
    }

    public int getAnimationCount() {
        return animationCount;
    }

    public void setAnimationCount(int animationCount) {
        this.animationCount = animationCount;
    }

    /**
     * animationFormat is null and animationCount is 0 until their setters are called; the count is
     * not checked against zero or negatives.
     */
    private String animationFormat;
    private int animationCount;

    public void setMultiMaiHeadWidth(int headWidth)
    {
        iMultiMaiAudioHeadWidth = headWidth;
    }

    public int getMultiMaiHeadWidth()
    {
        return  iMultiMaiAudioHeadWidth;
    }
    /**
     * 视频位置 0 跟随显示模式 百分比 竖屏0是toolbar下 ，横屏 0 是屏幕中间 比例为正是下 负上 ，取值 -1 - 1
     */
    private float videoYPercentage;

    /**
     * The value is stored as given, so 1.5 is kept; no clamping to the -1 to 1 span described
     * above happens here.
     */
    public void setVideoYPercentage(float videoYPercentage) {
        this.videoYPercentage = videoYPercentage;
    }

    public float getVideoYPercentage() {
        return videoYPercentage;
    }
}
