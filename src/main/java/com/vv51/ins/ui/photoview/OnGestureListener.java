/*
 * Package-private gesture callback for drag, fling and scale; the second onScale overload adds dx
 * and dy to the scale arguments.
 */
package com.vv51.ins.ui.photoview;

interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

    void onScale(float scaleFactor, float focusX, float focusY, float dx, float dy);
}
