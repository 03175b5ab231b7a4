/*
 * Fling callback given both motion events and velocities; returns a boolean.
 */
package com.vv51.ins.ui.photoview;

import android.view.MotionEvent;

public interface OnSingleFlingListener {

    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
