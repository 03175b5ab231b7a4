/*
 * Holds int ids for eleven color resources. color_000000 and color_262626 also have _night twins,
 * each a separate constant one higher than its plain name, for example 2131099700 and 2131099701.
 */
package com.mirato.tg.home;

public final class R$color {
    public static final int color_000000 = 2131099700;
    public static final int color_000000_night = 2131099701;
    public static final int color_0098FD = 2131099703;
    public static final int color_262626 = 2131099719;
    public static final int color_262626_night = 2131099720;
    public static final int color_6C6C6C = 2131099736;
    public static final int color_737373 = 2131099739;
    public static final int color_8E8E8E = 2131099744;
    public static final int color_A8DCFF = 2131099751;
    public static final int color_FEFFFE = 2131099765;
    public static final int color_FF0034 = 2131099767;
}
