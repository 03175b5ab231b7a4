/*
 * Holds this module's view ids as int constants, one public static final field per name. As
 * compile-time constants they are copied into any class that reads them, so a changed value only
 * reaches a caller once that caller is recompiled. Values grow in the listed order but leave gaps,
 * for example appBarLayout at 2131361892 and commentView at 2131361982, so no id can be derived
 * from a neighbour by adding one.
 */
package com.mirato.tg.home;

public final class R$id {
    public static final int appBarLayout = 2131361892;
    public static final int commentView = 2131361982;
    public static final int complete_container = 2131361985;
    public static final int container = 2131362000;
    public static final int desc_tv = 2131362036;
    public static final int detectable_active_state = 2131362043;
    public static final int dialog_confirm = 2131362051;
    public static final int et_comment = 2131362109;
    public static final int fl_container = 2131362141;
    public static final int follow_tv = 2131362166;
    public static final int footerLayout = 2131362167;
    public static final int galleryCard = 2131362171;
    public static final int galleryVp = 2131362172;
    public static final int headerLayout = 2131362193;
    public static final int image_iv = 2131362217;
    public static final int indicator = 2131362222;
    public static final int item_des = 2131362236;
    public static final int item_text = 2131362247;
    /**
     * iv_comment, et_comment, tv_comment and rv_comment are four unrelated ids; using one in place
     * of another still passes a valid int, so the wrong prefix shows up only at run time.
     */
    public static final int iv_comment = 2131362258;
    public static final int iv_cover = 2131362263;
    public static final int iv_head = 2131362267;
    public static final int iv_like = 2131362269;
    public static final int iv_logo = 2131362271;
    public static final int iv_more = 2131362279;
    public static final int iv_reply_close = 2131362283;
    public static final int iv_retry = 2131362284;
    public static final int iv_success = 2131362303;
    /**
     * iv_user at 2131362308 and iv_user_comment at 2131362309 are adjacent, so an off-by-one value
     * still equals a real constant here.
     */
    public static final int iv_user = 2131362308;
    public static final int iv_user_comment = 2131362309;
    public static final int iv_video = 2131362310;
    public static final int iv_volume = 2131362314;
    public static final int line = 2131362332;
    public static final int ll_add_comment = 2131362347;
    public static final int ll_comment_container = 2131362350;
    public static final int ll_more_reply = 2131362359;
    public static final int ll_root = 2131362364;
    public static final int name_tv = 2131362461;
    public static final int operationCard = 2131362488;
    public static final int recyclerView = 2131362567;
    public static final int refreshLayout = 2131362569;
    public static final int rl_comment_tip = 2131362585;
    public static final int rl_empty = 2131362586;
    public static final int rl_post = 2131362595;
    public static final int rl_post_comment = 2131362596;
    public static final int rl_post_info = 2131362597;
    public static final int rl_reply = 2131362598;
    /**
     * rv_comment and rv_comment_reply differ by one, 2131362608 and 2131362609, yet name separate
     * views.
     */
    public static final int rv_comment = 2131362608;
    public static final int rv_comment_reply = 2131362609;
    public static final int suggestView = 2131362710;
    public static final int titleCard = 2131362777;
    public static final int title_bar = 2131362779;
    public static final int tv_comment = 2131362805;
    public static final int tv_comment_count = 2131362806;
    public static final int tv_content = 2131362810;
    public static final int tv_des = 2131362812;
    public static final int tv_follow = 2131362820;
    public static final int tv_like_count = 2131362831;
    public static final int tv_more_reply = 2131362837;
    public static final int tv_name = 2131362838;
    public static final int tv_older = 2131362843;
    public static final int tv_other_data_tip = 2131362844;
    public static final int tv_post = 2131362845;
    public static final int tv_reply = 2131362851;
    public static final int tv_reply_name = 2131362852;
    public static final int tv_suggest = 2131362864;
    public static final int tv_time = 2131362866;
    public static final int tv_watch_again = 2131362879;
    public static final int tv_watch_more = 2131362880;
    public static final int verticalVp = 2131362898;
    public static final int videoCard = 2131362900;
    /**
     * The video_ names span 2131362903 to 2131362921 but skip 2131362908, 2131362914, 2131362915
     * and 2131362919, which no constant in this class holds.
     */
    public static final int video_comment = 2131362903;
    public static final int video_comment_count = 2131362904;
    public static final int video_container = 2131362905;
    public static final int video_cover = 2131362906;
    public static final int video_describe = 2131362907;
    public static final int video_like = 2131362909;
    public static final int video_like_count = 2131362910;
    public static final int video_like_iv = 2131362911;
    public static final int video_more_iv = 2131362912;
    public static final int video_player_view = 2131362913;
    public static final int video_user_follow = 2131362916;
    public static final int video_user_iv = 2131362917;
    public static final int video_user_name = 2131362918;
    public static final int video_volume = 2131362920;
    public static final int video_volume_iv = 2131362921;
}
