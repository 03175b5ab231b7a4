/*
 * Maps each supported layout attribute name to a prototype skin attribute and hands out configured
 * copies. get clones the prototype registered for the name and fills in the resource id, name and
 * type, so each view gets its own object while the prototypes stay unchanged. The four drawable
 * position names all use TextDrawableAttr and differ only by direction index.
 */
package com.zalsabex.attr.base;

import com.zalsabex.attr.BackgroundAttr;
import com.zalsabex.attr.ImageDrawableAttr;
import com.zalsabex.attr.TabIndicatorAttr;
import com.zalsabex.attr.TextColorAttr;
import com.zalsabex.attr.TextDrawableAttr;

import java.util.HashMap;

public class AttrFactory {
    /**
     * The keys are the names isSupportedAttr accepts, and the values are prototypes that are never
     * handed out directly.
     */
    private HashMap<String, BaseSkinAttr> mSupportAttr = new HashMap<>();
    private static volatile AttrFactory sInstance;

    private AttrFactory() {
        mSupportAttr.put("background", new BackgroundAttr());
        mSupportAttr.put("textColor", new TextColorAttr());
        mSupportAttr.put("src", new ImageDrawableAttr());
        mSupportAttr.put("drawableStart", new TextDrawableAttr(0));
        mSupportAttr.put("drawableTop", new TextDrawableAttr(1));
        mSupportAttr.put("drawableEnd", new TextDrawableAttr(2));
        mSupportAttr.put("drawableBottom", new TextDrawableAttr(3));
        mSupportAttr.put("tabIndicatorColor", new TabIndicatorAttr());
    }

    /**
     * Double-checked locking on the volatile field, so concurrent first calls build only one
     * factory.
     */
    public static AttrFactory getInstance() {
        if (sInstance == null) {
            synchronized (AttrFactory.class) {
                if (sInstance == null) {
                    sInstance = new AttrFactory();
                }
            }
        }
        return sInstance;
    }

    public BaseSkinAttr get(String attrName, int attrValueRefId, String attrValueRefName, String attrValueTypeName) {
        if (mSupportAttr.get(attrName) == null) {
            return null;
        }

        // An unknown name has already returned null. The clone can be null only when Object.clone
        // throws, which BaseSkinAttr logs and swallows.
        BaseSkinAttr skinAttr = mSupportAttr.get(attrName).clone();
        if (skinAttr == null) {
            return null;
        }

        skinAttr.mAttrName = attrName;
        skinAttr.mAttrValueRefId = attrValueRefId;
        skinAttr.mAttrValueRefName = attrValueRefName;
        skinAttr.mAttrValueTypeName = attrValueTypeName;
        return skinAttr;
    }

    public boolean isSupportedAttr(String attrName) {
        return mSupportAttr.containsKey(attrName);
    }
}
