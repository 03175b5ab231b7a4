/*
 * Sets the selected-tab indicator colour of a Material TabLayout from the attribute's colour
 * resource, choosing the light or night colour by resource id. Views that are not TabLayouts and
 * non-colour values are left alone.
 */
package com.zalsabex.attr;

import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.zalsabex.attr.base.BaseSkinAttr;
import com.zalsabex.util.SkinResourceUtil;

public class TabIndicatorAttr extends BaseSkinAttr {
    @Override
    protected void applyLightMode(View view) {
        if (view instanceof TabLayout) {
            TabLayout tabLayout = (TabLayout) view;
            if (isColor()) {
                tabLayout.setSelectedTabIndicatorColor(SkinResourceUtil.getColor(mAttrValueRefId));
            }
        }
    }

    @Override
    protected void applyNightMode(View view) {
        if (view instanceof TabLayout) {
            TabLayout tabLayout = (TabLayout) view;
            if (isColor()) {
                tabLayout.setSelectedTabIndicatorColor(SkinResourceUtil.getNightColor(mAttrValueRefId));
            }
        }
    }
}
