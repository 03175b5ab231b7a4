package com.vv51.mvbox.vvfilters;

import android.content.Context;

/**
 * Stand-in for the Java side of the GPU filter library (com.vv51.mvbox.vvfilters, whose native
 * side is stubs/native/vvfilters.c), which can't be had: the picture-in-picture stage of the
 * renderer keeps the size of the pictures it composes and whether it runs. JniRenderer starts it with the camera (createRender), resizes it when the camera
 * picture changes and stops it with the camera; nothing draws through it here.
 */
public class PipRender {
    private final Context mContext;
    private int mImageWidth;
    private int mImageHeight;
    private boolean mRunning;

    public PipRender(Context context) {
        mContext = context;
    }

    public void createRender() {
        mRunning = true;
    }

    public void setImageSize(int width, int height) {
        mImageWidth = width;
        mImageHeight = height;
    }

    /**
     * The camera picture changed size: the filter is made again at the new size.
     */
    public void recreateFilter(int width, int height) {
        setImageSize(width, height);
    }

    public void stopRender() {
        mRunning = false;
    }

    public void release() {
        stopRender();
        mImageWidth = 0;
        mImageHeight = 0;
    }
}
