/*
 * Lets a locale provider report whether the current language lays out right to left.
 */
package com.zalsabex;

public interface ILocaleDelegate {

    /**
     * 当前语言是否是右到左模式，即用户界面从右往左铺，而不是通常的从左往右
     */
    boolean isRightToLight();
}
