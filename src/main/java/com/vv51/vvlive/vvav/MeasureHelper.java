package com.vv51.vvlive.vvav;

import android.view.View;

/**
 * Works out the size of a render view from the space its parent offers and the aspect ratio code
 * of AspectRatioHelper (0 9:16, 1 16:9, 2 4:3, 3 3:4, 4 1:1): the largest size of that ratio that
 * fits. Any other code takes the whole space.
 */
public class MeasureHelper {
    private final View mView;
    private int mAspectRatio = -1;
    private int mMeasuredWidth;
    private int mMeasuredHeight;

    public MeasureHelper(View view) {
        mView = view;
    }

    public void setAspectRatio(int aspectRatio) {
        mAspectRatio = aspectRatio;
    }

    public void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.getDefaultSize(mView.getMinimumWidth(), widthMeasureSpec);
        int height = View.getDefaultSize(mView.getMinimumHeight(), heightMeasureSpec);
        double ratio;
        switch (mAspectRatio) {
            case 0: ratio = 9.0 / 16; break;
            case 1: ratio = 16.0 / 9; break;
            case 2: ratio = 4.0 / 3; break;
            case 3: ratio = 3.0 / 4; break;
            case 4: ratio = 1.0; break;
            default: ratio = 0;
        }
        if (ratio > 0 && width > 0 && height > 0) {
            if (width > height * ratio) {
                width = (int) Math.round(height * ratio);
            } else {
                height = (int) Math.round(width / ratio);
            }
        }
        mMeasuredWidth = width;
        mMeasuredHeight = height;
    }

    public int getMeasuredWidth() {
        return mMeasuredWidth;
    }

    public int getMeasuredHeight() {
        return mMeasuredHeight;
    }
}
