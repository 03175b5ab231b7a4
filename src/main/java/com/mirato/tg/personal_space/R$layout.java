/*
 * Layout resource IDs as int constants for inflation and data binding; values rise with the
 * alphabetical order of the names.
 */
package com.mirato.tg.personal_space;

public final class R$layout {
    public static final int avatar_camera_fragment =2131558441;
    public static final int avatar_camera_title =2131558442;
    public static final int avatar_edit_main_page =2131558443;
    public static final int avatar_photo_select_fragment =2131558444;
    public static final int common_list_page =2131558453;
    public static final int followers_fragment =2131558504;
    public static final int followers_tab_item =2131558505;
    public static final int following_fragment =2131558506;
    public static final int followlist_main_page =2131558507;
    public static final int fragment_common_list =2131558509;
    /**
     * fragment_edit_field, fragment_setting_privacy, fragment_update_profile and
     * item_block_account are the four names DataBinderMapperImpl looks up through R.layout and
     * matches against "layout/<name>_0" tags; any other layout gets null from its getDataBinder
     * unless it is added to both of that class's tables.
     */
    public static final int fragment_edit_field =2131558511;
    public static final int fragment_setting_privacy =2131558525;
    public static final int fragment_update_profile =2131558527;
    public static final int item_block_account =2131558530;
    public static final int item_debug =2131558531;
    public static final int item_follower =2131558534;
    public static final int item_following =2131558535;
    public static final int item_photo =2131558539;
    public static final int item_post =2131558540;
    public static final int item_video =2131558556;
    public static final int list_page_default_empty =2131558557;
    public static final int list_page_default_error =2131558558;
    public static final int personal_dialog_report_success =2131558629;
    public static final int personal_main_page =2131558630;
    public static final int post_fragment =2131558635;
    public static final int remove_fans_dialog =2131558657;
    public static final int video_fragment =2131558690;
}
