/*
 * Holds int ids for six drawable resources; two names exist both plain and with a _night suffix,
 * as separate constants one apart.
 */
package com.mirato.tg.home;

public final class R$drawable {
    public static final int co_top_icon_return_sun_nor = 2131231019;
    public static final int co_top_icon_return_sun_nor_night = 2131231020;
    public static final int post_follow_bg_video = 2131232014;
    public static final int shape_radius_8_0098fd = 2131232101;
    public static final int shape_radius_8_efefef = 2131232102;
    public static final int shape_radius_8_efefef_night = 2131232103;
}
