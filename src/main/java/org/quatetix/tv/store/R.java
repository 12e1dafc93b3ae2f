package org.quatetix.tv.store;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int computeRatio = 2130903321;
        public static final int cornerColor = 2130903347;
        public static final int dimensionRatioWH = 2130903394;
        public static final int leftBackground = 2130903693;
        public static final int minShowItems = 2130903788;
        public static final int offset = 2130903847;
        public static final int progressBackground = 2130903896;
        public static final int progressColor = 2130903899;
        public static final int progressPercent = 2130903900;
        public static final int radius = 2130903905;
        public static final int transitionWidth = 2130904173;
    }

    public static final class color {
        private color() {}

        public static final int app_item_desc_color = 2131034141;
        public static final int app_item_tag_color = 2131034142;
        public static final int back_btn_bg_color = 2131034143;
        public static final int blue = 2131034148;
        public static final int btn_bg_color = 2131034155;
        public static final int colorAccent = 2131034162;
        public static final int colorPrimary = 2131034163;
        public static final int colorPrimaryDark = 2131034164;
        public static final int default_btn_bg_color = 2131034165;
        public static final int default_btn_tx_color = 2131034166;
        public static final int default_cursor_color = 2131034167;
        public static final int default_dialog_bg_color = 2131034168;
        public static final int default_dialog_body_color = 2131034169;
        public static final int default_err_text_color = 2131034170;
        public static final int default_image_bg_color = 2131034171;
        public static final int default_page_bg_color = 2131034172;
        public static final int dialog_term_content_bg_color = 2131034211;
        public static final int dialog_term_content_border_color = 2131034212;
        public static final int divider_color = 2131034217;
        public static final int dot_nor_color = 2131034218;
        public static final int dot_sel_color = 2131034219;
        public static final int edit_hint_color = 2131034220;
        public static final int focused_bg_color = 2131034223;
        public static final int focused_border_color = 2131034224;
        public static final int focused_btn_bg_color = 2131034225;
        public static final int focused_btn_tx_color = 2131034226;
        public static final int focused_default_text_color = 2131034227;
        public static final int home_box_bg_color = 2131034232;
        public static final int home_box_tag_bg_color = 2131034233;
        public static final int home_box_tag_border_color = 2131034234;
        public static final int home_menu_bg_color = 2131034235;
        public static final int home_rec_item_bg_color = 2131034236;
        public static final int nav_arrow_bg_color = 2131034861;
        public static final int normal_text_color = 2131034862;
        public static final int progress_btn_color = 2131034873;
        public static final int purple_200 = 2131034874;
        public static final int purple_500 = 2131034875;
        public static final int purple_700 = 2131034876;
        public static final int search_key_color = 2131034879;
        public static final int selected_btn_bg_color = 2131034884;
        public static final int selected_btn_tx_color = 2131034885;
        public static final int selected_text_color = 2131034886;
        public static final int stacked_btn_bg_color = 2131034887;
        public static final int stacked_btn_tx_color = 2131034888;
        public static final int teal_200 = 2131034895;
        public static final int teal_700 = 2131034896;
        public static final int white = 2131034899;
    }

    public static final class dimen {
        private dimen() {}

        public static final int app_item_icon_size = 2131099729;
        public static final int app_item_padding = 2131099730;
        public static final int app_item_v_h_spacing = 2131099731;
        public static final int app_item_v_h_spacing_x2 = 2131099732;
        public static final int big_font_size = 2131099734;
        public static final int big_spacing = 2131099735;
        public static final int body_lr_padding = 2131099736;
        public static final int body_top_padding = 2131099737;
        public static final int dialog_body_radius = 2131099798;
        public static final int dialog_term_content_lr_padding = 2131099799;
        public static final int dot_height = 2131099802;
        public static final int dot_radius = 2131099803;
        public static final int dot_selected_width = 2131099804;
        public static final int dot_width = 2131099805;
        public static final int dp20 = 2131099806;
        public static final int dp4 = 2131099807;
        public static final int dp6 = 2131099808;
        public static final int est_font_size = 2131099809;
        public static final int focused_border_size = 2131099813;
        public static final int home_box_corners_size = 2131099821;
        public static final int hug_spacing = 2131099822;
        public static final int icon_corners_size_a = 2131099823;
        public static final int icon_corners_size_b = 2131099824;
        public static final int image_corners_size_a = 2131099825;
        public static final int image_corners_size_b = 2131099826;
        public static final int image_corners_size_c = 2131099827;
        public static final int key_big_width = 2131099831;
        public static final int key_height = 2131099832;
        public static final int key_width = 2131099833;
        public static final int menu_item_spacing = 2131100252;
        public static final int menu_lr_padding = 2131100253;
        public static final int menu_min_width = 2131100254;
        public static final int menu_top_padding = 2131100255;
        public static final int menu_transition_width = 2131100256;
        public static final int mid_font_size = 2131100257;
        public static final int mid_spacing = 2131100258;
        public static final int mini_font_size = 2131100259;
        public static final int mni_spacing = 2131100260;
        public static final int nav_arrow_padding = 2131100458;
        public static final int nav_arrow_padding_big = 2131100459;
        public static final int nav_arrow_radius = 2131100460;
        public static final int slogan_top_padding = 2131100476;
        public static final int sml_font_size = 2131100477;
        public static final int tiny_font_size = 2131100485;
        public static final int tny_spacing = 2131100486;
        public static final int toast_content_font_size = 2131100487;
        public static final int toast_tips_font_size = 2131100488;
    }

    public static final class drawable {
        private drawable() {}

        public static final int contact_type_btn_bg = 2131165315;
        public static final int default_button_bg = 2131165316;
        public static final int default_button_key_color = 2131165317;
        public static final int default_button_progress_bg = 2131165318;
        public static final int default_button_r23_bg = 2131165319;
        public static final int default_button_r36_bg = 2131165320;
        public static final int default_button_r36_bg2 = 2131165321;
        public static final int default_button_r6_bg = 2131165322;
        public static final int default_button_r6_bg2 = 2131165323;
        public static final int default_button_text_color = 2131165324;
        public static final int default_dialog_body_bg = 2131165325;
        public static final int default_image_bg = 2131165326;
        public static final int default_input_bg = 2131165327;
        public static final int default_input_cursor_color = 2131165328;
        public static final int default_input_number_bg = 2131165329;
        public static final int default_text_color = 2131165330;
        public static final int detail_image_item_cover_bg = 2131165336;
        public static final int detail_intro_text_bg = 2131165337;
        public static final int dialog_left_right_bg = 2131165338;
        public static final int dialog_term_bg = 2131165339;
        public static final int dialog_term_scroll_btm_bg = 2131165340;
        public static final int dialog_term_scroll_top_bg = 2131165341;
        public static final int dialog_toast_bg = 2131165342;
        public static final int linear_divider_h_10w = 2131165356;
        public static final int linear_divider_h_12w = 2131165357;
        public static final int linear_divider_h_4w = 2131165358;
        public static final int linear_divider_v_24h = 2131165359;
        public static final int linear_divider_v_28h = 2131165360;
        public static final int main_adv_cover_bg = 2131165373;
        public static final int main_adv_layout_bg = 2131165374;
        public static final int main_grid_item_bg = 2131165375;
        public static final int main_grid_item_cover_bg = 2131165376;
        public static final int main_grid_item_icon_bg = 2131165377;
        public static final int main_grid_item_status_installed_bg = 2131165378;
        public static final int main_grid_item_status_uninstall_bg = 2131165379;
        public static final int main_grid_item_status_upgrade_bg = 2131165380;
        public static final int main_grid_item_tag_bg = 2131165381;
        public static final int main_grid_setup_option_bg = 2131165382;
        public static final int main_grid_setup_option_color = 2131165383;
        public static final int main_left_menu_item_bg = 2131165384;
        public static final int main_rec_item_bg = 2131165385;
        public static final int main_rec_item_divider = 2131165386;
        public static final int main_rec_layout_bg = 2131165387;
        public static final int main_slider_indicator_bg = 2131165388;
        public static final int main_slider_nav_arrow_bg = 2131165389;
        public static final int page_left_right_bg = 2131165450;
        public static final int slider_app_icon_bg = 2131165451;
        public static final int splash_downloading_progress_bar = 2131165452;
        public static final int splash_loading_progress_bar = 2131165453;
    }

    public static final class id {
        private id() {}

        public static final int about_copyright = 2131230734;
        public static final int about_layout = 2131230735;
        public static final int about_logo = 2131230736;
        public static final int about_menu = 2131230737;
        public static final int about_version_name = 2131230738;
        public static final int action_tips = 2131230790;
        public static final int adv_app_icon = 2131230794;
        public static final int adv_app_info = 2131230795;
        public static final int adv_app_name = 2131230796;
        public static final int adv_banner = 2131230797;
        public static final int adv_btn_action = 2131230798;
        public static final int adv_images = 2131230799;
        public static final int adv_info_layout = 2131230800;
        public static final int adv_layout = 2131230801;
        public static final int adv_slogan = 2131230802;
        public static final int apk_size_title = 2131230809;
        public static final int apk_size_value = 2131230810;
        public static final int body = 2131230823;
        public static final int body_btm_layout = 2131230824;
        public static final int body_scroller = 2131230825;
        public static final int body_top_layout = 2131230826;
        public static final int btn_action = 2131230829;
        public static final int btn_all_installs = 2131230830;
        public static final int btn_cancel = 2131230831;
        public static final int btn_detail = 2131230832;
        public static final int btn_install = 2131230833;
        public static final int btn_install2 = 2131230834;
        public static final int btn_install3 = 2131230835;
        public static final int btn_nk = 2131230836;
        public static final int btn_ok = 2131230837;
        public static final int btn_start = 2131230838;
        public static final int btn_sure = 2131230839;
        public static final int btn_sysinfo = 2131230840;
        public static final int btn_uninstall = 2131230841;
        public static final int contact_methods = 2131230862;
        public static final int contact_number = 2131230863;
        public static final int container = 2131230864;
        public static final int content = 2131230865;
        public static final int content_layout = 2131230867;
        public static final int cover = 2131230872;
        public static final int desc = 2131230883;
        public static final int detail = 2131230889;
        public static final int divider = 2131230897;
        public static final int error_tips = 2131230916;
        public static final int fast_keys = 2131230921;
        public static final int grid_apps = 2131230943;
        public static final int grid_options = 2131230944;
        public static final int grid_title = 2131230945;
        public static final int header = 2131230948;
        public static final int icon = 2131230954;
        public static final int image = 2131230959;
        public static final int image_title = 2131230960;
        public static final int intro = 2131230963;
        public static final int key_delete = 2131230970;
        public static final int key_search = 2131230971;
        public static final int keyboard = 2131230972;
        public static final int keyboard_number_layout = 2131230973;
        public static final int left_menu = 2131230978;
        public static final int list_images = 2131230984;
        public static final int list_menus = 2131230986;
        public static final int list_menus_wrapper = 2131230987;
        public static final int list_rec_apps = 2131230988;
        public static final int logo = 2131230989;
        public static final int model = 2131231018;
        public static final int next_adv_banner = 2131231058;
        public static final int number_1 = 2131231065;
        public static final int other_terms = 2131231082;
        public static final int progress = 2131231100;
        public static final int progress_bar = 2131231101;
        public static final int progress_tips = 2131231104;
        public static final int prov_adv_banner = 2131231105;
        public static final int rec_content = 2131231108;
        public static final int rec_layout = 2131231109;
        public static final int rec_title = 2131231110;
        public static final int resize_helper = 2131231113;
        public static final int right_body = 2131231117;
        public static final int safe_tips = 2131231122;
        public static final int scroller = 2131231133;
        public static final int search_apps = 2131231134;
        public static final int search_group = 2131231141;
        public static final int search_keyboard = 2131231142;
        public static final int search_layout = 2131231143;
        public static final int search_menu = 2131231145;
        public static final int search_title = 2131231148;
        public static final int search_tool_bar = 2131231149;
        public static final int search_value = 2131231150;
        public static final int slider_indicator = 2131231162;
        public static final int slider_nav_bar = 2131231163;
        public static final int slider_pager = 2131231164;
        public static final int status = 2131231187;
        public static final int tag_installed = 2131231197;
        public static final int tag_uninstalled = 2131231206;
        public static final int tag_upgradable = 2131231207;
        public static final int term_content = 2131231209;
        public static final int term_title = 2131231210;
        public static final int time = 2131231227;
        public static final int tips = 2131231228;
        public static final int title = 2131231229;
        public static final int transition_helper = 2131231239;
        public static final int type_tags = 2131231245;
        public static final int version_title = 2131231255;
        public static final int version_value = 2131231256;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_advert = 2131427356;
        public static final int activity_detail = 2131427357;
        public static final int activity_install = 2131427358;
        public static final int activity_main = 2131427359;
        public static final int activity_splash = 2131427360;
        public static final int detail_image_item = 2131427377;
        public static final int dialog_app = 2131427378;
        public static final int dialog_apply = 2131427379;
        public static final int dialog_confirm = 2131427380;
        public static final int dialog_deny = 2131427381;
        public static final int dialog_more = 2131427382;
        public static final int dialog_term = 2131427383;
        public static final int dialog_toast = 2131427384;
        public static final int global_contact_fast_key_item = 2131427385;
        public static final int global_contact_method_item = 2131427386;
        public static final int global_keyboard_item = 2131427387;
        public static final int global_keytool_item = 2131427388;
        public static final int global_term_item = 2131427389;
        public static final int global_text_item = 2131427390;
        public static final int main_about_layout = 2131427396;
        public static final int main_content_layout = 2131427397;
        public static final int main_grid_item = 2131427398;
        public static final int main_grid_item_type_tag = 2131427399;
        public static final int main_grid_options = 2131427400;
        public static final int main_left_menu_item = 2131427401;
        public static final int main_left_menu_layout = 2131427402;
        public static final int main_rec_item = 2131427403;
        public static final int main_right_body_layout = 2131427404;
        public static final int main_right_body_top = 2131427405;
        public static final int main_search_keyboard = 2131427406;
        public static final int main_search_layout = 2131427407;
        public static final int main_slider_indicator = 2131427408;
        public static final int main_slider_item = 2131427409;
        public static final int main_slider_nav_bar = 2131427410;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int app_banner = 2131558400;
        public static final int app_banner_round = 2131558401;
        public static final int app_icon = 2131558402;
        public static final int app_icon_r = 2131558403;
        public static final int deny = 2131558404;
        public static final int logo = 2131558405;
        public static final int logo_big = 2131558406;
        public static final int logo_mid = 2131558407;
        public static final int store_app_icon_default = 2131558408;
        public static final int store_app_icon_error = 2131558409;
        public static final int store_app_icon_loading = 2131558410;
        public static final int submit_apply_ok = 2131558411;
    }

    public static final class string {
        private string() {}

        public static final int accessibility_service_description = 2131689499;
        public static final int apk_size_title = 2131689501;
        public static final int apk_size_value = 2131689502;
        public static final int app_game_tag = 2131689503;
        public static final int app_game_title = 2131689504;
        public static final int app_icon_tips = 2131689505;
        public static final int app_info = 2131689506;
        public static final int app_intro_image = 2131689507;
        public static final int app_logo_image_tips = 2131689508;
        public static final int app_name = 2131689509;
        public static final int app_safe_tips = 2131689510;
        public static final int app_slogan = 2131689511;
        public static final int apply_tips = 2131689513;
        public static final int btn_apply = 2131689520;
        public static final int btn_cancel = 2131689521;
        public static final int btn_detail = 2131689522;
        public static final int btn_install = 2131689523;
        public static final int btn_open = 2131689524;
        public static final int btn_progress = 2131689525;
        public static final int btn_retry = 2131689526;
        public static final int btn_sure = 2131689527;
        public static final int btn_test = 2131689528;
        public static final int btn_uninstall = 2131689529;
        public static final int close_tips = 2131689534;
        public static final int contact_hint = 2131689535;
        public static final int contact_methods_tips = 2131689536;
        public static final int copyright = 2131689537;
        public static final int empty = 2131689538;
        public static final int error_tips = 2131689541;
        public static final int exit_tips = 2131689542;
        public static final int font_A2a = 2131689546;
        public static final int font_a2A = 2131689547;
        public static final int font_about = 2131689548;
        public static final int font_all = 2131689549;
        public static final int font_back = 2131689550;
        public static final int font_delete_b = 2131689551;
        public static final int font_delete_x = 2131689552;
        public static final int font_download = 2131689553;
        public static final int font_edu = 2131689554;
        public static final int font_enter = 2131689555;
        public static final int font_game = 2131689556;
        public static final int font_health = 2131689557;
        public static final int font_image = 2131689558;
        public static final int font_install = 2131689559;
        public static final int font_left_arrow = 2131689560;
        public static final int font_loading = 2131689561;
        public static final int font_messenger = 2131689562;
        public static final int font_news = 2131689563;
        public static final int font_official = 2131689564;
        public static final int font_ok = 2131689565;
        public static final int font_other = 2131689566;
        public static final int font_retn = 2131689567;
        public static final int font_retry = 2131689568;
        public static final int font_right_arrow = 2131689569;
        public static final int font_rom = 2131689570;
        public static final int font_safe = 2131689571;
        public static final int font_search = 2131689572;
        public static final int font_setting = 2131689573;
        public static final int font_shop = 2131689574;
        public static final int font_show = 2131689575;
        public static final int font_social = 2131689576;
        public static final int font_space = 2131689577;
        public static final int font_status_installed = 2131689578;
        public static final int font_status_uninstall = 2131689579;
        public static final int font_status_upgrade = 2131689580;
        public static final int font_tool = 2131689581;
        public static final int font_tv = 2131689582;
        public static final int font_uninstall = 2131689583;
        public static final int font_warn = 2131689584;
        public static final int loading_tips = 2131689588;
        public static final int query = 2131689694;
        public static final int rec_title = 2131689695;
        public static final int search = 2131689696;
        public static final int search_hint = 2131689697;
        public static final int search_title = 2131689699;
        public static final int sys_model = 2131689706;
        public static final int tag_installed = 2131689707;
        public static final int tag_uninstalled = 2131689708;
        public static final int tag_upgradable = 2131689709;
        public static final int version_title = 2131689710;
        public static final int version_value = 2131689711;
    }

    public static final class style {
        private style() {}

        public static final int Button_NoPadding = 2131755303;
        public static final int NoTitle_FullScreen = 2131755327;
        public static final int Theme_TVStore = 2131755646;
        public static final int Theme_default_focus = 2131755647;
        public static final int Theme_default_kb_number_1 = 2131755648;
        public static final int app_logo = 2131756139;
        public static final int app_tag = 2131756140;
        public static final int app_title = 2131756141;
        public static final int big_btn = 2131756142;
        public static final int big_title = 2131756143;
        public static final int contact_method_tag = 2131756144;
        public static final int default_btn = 2131756145;
        public static final int default_dialog_style = 2131756146;
        public static final int empty = 2131756147;
        public static final int home_slider_nav_bar_arrow = 2131756148;
        public static final int home_tab_text = 2131756149;
        public static final int large_btn = 2131756150;
        public static final int menu_text = 2131756151;
        public static final int progress_btn = 2131756152;
        public static final int setup_status_option = 2131756153;
        public static final int small_btn = 2131756154;
        public static final int uninstall_btn = 2131756155;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] CircleCoverView = { 2130903347, 2130903905 };
        public static final int CircleCoverView_cornerColor = 0;
        public static final int CircleCoverView_radius = 1;
        public static final int[] ProgressTextView = { 2130903693, 2130903896, 2130903899, 2130903900, 2130903905 };
        public static final int ProgressTextView_leftBackground = 0;
        public static final int ProgressTextView_progressBackground = 1;
        public static final int ProgressTextView_progressColor = 2;
        public static final int ProgressTextView_progressPercent = 3;
        public static final int ProgressTextView_radius = 4;
        public static final int[] RecyclerGridView = { 16843028, 16843029, 16843031, 16843032, 2130903394 };
        public static final int RecyclerGridView_android_columnWidth = 2;
        public static final int RecyclerGridView_android_horizontalSpacing = 0;
        public static final int RecyclerGridView_android_numColumns = 3;
        public static final int RecyclerGridView_android_verticalSpacing = 1;
        public static final int RecyclerGridView_dimensionRatioWH = 4;
        public static final int[] RecyclerListView = { 16843027, 2130903321, 2130903394, 2130903788 };
        public static final int RecyclerListView_android_spacing = 0;
        public static final int RecyclerListView_computeRatio = 1;
        public static final int RecyclerListView_dimensionRatioWH = 2;
        public static final int RecyclerListView_minShowItems = 3;
        public static final int[] ResizeConstraintHelper = { 2130903847 };
        public static final int ResizeConstraintHelper_offset = 0;
        public static final int[] TransitionConstraintHelper = { 2130904173 };
        public static final int TransitionConstraintHelper_transitionWidth = 0;
    }

    public static final class xml {
        private xml() {}

        public static final int file_provider_paths = 2131886080;
    }
}
