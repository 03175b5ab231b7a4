/*
 * Lists integer drawable resource IDs under constant names. Values grow with the alphabetical
 * order of the names, and most "_night" fields sit exactly one above their daytime partner, for
 * example 2131231015 and 2131231016 for co_top_icon_closeblack_nor. Several icons, such as the
 * small atlas and video icons, have no "_night" field at all.
 */
package com.mirato.tg.personal_space;

public final class R$drawable {
    /**
     * Each field is a static final int set from a literal, so the Java compiler copies the value
     * into every class that reads it; a changed value reaches those callers only after they are
     * recompiled.
     */
    public static final int co_top_icon_closeblack_nor =2131231015;
    public static final int co_top_icon_closeblack_nor_night =2131231016;
    public static final int co_top_icon_return_sun_nor =2131231019;
    public static final int co_top_icon_return_sun_nor_night =2131231020;
    /**
     * Both tab selectors follow the same pairing as the icons, with the "_night" field one above
     * the plain one.
     */
    public static final int post_tab_selector =2131232018;
    public static final int post_tab_selector_night =2131232019;
    public static final int ui_home_icon_moreblack_sun_nor =2131232177;
    public static final int ui_home_icon_moreblack_sun_nor_night =2131232178;
    public static final int ui_home_icon_unfoiiow_sun_nor =2131232193;
    public static final int ui_personalspace_icon_atlas_small_nor =2131232272;
    public static final int ui_personalspace_icon_empty_night_nor_night =2131232274;
    public static final int ui_personalspace_icon_empty_sun_nor =2131232275;
    public static final int ui_personalspace_icon_emptyfans_sun_nor =2131232276;
    public static final int ui_personalspace_icon_emptyfans_sun_nor_night =2131232277;
    public static final int ui_personalspace_icon_notavailable_sun_nor =2131232278;
    public static final int ui_personalspace_icon_notavailable_sun_nor_night =2131232279;
    public static final int ui_personalspace_icon_video_small_nor =2131232288;
    public static final int ui_personalspaceset_headportrait_icon_flashno_sun_nor =2131232291;
    public static final int ui_personalspaceset_headportrait_icon_flashoff_sun_nor =2131232292;
    public static final int ui_personalspaceset_headportrait_icon_flashvoluntarily_sun_nor =2131232293;
    public static final int ui_personalspaceset_headportrait_icon_photo_sun_nor =2131232295;
    public static final int ui_personalspaceset_headportrait_icon_picture_sun_nor =2131232297;
    public static final int ui_personalspaceset_icon_checkmark_sun_dis =2131232299;
    public static final int ui_personalspaceset_icon_checkmark_sun_nor =2131232300;
    public static final int ui_personalspaceset_icon_language_sun_nor =2131232303;
    public static final int ui_personalspaceset_icon_moregray_sun_nor =2131232305;
    public static final int ui_personalspaceset_icon_privacy_sun_nor =2131232306;
    public static final int ui_personalspaceset_icon_smalldown_sun_nor =2131232309;
    public static final int ui_personalspaceset_icon_smalldown_sun_nor_night =2131232310;
    public static final int video_tab_selector =2131232345;
    public static final int video_tab_selector_night =2131232346;
}
