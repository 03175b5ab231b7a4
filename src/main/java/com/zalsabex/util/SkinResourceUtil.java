/*
 * Static facade over the SkinManager singleton that fetches colors, drawables and color state
 * lists by resource id, or drawables by name. The WithMode variants ask SkinManager for night mode
 * on every call and return the night or day resource, so a mode change takes effect on the next
 * lookup with no state kept here. Color state lists have only explicit day and night getters.
 */
package com.zalsabex.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.zalsabex.loader.SkinManager;

/**
 * 资源管理工具类
 */
public class SkinResourceUtil {

    /**
     * 获取颜色
     */
    public static int getColor(int resId) {
        return SkinManager.getInstance().getColor(resId);
    }

    /**
     * 获取夜间模式颜色
     */
    public static int getNightColor(int resId) {
        return SkinManager.getInstance().getNightColor(resId);
    }

    /**
     * Example: with night mode on, returns getNightColor(resId); otherwise getColor(resId).
     */
    public static int getColorWithMode(int resId) {
        if (isNightMode()) {
            return getNightColor(resId);
        } else {
            return getColor(resId);
        }
    }

    /**
     * 获取Drawable
     */
    public static Drawable getDrawable(int resId) {
        return SkinManager.getInstance().getDrawable(resId);
    }

    /**
     * 获取夜间模式Drawable
     */
    public static Drawable getNightDrawable(int resId) {
        return SkinManager.getInstance().getNightDrawable(resId);
    }

    /**
     * Same choice as getColorWithMode, made per call for drawables looked up by id.
     */
    public static Drawable getDrawableWithMode(int resId) {
        if (isNightMode()) {
            return getNightDrawable(resId);
        } else {
            return getDrawable(resId);
        }
    }

    /**
     * 获取Drawable
     */
    public static Drawable getDrawable(String resName) {
        return SkinManager.getInstance().getDrawable(resName);
    }

    /**
     * 获取夜间模式Drawable
     */
    public static Drawable getNightDrawable(String resName) {
        return SkinManager.getInstance().getNightDrawable(resName);
    }

    /**
     * Name-based counterpart of the id lookup, with the same night check.
     */
    public static Drawable getDrawableWithMode(String resName) {
        if (isNightMode()) {
            return getNightDrawable(resName);
        } else {
            return getDrawable(resName);
        }
    }

    /**
     * 获取颜色状态集
     */
    public static ColorStateList getColorStateList(int resId) {
        return SkinManager.getInstance().getColorStateList(resId);
    }

    /**
     * 获取夜间模式颜色状态集
     */
    public static ColorStateList getNightColorStateList(int resId) {
        return SkinManager.getInstance().getNightColorStateList(resId);
    }


    /**
     * Read from SkinManager each time; every WithMode method depends on it.
     */
    public static boolean isNightMode() {
        return SkinManager.getInstance().isNightMode();
    }
}
