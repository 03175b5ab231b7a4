/*
 * Holds int ids for this module's string resources, 46 constants ascending in listed order from
 * 2131827863 to 2131828043.
 */
package com.mirato.tg.home;

public final class R$string {
    /**
     * data_unavaiable and likes are the only names without the home_ prefix, and they hold the
     * lowest and highest values of this class.
     */
    public static final int data_unavaiable = 2131827863;
    public static final int home_cancel = 2131827950;
    public static final int home_comments_title = 2131827953;
    public static final int home_delete = 2131827957;
    public static final int home_delete_post = 2131827958;
    public static final int home_delete_sure = 2131827960;
    public static final int home_delete_video = 2131827961;
    public static final int home_discard = 2131827962;
    public static final int home_discard_post = 2131827963;
    /**
     * home_follow, home_following and home_following_user are the consecutive ids 2131827964 to
     * 2131827966, while home_unfollow and home_unfollowing_user sit apart at 2131828017 and
     * 2131828018.
     */
    public static final int home_follow = 2131827964;
    public static final int home_following = 2131827965;
    public static final int home_following_user = 2131827966;
    public static final int home_keep_posting = 2131827969;
    public static final int home_more_reply_other = 2131827975;
    public static final int home_no_net = 2131827978;
    public static final int home_older_posts = 2131827979;
    public static final int home_post_deleted = 2131827981;
    public static final int home_posting = 2131827982;
    /**
     * The six home_reason_ ids are consecutive, 2131827983 to 2131827988, so sorting them by value
     * gives their suffixes in alphabetical order.
     */
    public static final int home_reason_eat = 2131827983;
    public static final int home_reason_other = 2131827984;
    public static final int home_reason_property = 2131827985;
    public static final int home_reason_scale = 2131827986;
    public static final int home_reason_scam = 2131827987;
    public static final int home_reason_suicide = 2131827988;
    public static final int home_refresh_fail = 2131827989;
    public static final int home_reply = 2131827991;
    public static final int home_reply_to = 2131827992;
    /**
     * home_report and its eleven suffixed names run from 2131827993 to 2131828008 but skip
     * 2131827999, 2131828001, 2131828006 and 2131828007, so they can't be enumerated by counting
     * up from the first.
     */
    public static final int home_report = 2131827993;
    public static final int home_report_anonymous = 2131827994;
    public static final int home_report_bully = 2131827995;
    public static final int home_report_close = 2131827996;
    public static final int home_report_danger = 2131827997;
    public static final int home_report_false_info = 2131827998;
    public static final int home_report_not_like = 2131828000;
    public static final int home_report_query = 2131828002;
    public static final int home_report_sexual = 2131828003;
    public static final int home_report_spam = 2131828004;
    public static final int home_report_speech = 2131828005;
    public static final int home_report_violence = 2131828008;
    public static final int home_retry_now = 2131828009;
    public static final int home_tap_reply = 2131828015;
    public static final int home_try_again_later = 2131828016;
    public static final int home_unfollow = 2131828017;
    public static final int home_unfollowing_user = 2131828018;
    public static final int home_video = 2131828019;
    public static final int likes = 2131828043;
}
