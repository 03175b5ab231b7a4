/*
 * Scale types, each carrying a fixed int. index() returns that constructor value rather than
 * ordinal(), so NONE gives -1 and FIT_XY gives 0.
 */
package com.vv51.imageloader;

public enum ScaleTypeEnum {

    NONE(-1),
    FIT_XY(0),
    FIT_START(1),
    FIT_CENTER(2),
    FIT_END(3),
    CENTER(4),
    CENTER_INSIDE(5),
    CENTER_CROP(6),
    FOCUS_CROP(7),
    FIT_BOTTOM_START(8);

    private final int mIndex;

    ScaleTypeEnum(int index) {
        this.mIndex = index;
    }

    public int index() {
        return mIndex;
    }
}
