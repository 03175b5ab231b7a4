/*
 * Holds two process-wide flags, night mode and skin enablement, as static fields with plain
 * getters and setters; both start false and are not synchronized.
 */
package com.zalsabex;

public class SkinConfig {
    private static boolean sIsNightNode;
    private static boolean sIsSkinEnable;

    public static boolean isInNightMode() {
        return sIsNightNode;
    }

    public static void setNightMode(boolean isNightMode) {
        sIsNightNode = isNightMode;
    }

    public static boolean isSkinEnable() {
        return sIsSkinEnable;
    }

    public static void setSkinEnable(boolean isSkinEnable) {
        sIsSkinEnable = isSkinEnable;
    }
}
