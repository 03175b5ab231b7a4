/*
 * Pairs one view with the list of skin attributes to re-apply to it. The view is held weakly, so
 * the item does not keep it alive. apply walks the list and hands the view to each attribute,
 * unless the item was disabled or the view has already been collected.
 */
package com.zalsabex;

import android.view.View;

import com.zalsabex.attr.base.BaseSkinAttr;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SkinItem {
    private WeakReference<View> mView;
    private List<BaseSkinAttr> mAttrList = new ArrayList<>();
    private boolean mSkinEnable = true;

    public View getView() {
        if (mView == null) {
            return null;
        }

        return mView.get();
    }

    public void setView(View view) {
        mView = new WeakReference<>(view);
    }

    public List<BaseSkinAttr> getAttrList() {
        return mAttrList;
    }

    public void setAttrList(List<BaseSkinAttr> attrList) {
        mAttrList = attrList;
    }

    public void apply() {
        if (mAttrList == null || mAttrList.isEmpty() || !mSkinEnable) {
            return;
        }
        for (BaseSkinAttr attr : mAttrList) {
            View view = getView();
            if (view != null) {
                attr.apply(view);
            }
        }
    }

    public void setSkinEnable(boolean skinEnable) {
        mSkinEnable = skinEnable;
    }

    /**
     * Empties the list in place, so a list passed to setAttrList is cleared as well.
     */
    public void clean() {
        if (mAttrList == null || mAttrList.isEmpty()) {
            return;
        }

        mAttrList.clear();
    }
}
