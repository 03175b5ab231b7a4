/*
 * Classifies the configured video size and camera capture size into aspect codes and derives a
 * preview texture size, writing the results into the AVTools config. The codes are 0 for 9:16, 1
 * for 16:9, 2 for 4:3, 3 for 3:4, 4 for 1:1 and -1 for anything else. The texture size crops the
 * capture to the video's shape. Call updateVideoAspectRatio before updateTextureWidthHeight,
 * because the texture tables switch on the stored video code; while that code is -1 no case
 * matches and the earlier texture size, 0 at first, is written out. setPortrait chooses which half
 * of each table applies.
 */
package com.vv51.vvlive.vvav;

public class AspectRatioHelper {
    public  final AVLog _log = new AVLog(AspectRatioHelper.class.getName());
    private AVTools     m_avTools;

    /**
     * Tolerance for isEqual, which accepts a difference strictly between -0.0001 and 0.0001.
     */
    private double DOUBLE_PRECISION = 0.0001;
    private boolean isEqual(double d0, double d1) {
        if (d0 - d1 < DOUBLE_PRECISION && d0 - d1 > -DOUBLE_PRECISION) {
            return true;
        }
        return false;
    }

    /**
     * -1 means not yet computed or not one of the supported ratios.
     */
    private int m_iVideoAspectRatio = -1;
    private int m_iCaptureAspectRatio = -1;
    private int m_iTextureWidth;
    private int m_iTextureHeight;
    private boolean m_bIsPortrait = true;          //true竖屏 false横屏

    public AspectRatioHelper(AVTools avTools) {
        m_avTools = avTools;
    }

    public void setPortrait(boolean bIsPortrait) {
        m_bIsPortrait = bIsPortrait;
    }

    public void updateVideoAspectRatio() {
        if (!isValid()) {
            return;
        }

        int width  = m_avTools.getAVConfig().getVideoConfig().getVideoWidth();
        int height = m_avTools.getAVConfig().getVideoConfig().getVideoHeight();

        // Without these size checks 352x640 and 640x352 would get -1, as 0.55 and about 1.818 are
        // not within 0.0001 of 9/16 = 0.5625 or 16/9 ≈ 1.778.
        if (width == 352 && height == 640) {
            m_iVideoAspectRatio = 0;
        }
        else if (width == 640 && height == 352) {
            m_iVideoAspectRatio = 1;
        }
        else {
            double aspectRatio = width * 1.0/height;
            if (isEqual(aspectRatio, 9./16)) {
                m_iVideoAspectRatio = 0;
            }
            else if (isEqual(aspectRatio, 16./9)) {
                m_iVideoAspectRatio = 1;
            }
            else if(isEqual(aspectRatio, 4./3)) {
                m_iVideoAspectRatio = 2;
            }
            else if(isEqual(aspectRatio, 3./4)) {
                m_iVideoAspectRatio = 3;
            }
            else if(isEqual(aspectRatio, 1.)) {
                m_iVideoAspectRatio = 4;
            }
            else {
                m_iVideoAspectRatio = -1;
            }
        }

        // An invalid config has already returned above, so this write always follows a fresh
        // classification.
        m_avTools.getAVConfig().getVideoConfig().setVideoAspectRatio(m_iVideoAspectRatio);
    }

    public void updateTextureWidthHeight() {
        updateCaptureAspectRatio();
        int captureAspectRatio = m_iCaptureAspectRatio;
        // Only capture codes 1 and 2 have texture tables. Codes 0, 3 and -1 are just logged, and 4
        // matches no branch at all, so these keep the previous texture size.
        if (captureAspectRatio==-1 || captureAspectRatio==0) {
            _log.i(String.format("updateTextureWidthHeight error captureAspectRatio=%d", captureAspectRatio));
        }
        else if(captureAspectRatio == 1) {
            updateTextureWhWithAspect16_9();
        }
        else if(captureAspectRatio == 2) {
            updateTextureWhWithAspect4_3();
        }
        else if(captureAspectRatio == 3) {
            _log.i(String.format("updateTextureWidthHeight error captureAspectRatio=%d", captureAspectRatio));
        }

        // Rounds the width to the nearest multiple of 8, with a remainder of 4 rounding down: 405
        // has remainder 5, becomes 413 and then 408, while 404 becomes 400. The height is not
        // rounded.
        if (m_iTextureWidth % 8 != 0) {
            if (m_iTextureWidth % 8 > 4) {
                m_iTextureWidth += 8;
            }
            m_iTextureWidth -= m_iTextureWidth % 8;
        }

        m_avTools.getAVConfig().getPreviewConfig().setTextureWidth(m_iTextureWidth);
        m_avTools.getAVConfig().getPreviewConfig().setTextureHeight(m_iTextureHeight);

        // For little video or picture taking, the picture size is the texture size with width and
        // height swapped.
        if (m_avTools.getAVConfig().isLittleVideo() || m_avTools.getAVConfig().isTakePicture()) {
            m_avTools.getAVConfig().getPictureConfig().setPicWidth(m_iTextureHeight);
            m_avTools.getAVConfig().getPictureConfig().setPicHeight(m_iTextureWidth);
        }
    }

    /**
     * Drops the AVTools reference; isValid returns false from then on.
     */
    public void release(){
        m_avTools = null;
    }

    /**
     * Rejects zero capture and video sizes, so the ratio computations never divide by a zero
     * height.
     */
    private boolean isValid(){
        if (m_avTools == null) {
            return false;
        }
        if (m_avTools.getAVConfig() == null) {
            return false;
        }
        if (m_avTools.getAVConfig().getVideoConfig() == null) {
            return false;
        }
        if (m_avTools.getAVConfig().getVideoConfig().getVideoWidth() == 0) {
            return false;
        }
        if (m_avTools.getAVConfig().getVideoConfig().getVideoHeight() == 0) {
            return false;
        }
        if (m_avTools.getAVConfig().getVideoConfig().getCaptureWidth() == 0) {
            return false;
        }
        if (m_avTools.getAVConfig().getVideoConfig().getCaptureHeight() == 0) {
            return false;
        }

        return true;
    }

    /************************************************* Private Methods ****************************************************/

    /**
     * Sets the capture aspect code from the capture size; an invalid config leaves the previous code.
     */
    private void updateCaptureAspectRatio() {
        if (!isValid()) {
            return;
        }

        // Unlike the video size there is no exact-size case here, so a 640x352 capture gets -1.
        int width  = m_avTools.getAVConfig().getVideoConfig().getCaptureWidth();
        int height = m_avTools.getAVConfig().getVideoConfig().getCaptureHeight();
        double aspectRatio = width * 1.0/height;
        if (isEqual(aspectRatio, 9./16)) {
            m_iCaptureAspectRatio = 0;
        }
        else if (isEqual(aspectRatio, 16./9)) {
            m_iCaptureAspectRatio = 1;
        }
        else if (isEqual(aspectRatio, 4./3)) {
            m_iCaptureAspectRatio = 2;
        }
        else if (isEqual(aspectRatio, 3./4)) {
            m_iCaptureAspectRatio = 3;
        }
        else if (isEqual(aspectRatio, 1.)) {
            m_iCaptureAspectRatio = 4;
        }
        else {
            m_iCaptureAspectRatio = -1;
        }
    }

    /**
     * 采集分辨率的宽高比为 16/9
     */
    private void updateTextureWhWithAspect16_9() {
        if (!isValid()) {
            return;
        }

        // With a capture such as 1280x720, portrait code 0 and landscape code 1 use the whole
        // capture. The other codes keep the height and cut the width, e.g. 720*9/16 = 405 for
        // portrait code 1, which the rounding step turns into 408. Multiplying before dividing
        // leaves integer truncation to the last step.
        int capW = m_avTools.getAVConfig().getVideoConfig().getCaptureWidth();
        int capH = m_avTools.getAVConfig().getVideoConfig().getCaptureHeight();
        if (m_bIsPortrait) {
            // A video code outside 0 to 4, including -1, matches no case and leaves the previous
            // texture size.
            switch (m_iVideoAspectRatio) {
                case 0:
                    m_iTextureWidth = capW;
                    m_iTextureHeight = capH;
                    break;
                case 1:
                    m_iTextureWidth = capH*9/16;
                    m_iTextureHeight = capH;
                    break;
                case 2:
                    m_iTextureWidth = capH*3/4;
                    m_iTextureHeight = capH;
                    break;
                case 3:
                    m_iTextureWidth = capH*4/3;
                    m_iTextureHeight = capH;
                    break;
                case 4:
                    m_iTextureWidth = capH;
                    m_iTextureHeight = capH;
                    break;
            }
        }
        else {
            switch (m_iVideoAspectRatio) {
                case 0:
                    m_iTextureWidth = capH*9/16;
                    m_iTextureHeight = capH;
                    break;
                case 1:
                    m_iTextureWidth = capW;
                    m_iTextureHeight = capH;
                    break;
                case 2:
                    m_iTextureWidth = capH*4/3;
                    m_iTextureHeight = capH;
                    break;
                case 3:
                    m_iTextureWidth = capH*3/4;
                    m_iTextureHeight = capH;
                    break;
                case 4:
                    m_iTextureWidth = capH;
                    m_iTextureHeight = capH;
                    break;
            }
        }
    }

    /**
     * 采集分辨率的宽高比为 4/3
     */
    private void updateTextureWhWithAspect4_3() {
        if (!isValid()) {
            return;
        }

        // With a capture such as 640x480, portrait code 3 and landscape code 2 use the whole
        // capture. Portrait code 0 and landscape code 1 keep the width and cut the height to
        // 640*9/16 = 360. The rest keep the height and cut the width, e.g. 480*3/4 = 360 for
        // portrait code 2.
        int capW = m_avTools.getAVConfig().getVideoConfig().getCaptureWidth();
        int capH = m_avTools.getAVConfig().getVideoConfig().getCaptureHeight();
        if (m_bIsPortrait) {
            switch (m_iVideoAspectRatio) {
                case 0:
                    m_iTextureWidth = capW;
                    m_iTextureHeight = capW*9/16;
                    break;
                case 1:
                    m_iTextureWidth = capH*9/16;
                    m_iTextureHeight = capH;
                    break;
                case 2:
                    m_iTextureWidth = capH*3/4;
                    m_iTextureHeight = capH;
                    break;
                case 3:
                    m_iTextureWidth = capW;
                    m_iTextureHeight = capH;
                    break;
                case 4:
                    m_iTextureWidth = capH;
                    m_iTextureHeight = capH;
                    break;
            }
        }
        else {
            switch (m_iVideoAspectRatio) {
                case 0:
                    m_iTextureWidth = capH*9/16;
                    m_iTextureHeight = capH;
                    break;
                case 1:
                    m_iTextureWidth = capW;
                    m_iTextureHeight = capW*9/16;
                    break;
                case 2:
                    m_iTextureWidth = capW;
                    m_iTextureHeight = capH;
                    break;
                case 3:
                    m_iTextureWidth = capH*3/4;
                    m_iTextureHeight = capH;
                    break;
                case 4:
                    m_iTextureWidth = capH;
                    m_iTextureHeight = capH;
                    break;
            }
        }
    }
}
