/*
 * Single-method callback that receives a drag as dx and dy offsets.
 */
package com.vv51.ins.ui.photoview;

public interface OnViewDragListener {

    void onDrag(float dx, float dy);
}
