/*
 * Sets one compound drawable of a TextView from a drawable or mipmap resource, at the position
 * fixed by the direction index given at construction. Light mode looks the resource up by id and
 * night mode by name. Views other than TextViews, and colour values, are skipped.
 */
package com.zalsabex.attr;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.zalsabex.attr.base.BaseSkinAttr;
import com.zalsabex.util.SkinResourceUtil;

/**
 * 设置TextView控件的DrawableStart等属性
 */
public class TextDrawableAttr extends BaseSkinAttr {
    /**
     * Working copies of the four slots. They are overwritten from the view on every call before
     * use, so nothing carries over between views.
     */
    private Drawable mLeft = null;
    private Drawable mTop = null;
    private Drawable mRight = null;
    private Drawable mBottom = null;
    private int mDirection;

    /**
     * 0 to 3 mean start, top, end and bottom, the order AttrFactory registers and the relative
     * compound drawable calls use.
     */
    public TextDrawableAttr(int direction) {
        mDirection = direction;
    }

    @Override
    protected void applyLightMode(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (isDrawable()) {
                setDrawable(SkinResourceUtil.getDrawable(mAttrValueRefId), textView);
            }
        }
    }


    @Override
    protected void applyNightMode(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (isDrawable()) {
                setDrawable(SkinResourceUtil.getNightDrawable(mAttrValueRefName), textView);
            }
        }
    }

    /**
     * Stores the drawable in this instance's slot, then sets all four. The other slots are passed
     * as the view currently shows them. Indices outside 0
     * to 3 update no slot.
     */
    private void setDrawable(Drawable drawable, TextView textView) {
        // The relative order makes index 0 the start side, which is the right edge in a
        // right-to-left layout.
        Drawable[] current = textView.getCompoundDrawablesRelative();
        mLeft = current[0];
        mTop = current[1];
        mRight = current[2];
        mBottom = current[3];
        switch (mDirection) {
            case 0:
                mLeft = drawable;
                break;
            case 1:
                mTop = drawable;
                break;
            case 2:
                mRight = drawable;
                break;
            case 3:
                mBottom = drawable;
                break;
            default:
                break;
        }
        // The WithIntrinsicBounds variant gives each drawable its own intrinsic size, so no bounds
        // need to be set beforehand.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(mLeft, mTop, mRight, mBottom);
    }
}
