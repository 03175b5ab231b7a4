package com.vv51.ins.ui.photoview;

/**
 * Callback when the scale changes
 */
public interface OnScaleChangedListener {

    /**
     * Reports a scale change and the focus point it was applied around.
     */
    void onScaleChange(float scaleFactor, float focusX, float focusY);

}
