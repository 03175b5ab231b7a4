/*
 * Gives view IDs as int constants for lookups such as findViewById. Every value is distinct and
 * rises with the alphabetical order of the names, and the whole range lies between the drawable
 * and layout ranges shown, so no view ID equals a color, drawable, layout or string ID by value.
 */
package com.mirato.tg.personal_space;

public final class R$id {
    /**
     * Because each field is final and set from a literal, these IDs can serve as case labels in a
     * switch over a view's ID.
     */
    public static final int action_btn_1 =2131361861;
    public static final int action_btn_2 =2131361862;
    public static final int appbar_layout =2131361893;
    public static final int attentionAmount_tv =2131361900;
    /**
     * Title and value fields come in pairs with adjacent IDs: bio_title_tv and bio_tv, like
     * name_title_tv and name_tv or username_title_tv and username_tv, differ by exactly 1.
     */
    public static final int bio_title_tv =2131361913;
    public static final int bio_tv =2131361914;
    public static final int block_account_ll =2131361915;
    public static final int block_tv =2131361916;
    public static final int camera_view =2131361945;
    public static final int circle_crop_view =2131361967;
    public static final int clear_iv =2131361970;
    public static final int cold_boot_tv =2131361978;
    public static final int content_et =2131362003;
    public static final int desc_tv =2131362036;
    public static final int description_tv =2131362037;
    public static final int dialog_confirm =2131362051;
    public static final int dot_tv =2131362075;
    public static final int edit_avatar_tv =2131362092;
    public static final int empty_view =2131362096;
    public static final int error_iv =2131362106;
    public static final int error_layout =2131362107;
    public static final int facing_iv =2131362118;
    public static final int fansAmount_tv =2131362120;
    public static final int flash_iv =2131362159;
    public static final int follow_tv =2131362166;
    public static final int header_view =2131362195;
    public static final int icv =2131362212;
    public static final int image_iv =2131362217;
    public static final int iv =2131362250;
    public static final int list_container =2131362338;
    public static final int loading_tv =2131362368;
    public static final int max_count_tv =2131362397;
    public static final int more_iv =2131362425;
    public static final int myself_titlebar =2131362456;
    public static final int name_title_tv =2131362460;
    public static final int name_tv =2131362461;
    public static final int nickName_tv =2131362469;
    /**
     * IDs follow name order, so no_permission_subtitle_tv (2131362472) sits just below
     * no_permission_title_tv (2131362473), right after no_permission_layout.
     */
    public static final int no_permission_layout =2131362471;
    public static final int no_permission_subtitle_tv =2131362472;
    public static final int no_permission_title_tv =2131362473;
    public static final int other_user_titlebar =2131362489;
    public static final int personal_follower_num_tv =2131362518;
    public static final int personal_following_num_tv =2131362519;
    public static final int personal_post_num_tv =2131362520;
    /**
     * The field is spelled personalspacce_fragment_container and must be referenced exactly so.
     */
    public static final int personalspacce_fragment_container =2131362521;
    public static final int photo_iv =2131362524;
    public static final int photo_preview =2131362525;
    public static final int photo_small_view =2131362527;
    public static final int photo_view =2131362528;
    public static final int postsNum_tv =2131362546;
    public static final int remove_tv =2131362571;
    public static final int request_permission_tv =2131362572;
    public static final int reset_btn =2131362573;
    public static final int rv =2131362607;
    public static final int sign_tv =2131362661;
    public static final int srl =2131362684;
    public static final int subtitle =2131362709;
    public static final int tab_layout =2131362718;
    public static final int take_view =2131362740;
    public static final int text_view =2131362761;
    public static final int title =2131362776;
    public static final int title_bar =2131362779;
    public static final int titlebar_container =2131362783;
    public static final int tv =2131362799;
    public static final int uname_tv =2131362882;
    public static final int unregister_layout =2131362886;
    public static final int username_title_tv =2131362893;
    public static final int username_tv =2131362894;
    public static final int view_pager =2131362926;
}
