/*
 * Holds integer color resource IDs; each "_night" field is one above its daytime partner, and
 * values rise in the same order as the names.
 */
package com.mirato.tg.personal_space;

public final class R$color {
    public static final int color_000000 =2131099700;
    public static final int color_000000_night =2131099701;
    public static final int color_737373 =2131099739;
    public static final int color_737373_night =2131099740;
    public static final int color_8E8E8E =2131099744;
    public static final int color_FEFFFE =2131099765;
    public static final int color_FEFFFE_night =2131099766;
    public static final int color_FF0034 =2131099767;
    public static final int highlight_color =2131099872;
}
