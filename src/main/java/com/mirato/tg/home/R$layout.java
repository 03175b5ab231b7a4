/*
 * Holds this module's layout resource ids as int constants, ascending in listed order from
 * 2131558483 to 2131558709.
 */
package com.mirato.tg.home;

public final class R$layout {
    /**
     * The dialog_ layouts sit at 2131558483, 2131558488, 2131558491 and 2131558495, with no
     * constants in between.
     */
    public static final int dialog_comment_half_screen = 2131558483;
    public static final int dialog_item_report = 2131558488;
    public static final int dialog_post_comment_home = 2131558491;
    public static final int dialog_report_success = 2131558495;
    public static final int fragment_comment_list = 2131558508;
    public static final int fragment_common_list = 2131558509;
    public static final int fragment_container = 2131558510;
    public static final int fragment_feed = 2131558512;
    public static final int fragment_home = 2131558515;
    public static final int fragment_page_group = 2131558518;
    public static final int fragment_page_video = 2131558519;
    /**
     * item_post_praise shares its name with R.layout.item_post_praise, the only layout in the
     * data-binding mapper's table; the mapper returns null for any other layout id.
     */
    public static final int item_post_praise = 2131558541;
    public static final int view_comment_common = 2131558691;
    public static final int view_comment_primary = 2131558692;
    public static final int view_older_tip_card = 2131558695;
    /**
     * The ten view_post_ layouts run without gaps from 2131558697 to 2131558706, and the last
     * three names follow at 2131558707 to 2131558709.
     */
    public static final int view_post_card = 2131558697;
    public static final int view_post_comment = 2131558698;
    public static final int view_post_comment_home = 2131558699;
    public static final int view_post_gallery = 2131558700;
    public static final int view_post_gallery_image = 2131558701;
    public static final int view_post_indicator = 2131558702;
    public static final int view_post_operation_card = 2131558703;
    public static final int view_post_publish = 2131558704;
    public static final int view_post_title_card = 2131558705;
    public static final int view_post_video = 2131558706;
    public static final int view_stick_tip_card = 2131558707;
    public static final int view_suggest_tip_card = 2131558708;
    public static final int view_svideo_player = 2131558709;
}
