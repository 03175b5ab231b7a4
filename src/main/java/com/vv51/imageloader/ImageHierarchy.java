/*
 * Mutable bag of display settings for an image holder, filled by ImageContentView from XML
 * attributes and handed to the holder through setImageHierarchy. Every field has a plain getter
 * and setter with no checks. Fields that are never set keep their Java defaults of 0 or false,
 * except the eight corner flags, which start true.
 */
package com.vv51.imageloader;

public class ImageHierarchy {

    /**
     * Value comes from getInt with a fallback of 0; the unit is whatever the holder applies.
     */
    private int mFadeDuration;
    /**
     * Scale type fields hold the raw int read from XML and are passed on as is.
     */
    private int mActualImageScaleType;
    /**
     * Image fields hold resource ids; 0 means either no attribute was set or the value was not a
     * resource.
     */
    private int mPlaceholderImage;
    private int mPlaceholderImageScaleType;
    private int mRetryImage;
    private int mRetryImageScaleType;
    private int mFailureImage;
    private int mFailureImageScaleType;
    private int mProgressBarImage;
    private int mProgressBarImageScaleType;
    /**
     * Integer read via getInteger, 0 if absent.
     */
    private int mProgressBarAutoRotateInterval;
    private int mBackgroundImage;
    private int mOverlayImage;
    private int mPressedStateOverlayImage;
    /**
     * False by default; set from the roundAsCircle attribute independently of the corner flags
     * below.
     */
    private boolean mRoundAsCircle;
    /**
     * Radius in pixels, already converted from dp or other units by getDimensionPixelSize.
     */
    private int mRoundedCornerRadius;
    /**
     * Corner flags start true, so each corner counts as enabled unless its attribute is set to
     * false.
     */
    private boolean mRoundTopLeft = true;
    private boolean mRoundTopRight = true;
    private boolean mRoundBottomLeft = true;
    private boolean mRoundBottomRight = true;
    /**
     * Colors are packed ARGB ints from getColor; 0 is the default.
     */
    private int mRoundWithOverlayColor;
    /**
     * Border width and padding are in pixels, like the corner radius.
     */
    private int mRoundingBorderWidth;
    private int mRoundingBorderColor;
    /**
     * Start and end flags are kept apart from the left and right ones; both sets default to true,
     * and nothing here reconciles them.
     */
    private boolean mRoundTopStart = true;
    private boolean mRoundTopEnd = true;
    private boolean mRoundBottomStart = true;
    private boolean mRoundBottomEnd = true;
    /**
     * Read with getFloat; it is 0 when not set, a value the holder receives as is.
     */
    private float mDesiredAspectRatio;
    private int mRoundingBorderPadding;

    
    /**
     * The empty constructor leaves every field at the defaults above; ImageContentView creates one
     * per view.
     */
    public ImageHierarchy() {

    }

    public int getFadeDuration() {
        return mFadeDuration;
    }

    /**
     * Setters store the value without validation, so negative or out-of-range numbers reach the
     * holder unchanged.
     */
    public void setFadeDuration(int fadeDuration) {
        this.mFadeDuration = fadeDuration;
    }

    public int getActualImageScaleType() {
        return mActualImageScaleType;
    }

    public void setActualImageScaleType(int actualImageScaleType) {
        this.mActualImageScaleType = actualImageScaleType;
    }

    public int getPlaceholderImage() {
        return mPlaceholderImage;
    }

    public void setPlaceholderImage(int placeholderImage) {
        this.mPlaceholderImage = placeholderImage;
    }

    public int getPlaceholderImageScaleType() {
        return mPlaceholderImageScaleType;
    }

    public void setPlaceholderImageScaleType(int placeholderImageScaleType) {
        this.mPlaceholderImageScaleType = placeholderImageScaleType;
    }

    public int getFailureImage() {
        return mFailureImage;
    }

    public void setFailureImage(int failureImage) {
        this.mFailureImage = failureImage;
    }

    public int getFailureImageScaleType() {
        return mFailureImageScaleType;
    }

    public void setFailureImageScaleType(int failureImageScaleType) {
        this.mFailureImageScaleType = failureImageScaleType;
    }

    public int getRetryImage() {
        return mRetryImage;
    }

    public void setRetryImage(int retryImage) {
        this.mRetryImage = retryImage;
    }

    public void setRetryImageScaleType(int retryImageScaleType) {
        this.mRetryImageScaleType = retryImageScaleType;
    }

    public int getRetryImageScaleType() {
        return mRetryImageScaleType;
    }

    public int getProgressBarImage() {
        return mProgressBarImage;
    }

    public void setProgressBarImage(int progressBarImage) {
        this.mProgressBarImage = progressBarImage;
    }

    public int getProgressBarImageScaleType() {
        return mProgressBarImageScaleType;
    }

    public void setProgressBarImageScaleType(int progressBarImageScaleType) {
        this.mProgressBarImageScaleType = progressBarImageScaleType;
    }

    public int getProgressBarAutoRotateInterval() {
        return mProgressBarAutoRotateInterval;
    }

    public void setProgressBarAutoRotateInterval(int progressBarAutoRotateInterval) {
        this.mProgressBarAutoRotateInterval = progressBarAutoRotateInterval;
    }

    public int getBackgroundImage() {
        return mBackgroundImage;
    }

    public void setBackgroundImage(int backgroundImage) {
        this.mBackgroundImage = backgroundImage;
    }

    public int getOverlayImage() {
        return mOverlayImage;
    }

    public void setOverlayImage(int overlayImage) {
        this.mOverlayImage = overlayImage;
    }

    public int getPressedStateOverlayImage() {
        return mPressedStateOverlayImage;
    }

    public void setPressedStateOverlayImage(int pressedStateOverlayImage) {
        this.mPressedStateOverlayImage = pressedStateOverlayImage;
    }

    /**
     * Getter for the circle flag; ImageContentView sets it only when roundAsCircle appears in XML.
     */
    public boolean isRoundAsCircle() {
        return mRoundAsCircle;
    }

    public void setRoundAsCircle(boolean roundAsCircle) {
        this.mRoundAsCircle = roundAsCircle;
    }

    public int getRoundedCornerRadius() {
        return mRoundedCornerRadius;
    }

    public void setRoundedCornerRadius(int roundedCornerRadius) {
        this.mRoundedCornerRadius = roundedCornerRadius;
    }

    /**
     * Returns true unless setRoundTopLeft(false) ran, since the field starts true.
     */
    public boolean isRoundTopLeft() {
        return mRoundTopLeft;
    }

    public void setRoundTopLeft(boolean roundTopLeft) {
        this.mRoundTopLeft = roundTopLeft;
    }

    public boolean isRoundTopRight() {
        return mRoundTopRight;
    }

    public void setRoundTopRight(boolean roundTopRight) {
        this.mRoundTopRight = roundTopRight;
    }

    public boolean isRoundBottomLeft() {
        return mRoundBottomLeft;
    }

    public void setRoundBottomLeft(boolean roundBottomLeft) {
        this.mRoundBottomLeft = roundBottomLeft;
    }

    public boolean isRoundBottomRight() {
        return mRoundBottomRight;
    }

    public void setRoundBottomRight(boolean roundBottomRight) {
        this.mRoundBottomRight = roundBottomRight;
    }

    public int getRoundWithOverlayColor() {
        return mRoundWithOverlayColor;
    }

    public void setRoundWithOverlayColor(int roundWithOverlayColor) {
        this.mRoundWithOverlayColor = roundWithOverlayColor;
    }

    public int getRoundingBorderWidth() {
        return mRoundingBorderWidth;
    }

    public void setRoundingBorderWidth(int roundingBorderWidth) {
        this.mRoundingBorderWidth = roundingBorderWidth;
    }

    public int getRoundingBorderColor() {
        return mRoundingBorderColor;
    }

    public void setRoundingBorderColor(int roundingBorderColor) {
        this.mRoundingBorderColor = roundingBorderColor;
    }

    /**
     * The same default-true rule applies to the start and end corner getters.
     */
    public boolean isRoundTopStart() {
        return mRoundTopStart;
    }

    public void setRoundTopStart(boolean roundTopStart) {
        this.mRoundTopStart = roundTopStart;
    }

    public boolean isRoundTopEnd() {
        return mRoundTopEnd;
    }

    public void setRoundTopEnd(boolean roundTopEnd) {
        this.mRoundTopEnd = roundTopEnd;
    }

    public boolean isRoundBottomStart() {
        return mRoundBottomStart;
    }

    public void setRoundBottomStart(boolean roundBottomStart) {
        this.mRoundBottomStart = roundBottomStart;
    }

    public boolean isRoundBottomEnd() {
        return mRoundBottomEnd;
    }

    public void setRoundBottomEnd(boolean roundBottomEnd) {
        this.mRoundBottomEnd = roundBottomEnd;
    }

    /**
     * 0 here means no ratio was set; what the holder does with 0 is up to it.
     */
    public float getDesiredAspectRatio() {
        return mDesiredAspectRatio;
    }

    public void setDesiredAspectRatio(float desiredAspectRatio) {
        this.mDesiredAspectRatio = desiredAspectRatio;
    }

    public int getRoundingBorderPadding() {
        return mRoundingBorderPadding;
    }

    /**
     * Padding is in pixels, as converted by getDimensionPixelSize in ImageContentView.
     */
    public void setRoundingBorderPadding(int roundingBorderPadding) {
        this.mRoundingBorderPadding = roundingBorderPadding;
    }

}
