/*
 * Base type for one skin attribute bound to a resource. apply picks the light or night subclass
 * hook from SkinResourceUtil's mode, then lets a view that implements ISkinUpdate adjust itself.
 * AttrFactory fills the protected fields on clones of its registered prototypes, and the type-name
 * checks let subclasses tell colour values from drawable ones.
 */
package com.zalsabex.attr.base;

import android.view.View;

import com.zalsabex.ISkinUpdate;
import com.zalsabex.util.SkinResourceUtil;
import com.draravio.kangaroo.logger.Logger;

public abstract class BaseSkinAttr implements Cloneable {
    protected String mAttrName;
    // 属性值对应的资源id
    protected int mAttrValueRefId;
    // 属性值对应的资源名称，夜间模式下按名称查找资源
    protected String mAttrValueRefName;
    protected String mAttrValueTypeName;
    private Logger mLog = Logger.createOnlineDebugLogger(this.getClass());

    protected abstract void applyLightMode(View view);

    protected abstract void applyNightMode(View view);

    public void apply(View view) {
        if (view == null) {
            return;
        }

        // The mode is checked on every apply, so re-applying after the mode changes switches which
        // resources are used.
        if (!SkinResourceUtil.isNightMode()) {
            applyLightMode(view);
        } else {
            applyNightMode(view);
        }

        // 如果view实现了皮肤独有属性接口
        if (view instanceof ISkinUpdate) {
            ((ISkinUpdate) view).onSkinUpdate();
        }
    }

    /**
     * 属性值是否是图片
     */
    protected boolean isDrawable() {
        // Mipmap resources count as drawables, so an icon from either folder works for background,
        // src and compound drawables.
        return "drawable".equals(mAttrValueTypeName) || "mipmap".equals(mAttrValueTypeName);
    }

    /**
     * 属性值是否是颜色
     */
    protected boolean isColor() {
        return "color".equals(mAttrValueTypeName);
    }

    @Override
    public String toString() {
        return "SkinAttr{" +
                "attrName='" + mAttrName + '\'' +
                ", attrValueRefId=" + mAttrValueRefId +
                ", attrValueRefName='" + mAttrValueRefName + '\'' +
                ", attrValueTypeName='" + mAttrValueTypeName + '\'' +
                '}';
    }

    @Override
    public BaseSkinAttr clone() {
        BaseSkinAttr baseSkinAttr = null;
        try {
            baseSkinAttr = (BaseSkinAttr) super.clone();
        } catch (CloneNotSupportedException e) {
            mLog.e("clone = " + e.getMessage());
        }
        return baseSkinAttr;
    }
}
