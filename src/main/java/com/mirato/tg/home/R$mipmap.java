/*
 * Holds int ids for seven mipmap image resources; ui_home_icon_moreblack_nor_night is the only
 * _night name and has no plain partner here.
 */
package com.mirato.tg.home;

public final class R$mipmap {
    public static final int ui_home_icon_like_sel = 2131623988;
    public static final int ui_home_icon_moreblack_nor_night = 2131623990;
    public static final int ui_home_icon_notelesssmall_nor = 2131623992;
    public static final int ui_home_icon_sonancesmall_nor = 2131623994;
    public static final int ui_home_icon_unfollow = 2131623998;
    public static final int ui_reels_icon_delete_nor = 2131624002;
    public static final int ui_reels_icon_report_nor = 2131624007;
}
