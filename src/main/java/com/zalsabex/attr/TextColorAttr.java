/*
 * Sets a TextView's text colour from a colour state list, so each view state keeps its own colour,
 * choosing the light or night list by resource id. Views that are not text views and non-colour
 * values are skipped.
 */
package com.zalsabex.attr;

import android.view.View;
import android.widget.TextView;

import com.zalsabex.attr.base.BaseSkinAttr;
import com.zalsabex.util.SkinResourceUtil;

/**
 * 设置TextView控件的文字颜色包括所有子类，比如EditText/Button等
 */
public class TextColorAttr extends BaseSkinAttr {
    @Override
    protected void applyLightMode(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (isColor()) {
                textView.setTextColor(SkinResourceUtil.getColorStateList(mAttrValueRefId));
            }
        }
    }

    @Override
    protected void applyNightMode(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (isColor()) {
                textView.setTextColor(SkinResourceUtil.getNightColorStateList(mAttrValueRefId));
            }
        }
    }
}
