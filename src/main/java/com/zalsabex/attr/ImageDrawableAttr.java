/*
 * Replaces an ImageView's image from the attribute's resource and ignores other views. In light
 * mode a drawable resource is used directly and a colour is wrapped in a ColorDrawable. Night mode
 * handles only drawables, looked up by name, so a colour-typed src leaves the night image
 * unchanged.
 */
package com.zalsabex.attr;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.zalsabex.attr.base.BaseSkinAttr;
import com.zalsabex.util.SkinResourceUtil;

/**
 * 设置ImageView控件的src属性
 */
public class ImageDrawableAttr extends BaseSkinAttr {
    @Override
    protected void applyLightMode(View view) {
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            if (isDrawable()) {
                imageView.setImageDrawable(SkinResourceUtil.getDrawable(mAttrValueRefId));
            } else if (isColor()) {
                imageView.setImageDrawable(new ColorDrawable(SkinResourceUtil.getColor(mAttrValueRefId)));
            }
        }
    }

    @Override
    protected void applyNightMode(View view) {
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            if (isDrawable()) {
                imageView.setImageDrawable(SkinResourceUtil.getNightDrawable(mAttrValueRefName));
            }
        }
    }
}
