package com.valviza.unblock.free.accelerator.top;

public final class R {
    public final static class array {
        /**
         * 过滤私有网络的IP地址
         */
        public static final int bypass_private_ip_address = 2130903041;
    }

    public final static class color {
        public static final int black_50 = 2131099683;
        public static final int color_02BC95 = 2131099706;
        public static final int color_112A27 = 2131099711;
        public static final int color_222222 = 2131099715;
        public static final int color_2ba1fe = 2131099723;
        public static final int color_30ffffff = 2131099725;
        public static final int color_53ACE9 = 2131099733;
        public static final int color_666666 = 2131099734;
        public static final int color_999999 = 2131099748;
        public static final int color_C6C6C6 = 2131099753;
        public static final int color_d9dad9 = 2131099777;
        public static final int transparent = 2131100001;
        public static final int white = 2131100018;
    }

    public final static class drawable {
        public static final int bg_main_model_switch_menu_white = 2131230914;
        public static final int bg_main_model_switch_white = 2131230915;
        public static final int bg_notification = 2131230916;
        public static final int bg_server_select_auto_white = 2131230927;
        public static final int bg_start_app_enter_white = 2131230930;
        public static final int bg_start_app_search_white = 2131230932;
        public static final int bg_switch_model_edit_action_white = 2131230934;
        public static final int co_return_icon_blackreturn_nor_white = 2131231014;
        public static final int co_turn_icon_turn_nor_circle = 2131231021;
        public static final int co_turn_icon_turnon_nor = 2131231022;
        public static final int co_turn_icon_turnon_nor_black = 2131231023;
        public static final int connect_progress_bar_bg_white = 2131231048;
        public static final int connect_start_app_bg_black = 2131231049;
        public static final int connect_vpn = 2131231051;
        public static final int guid_close_icon = 2131231152;
        public static final int ic_connect_thumb_white = 2131231190;
        public static final int icon_notification_small = 2131231252;
        public static final int notification = 2131231924;
        public static final int selector_model_switch_select_white = 2131232066;
        public static final int shape_connect_doalog_black_bg = 2131232090;
        public static final int shape_connect_item_bg_black = 2131232094;
        public static final int ui_homepage_icon_intelligentmode_black = 2131232206;
        public static final int ui_homepage_icon_line_small_nor_white = 2131232210;
        public static final int ui_homepage_icon_nextpage_black = 2131232214;
        public static final int ui_homepage_icon_overallsituation_white = 2131232217;
        public static final int ui_homepage_icon_route_black = 2131232220;
        public static final int ui_homepage_icon_smart_nor_white = 2131232226;
        public static final int ui_homepage_icon_try_nor_black = 2131232229;
        public static final int ui_homepage_img_blackround_black = 2131232238;
        public static final int ui_homepage_img_blackround_nor_white = 2131232240;
        public static final int ui_homepage_img_bottom_nor = 2131232241;
        public static final int ui_homepage_img_bottom_nor_black = 2131232242;
        public static final int ui_homepage_img_light_black = 2131232244;
        public static final int ui_homepage_img_linktosuccess_black = 2131232246;
        public static final int ui_homepage_img_loadinganimation_night_black = 2131232248;
        public static final int ui_homepage_img_loadinganimation_sun_nor = 2131232250;
        public static final int ui_homepage_img_success_nor = 2131232252;
        public static final int ui_openvpn_icon_close_sun_nor = 2131232263;
        public static final int ui_openvpn_icon_globalsearch_sun_nor = 2131232265;
        public static final int ui_opnevpn_icon_automaticconnection_night_black = 2131232268;
        public static final int ui_opnevpn_icon_down_night_nor = 2131232270;
    }

    public final static class id {
        public static final int actionbar_layout = 2131361873;
        public static final int ast_content = 2131361898;
        public static final int btn_test_banner_ad = 2131361927;
        public static final int btn_test_domain = 2131361928;
        public static final int btn_test_inter_ad = 2131361929;
        public static final int btn_test_native_ad = 2131361930;
        public static final int btn_test_reward_ad = 2131361931;
        public static final int btn_test_splash_ad = 2131361932;
        public static final int csv_select = 2131362010;
        public static final int debug_view = 2131362022;
        public static final int et_search = 2131362110;
        public static final int et_vip_login_password = 2131362111;
        public static final int et_vip_login_username = 2131362112;
        public static final int fl_ad_content = 2131362137;
        public static final int fl_connect_content = 2131362138;
        public static final int fl_connect_hint = 2131362139;
        public static final int fl_connect_state_start = 2131362140;
        public static final int fl_language_am = 2131362143;
        public static final int fl_language_ar = 2131362144;
        public static final int fl_language_bn = 2131362145;
        public static final int fl_language_en = 2131362147;
        public static final int fl_language_fa = 2131362148;
        public static final int fl_language_ru = 2131362150;
        public static final int fl_log_update = 2131362152;
        public static final int fl_log_upload_action = 2131362153;
        public static final int fl_privacy = 2131362154;
        public static final int fl_server_select_auto = 2131362155;
        public static final int fl_service_terms = 2131362157;
        public static final int fl_version_update = 2131362158;
        public static final int iv_app_select = 2131362251;
        public static final int iv_arrow_down = 2131362252;
        public static final int iv_auto_connect_icon = 2131362253;
        public static final int iv_auto_select = 2131362254;
        public static final int iv_back = 2131362255;
        public static final int iv_bottom = 2131362256;
        public static final int iv_close = 2131362257;
        public static final int iv_connect_animation = 2131362259;
        public static final int iv_connect_center = 2131362260;
        public static final int iv_connect_layout = 2131362261;
        public static final int iv_global_app_icon = 2131362265;
        public static final int iv_global_select = 2131362266;
        public static final int iv_icon = 2131362268;
        public static final int iv_menu_about = 2131362272;
        public static final int iv_menu_language = 2131362273;
        public static final int iv_menu_praise = 2131362274;
        public static final int iv_menu_service = 2131362275;
        public static final int iv_menu_share = 2131362276;
        public static final int iv_mode_app_icon = 2131362278;
        public static final int iv_one_app_icon = 2131362281;
        public static final int iv_proxy_app_search = 2131362282;
        public static final int iv_select = 2131362285;
        public static final int iv_select_am = 2131362286;
        public static final int iv_select_ar = 2131362287;
        public static final int iv_select_bn = 2131362288;
        public static final int iv_select_en = 2131362289;
        public static final int iv_select_fa = 2131362290;
        public static final int iv_select_line_action = 2131362292;
        public static final int iv_select_line_icon = 2131362293;
        public static final int iv_select_model_action = 2131362294;
        public static final int iv_select_model_icon = 2131362295;
        public static final int iv_select_ru = 2131362296;
        public static final int iv_start_app_action = 2131362300;
        public static final int iv_start_app_icon = 2131362301;
        public static final int iv_start_app_search = 2131362302;
        public static final int iv_title = 2131362305;
        public static final int iv_title_icon = 2131362306;
        public static final int iv_two_app_icon = 2131362307;
        public static final int iv_vip_login_back = 2131362311;
        public static final int iv_vip_login_icon = 2131362312;
        public static final int iv_vip_login_username_clear = 2131362313;
        public static final int k_iv_bubble_background = 2131362320;
        public static final int layout_connect = 2131362326;
        public static final int layout_head = 2131362327;
        public static final int ll_action = 2131362346;
        public static final int ll_app_layout = 2131362348;
        public static final int ll_connect_dialog_bg = 2131362352;
        public static final int ll_container = 2131362353;
        public static final int ll_drawer_login = 2131362355;
        public static final int ll_global_layout = 2131362356;
        public static final int ll_head_view_layout = 2131362357;
        public static final int ll_proxy_search_container = 2131362362;
        public static final int ll_start_app_search = 2131362367;
        public static final int lpi_upload_log = 2131362371;
        public static final int nav_view = 2131362462;
        public static final int rating_bar = 2131362562;
        public static final int recycler_view = 2131362568;
        public static final int rl_ad_position_one = 2131362581;
        public static final int rl_ad_position_two = 2131362583;
        public static final int rl_auto_connect = 2131362584;
        public static final int rl_log_version_update = 2131362587;
        public static final int rl_menu_about = 2131362588;
        public static final int rl_menu_language = 2131362589;
        public static final int rl_menu_praise = 2131362590;
        public static final int rl_menu_service = 2131362591;
        public static final int rl_menu_share = 2131362592;
        public static final int rl_select_line = 2131362599;
        public static final int rl_select_model = 2131362600;
        public static final int rl_start_app = 2131362601;
        public static final int sb_connect = 2131362616;
        public static final int space = 2131362670;
        public static final int switch_auto_connect = 2131362716;
        public static final int tv_action = 2131362800;
        public static final int tv_app_name = 2131362801;
        public static final int tv_auto_connect_content = 2131362802;
        public static final int tv_auto_connect_notice = 2131362803;
        public static final int tv_cancel = 2131362804;
        public static final int tv_connect = 2131362808;
        public static final int tv_connect_hint = 2131362809;
        public static final int tv_debug_start_vpn = 2131362811;
        public static final int tv_done = 2131362813;
        public static final int tv_drawer_login = 2131362814;
        public static final int tv_drawer_logout = 2131362815;
        public static final int tv_drawer_user_id = 2131362816;
        public static final int tv_edit = 2131362817;
        public static final int tv_enter = 2131362819;
        public static final int tv_for_for_reference = 2131362821;
        public static final int tv_language_am = 2131362825;
        public static final int tv_language_ar = 2131362826;
        public static final int tv_language_bn = 2131362827;
        public static final int tv_language_en = 2131362828;
        public static final int tv_language_fa = 2131362829;
        public static final int tv_language_ru = 2131362830;
        public static final int tv_mode_app_content = 2131362832;
        public static final int tv_mode_app_notice = 2131362833;
        public static final int tv_mode_global_content = 2131362834;
        public static final int tv_mode_global_notice = 2131362835;
        public static final int tv_mode_switch_title = 2131362836;
        public static final int tv_name = 2131362838;
        public static final int tv_praise_cancel = 2131362846;
        public static final int tv_praise_start = 2131362847;
        public static final int tv_privacy_reject = 2131362849;
        public static final int tv_privacy_state = 2131362850;
        public static final int tv_select_line = 2131362855;
        public static final int tv_select_mode_content = 2131362856;
        public static final int tv_server_auto = 2131362857;
        public static final int tv_speed = 2131362861;
        public static final int tv_start_app_content = 2131362863;
        public static final int tv_test_domain = 2131362865;
        public static final int tv_title = 2131362868;
        public static final int tv_title_vpn_settings = 2131362869;
        public static final int tv_upload_progress = 2131362870;
        public static final int tv_version = 2131362871;
        public static final int tv_version_code = 2131362872;
        public static final int tv_version_json = 2131362873;
        public static final int tv_version_name = 2131362874;
        public static final int tv_version_update = 2131362875;
        public static final int tv_vip_login_login = 2131362876;
        public static final int tv_vpn_guid_connect = 2131362877;
        public static final int tv_vpn_guid_login = 2131362878;
        public static final int v_root_head_divider = 2131362896;
        public static final int view_vip_login_divider_first = 2131362930;
        public static final int view_vip_login_divider_second = 2131362931;
        public static final int view_vpn_guid_connect = 2131362932;
        public static final int view_vpn_guid_login = 2131362933;
        public static final int webview = 2131362940;
        public static final int webview_simple = 2131362941;
    }

    public final static class layout {
        public static final int activity_about = 2131558429;
        public static final int activity_language_set = 2131558430;
        public static final int activity_main = 2131558432;
        public static final int activity_proxy_app = 2131558434;
        public static final int activity_splash = 2131558435;
        public static final int activity_start_app = 2131558436;
        public static final int activity_test = 2131558437;
        public static final int activity_vip_login = 2131558439;
        public static final int activity_web_page = 2131558440;
        public static final int bubble_popupwindow = 2131558445;
        public static final int dialog_forbidden = 2131558484;
        public static final int dialog_model_switch = 2131558490;
        public static final int dialog_praise = 2131558492;
        public static final int dialog_privacy_state = 2131558493;
        public static final int dialog_simple_web_view = 2131558496;
        public static final int dialog_version_update = 2131558498;
        public static final int fragment_server_select = 2131558524;
        public static final int item_proxy_app_list = 2131558543;
        public static final int item_server_select = 2131558551;
        public static final int item_start_app_list = 2131558552;
        public static final int vpn_guid_connect = 2131558711;
        public static final int vpn_guid_login = 2131558712;
    }

    public final static class string {
        public static final int cancel = 2131827808;
        public static final int click_to_open = 2131827820;
        public static final int close_proxy_notice = 2131827822;
        public static final int connect_connect_hint = 2131827847;
        public static final int connect_fail = 2131827848;
        public static final int connect_load_hint = 2131827849;
        public static final int connect_not_login = 2131827850;
        public static final int connect_ttl_hint = 2131827851;
        public static final int copy = 2131827861;
        public static final int copy_success = 2131827862;
        public static final int dialog_cancel = 2131827866;
        public static final int forbidden = 2131827911;
        public static final int hint_agreement = 2131827944;
        public static final int hint_connect_complete = 2131827945;
        public static final int hint_connect_ing = 2131827946;
        public static final int hint_connect_start = 2131827947;
        public static final int hint_private = 2131827948;
        public static final int loading = 2131828046;
        public static final int log_now_upload = 2131828047;
        public static final int menu_about = 2131828071;
        public static final int menu_language = 2131828087;
        public static final int menu_share_text = 2131828091;
        public static final int model_switch_app_title = 2131828104;
        public static final int net_fail = 2131828153;
        public static final int normal_speed = 2131828159;
        public static final int not_download_gp = 2131828160;
        public static final int notice_open_vpn_when_close = 2131828161;
        public static final int notice_own_vpn_when_other_open = 2131828162;
        public static final int ok = 2131828165;
        public static final int open_vpn_content = 2131828166;
        public static final int operate_failed = 2131828167;
        public static final int praise_toast = 2131828239;
        public static final int privacy_state_page_content = 2131828244;
        public static final int select_lines_hint = 2131828277;
        public static final int server_select_page_title = 2131828300;
        public static final int sign_in_failed = 2131828305;
        public static final int sign_in_success = 2131828306;
        public static final int start_app_hint = 2131828326;
        public static final int upload_log_fail = 2131828424;
        public static final int upload_log_progress = 2131828425;
        public static final int upload_log_success = 2131828426;
        public static final int use_vpn_notice = 2131828427;
        public static final int version_latest_not_update = 2131828433;
    }

    public final static class style {
        public static final int FullscreenNoTitleDialog = 2131886327;
        public static final int NoTitleDialog = 2131886340;
        public static final int ServerSelectDialogFragment = 2131886406;
        public static final int dialog_match_content = 2131886894;
        public static final int dialog_simple_webview = 2131886895;
        public static final int modelDialogFragment = 2131886904;
    }

    public final static class styleable {
        public static final int CustomSwitchView_offDrawable = 0;
        public static final int CustomSwitchView_onDrawable = 1;
        public static final int CustomSwitchView_thumDrawable = 2;
        public static final int[] CustomSwitchView = new int[] {
                2130969391,
                2130969393,
                2130969739
        };
    }
}
