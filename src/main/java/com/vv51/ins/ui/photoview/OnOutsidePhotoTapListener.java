package com.vv51.ins.ui.photoview;

import android.widget.ImageView;

/**
 * A callback to be invoked when the ImageView is
 * tapped with a single tap outside the displayed Drawable bounds
 */
public interface OnOutsidePhotoTapListener {

    /**
     * A callback to receive where taps have occurred outside the
     * currently displayed bitmap inside a PhotoView
     *
     * @param imageView ImageView the user has tapped
     */
    void onOutsidePhotoTap(ImageView imageView);
}
