package com.vv51.mvbox.vvfilters;

import android.content.Context;

/**
 * Stand-in for the Java side of the GPU filter library (com.vv51.mvbox.vvfilters, whose native
 * side is stubs/native/vvfilters.c), which can't be had: the renderer's picture-in-picture stage,
 * with the members JniRenderer calls. It draws nothing.
 */
public class PipRender {

    public PipRender(Context context) {
    }

    public void createRender() {
    }

    public void setImageSize(int width, int height) {
    }

    public void recreateFilter(int width, int height) {
    }

    public void stopRender() {
    }

    public void release() {
    }
}
