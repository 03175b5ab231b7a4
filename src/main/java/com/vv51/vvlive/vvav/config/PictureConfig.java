package com.vv51.vvlive.vvav.config;

/**
 * Size of the pictures a picture or little-video session takes, 0 by 0 until set.
 */
public class PictureConfig {
    private int picWidth;
    private int picHeight;

    public int getPicWidth() {
        return picWidth;
    }

    public void setPicWidth(int picWidth) {
        this.picWidth = picWidth;
    }

    public int getPicHeight() {
        return picHeight;
    }

    public void setPicHeight(int picHeight) {
        this.picHeight = picHeight;
    }
}
