/*
 * Views implement it to get a callback after BaseSkinAttr applies a skin to them.
 */
package com.zalsabex;

public interface ISkinUpdate {
    /**
     * 换肤如果需要，自己设置一些皮肤特例，需要自定义属性时用
     */
    void onSkinUpdate();

    /**
     * 字体更新时回调，默认不处理
     */
    default void onFontUpdate(){

    }

}
