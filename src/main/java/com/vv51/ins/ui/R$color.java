/*
 * Holds one integer color resource identifier, referenced by field name.
 */
package com.vv51.ins.ui;

public final class R$color {
    public static final int normal_color_night = 2131099962;
}
