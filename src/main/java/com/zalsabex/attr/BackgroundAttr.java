/*
 * Sets a view's background from the attribute's resource, as either a solid colour or a drawable,
 * using the light or night lookup in SkinResourceUtil. Any other value type leaves the background
 * as it was.
 */
package com.zalsabex.attr;

import android.view.View;

import com.zalsabex.attr.base.BaseSkinAttr;
import com.zalsabex.util.SkinResourceUtil;

/**
 * 设置控件背景（颜色或图片）
 */
public class BackgroundAttr extends BaseSkinAttr {
    @Override
    protected void applyLightMode(View view) {
        if (isColor()) {
            view.setBackgroundColor(SkinResourceUtil.getColor(mAttrValueRefId));
        } else if (isDrawable()) {
            view.setBackgroundDrawable(SkinResourceUtil.getDrawable(mAttrValueRefId));
        }
    }

    @Override
    protected void applyNightMode(View view) {
        if (isColor()) {
            view.setBackgroundColor(SkinResourceUtil.getNightColor(mAttrValueRefId));
        } else if (isDrawable()) {
            view.setBackgroundDrawable(SkinResourceUtil.getNightDrawable(mAttrValueRefName));
        }
    }
}
