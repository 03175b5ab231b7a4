/*
 * Integer drawable resource identifiers referenced by field name. Several names come in pairs that
 * differ only by a _night suffix.
 */
package com.vv51.ins.ui;

public final class R$drawable {
    /**
     * Each _night field sits directly after its counterpart so the pair can be chosen together.
     */
    public static final int co_top_icon_return_sun_nor = 2131231019;
    public static final int co_top_icon_return_sun_nor_night = 2131231020;
    public static final int ui_home_icon_close_sun_nor = 2131232160;
    public static final int ui_home_icon_close_sun_nor_night = 2131232161;
    public static final int ui_personalspaceset_icon_checkmark_sun_nor = 2131232300;
    public static final int ui_personalspaceset_icon_rightarrows_sun_nor = 2131232308;
    public static final int ui_reels_reportwindow_icon_report_night_nor = 2131232318;
}
