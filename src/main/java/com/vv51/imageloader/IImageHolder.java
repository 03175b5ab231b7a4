/*
 * Contract for a loader-specific image holder. ImageContentView calls init with a Context, then
 * setImageHierarchy, then adds getView to itself, and afterwards forwards the image source and
 * callback setters here.
 */
package com.vv51.imageloader;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.vv51.imageloader.tools.IScrollLoadAdapter;

import java.io.File;

public interface IImageHolder {
    void setOnLoadCallback(IOnImageLoadCallback imageLoadCallback);
    void setImageUri(Uri uri);
    void setImageUri(Uri uri, IScrollLoadAdapter scrollLoadAdapter);
    void setImageResource(int resId);
    void setImageForAnimRes(int resId);
    void setImageForFile(File file);
    void setImageHierarchy(ImageHierarchy imageHierarchy);
    View getView();
    void init(Context context);
}
