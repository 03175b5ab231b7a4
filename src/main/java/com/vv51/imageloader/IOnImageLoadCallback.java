/*
 * Callbacks that receive the URL on success, optionally with its Animatable, or on failure.
 */
package com.vv51.imageloader;

import android.graphics.drawable.Animatable;

public interface IOnImageLoadCallback {
    void onImageSet(String url);
    void onImageSet(String url, Animatable animatable);
    void onLoadFail(String url);
}
