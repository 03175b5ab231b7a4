/*
 * Names integer string-resource IDs, the numbers passed to Android calls such as getString to load
 * text; the class holds only these IDs, not the wording. Values rise with the alphabetical order
 * of the names and stay clear of the ranges used by the other resource classes shown.
 */
package com.mirato.tg.personal_space;

public final class R$string {
    /**
     * As static final ints set from literals, these values are inlined into every class that reads
     * them at compile time, so editing a number here changes nothing for callers until they are
     * rebuilt.
     */
    public static final int bio =2131827773;
    public static final int blocked_account =2131827775;
    public static final int cancel =2131827808;
    public static final int choose_library =2131827818;
    public static final int common_ui_enable_library_access =2131827842;
    public static final int common_ui_please_allow_access =2131827844;
    public static final int common_ui_this_allows_livegram =2131827845;
    public static final int continue_edit =2131827860;
    public static final int discard_changes =2131827872;
    public static final int discard_changes_title =2131827873;
    public static final int dismiss =2131827875;
    public static final int edit_picture =2131827889;
    public static final int followers_error_title =2131827903;
    public static final int following_error_title =2131827908;
    public static final int give_up_data =2131827935;
    public static final int name =2131828147;
    public static final int name_sign_text =2131828148;
    public static final int nickname_unblocked =2131828154;
    public static final int operate_failed =2131828167;
    /**
     * personal_1s_blocked has the lowest value of the personal_ group because the digit 1 sorts
     * before any letter.
     */
    public static final int personal_1s_blocked =2131828176;
    public static final int personal_allow_access_to_yout_camera =2131828177;
    public static final int personal_block =2131828178;
    public static final int personal_close =2131828181;
    public static final int personal_couldnt_block =2131828182;
    public static final int personal_edit_profile =2131828186;
    public static final int personal_enable_camera_access =2131828187;
    public static final int personal_follow =2131828188;
    public static final int personal_followers =2131828191;
    public static final int personal_following =2131828192;
    public static final int personal_gallery =2131828194;
    public static final int personal_if_someone_is_in =2131828195;
    public static final int personal_language =2131828196;
    public static final int personal_livegram_wont_tell =2131828198;
    public static final int personal_no_media =2131828200;
    public static final int personal_no_posts =2131828201;
    public static final int personal_people_you_follow =2131828204;
    public static final int personal_photo =2131828205;
    public static final int personal_photos =2131828206;
    public static final int personal_privacy =2131828210;
    public static final int personal_remove =2131828211;
    public static final int personal_removed =2131828213;
    public static final int personal_report =2131828214;
    public static final int personal_settings =2131828215;
    public static final int personal_something_else =2131828216;
    public static final int personal_take_photos_with_livegram =2131828217;
    public static final int personal_temporarily_unavailable =2131828218;
    public static final int personal_the_user_has =2131828220;
    public static final int personal_they_are_pretending =2131828221;
    public static final int personal_they_may_be_under =2131828222;
    public static final int personal_unblock =2131828223;
    public static final int personal_unfollow =2131828224;
    public static final int personal_when_you_follow =2131828227;
    public static final int personal_why_do_you =2131828228;
    public static final int personal_you_can_unblock =2131828229;
    public static final int personal_youll_see_all =2131828230;
    public static final int personal_your_report_is_anonymous =2131828233;
    /**
     * privacy (2131828240) and personal_privacy (2131828210) are separate IDs despite the shared
     * word, so callers must pick the field by its exact name.
     */
    public static final int privacy =2131828240;
    public static final int take_photo =2131828352;
    /**
     * toast_account_max_length and toast_account_pattern are adjacent, while toast_name_max_length
     * lies further on at 2131828401, again following name order.
     */
    public static final int toast_account_max_length =2131828393;
    public static final int toast_account_pattern =2131828394;
    public static final int toast_name_max_length =2131828401;
    /**
     * unblock and the four unblock_ fields fill 2131828417 to 2131828421 in name order, with
     * unblock first because a name sorts before longer names that begin with it.
     */
    public static final int unblock =2131828417;
    public static final int unblock_desc_nickname =2131828418;
    public static final int unblock_fail_toast =2131828419;
    public static final int unblock_nickname =2131828420;
    public static final int unblock_success_desc =2131828421;
    public static final int username =2131828429;
}
