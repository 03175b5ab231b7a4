package com.vv51.ins.ui.photoview;

import android.view.View;

/**
 * A callback to be invoked when the ImageView is
 * tapped with a single tap.
 */
public interface OnViewTapListener {

    /**
     * A callback to receive where the user taps on a ImageView. You will only receive a callback if
     * the user taps on the actual PhotoView and not on any 'whitespace' surrounding the image.
     *
     * @param view ImageView the user has tapped.
     * @param x    where the user tapped from the of the Drawable, as percentage of the
     *             Drawable width.
     * @param y    where the user tapped from the top of the Drawable, as percentage of the
     *             Drawable height.
     */
    void onViewTap(View view, float x, float y);
}
