package com.belvirio.swing.ui.control.webview;

public final class R {

    public static final class color {
        public static final int light_gray = 2131165190;
        public static final int mint = 2131165189;
    }

    public static final class dimen {
        public static final int adapter_product_image_size = 2131230737;
        public static final int bottom_menu_height = 2131230732;
        public static final int dropdonwb_menu_height = 2131230731;
        public static final int gridview_column_width = 2131230741;
        public static final int gridview_padding = 2131230742;
        public static final int large_dpi = 2131230729;
        public static final int login_logo_image_size = 2131230730;
        public static final int medium_dpi = 2131230728;
        public static final int page_indecator_circle_radius = 2131230744;
        public static final int scrap_image_size = 2131230743;
        public static final int sliding_menu_offset = 2131230733;
        public static final int sliding_scrap_image_size = 2131230735;
        public static final int sliding_shadow_width = 2131230734;
        public static final int small_dpi = 2131230727;
        public static final int user_photo_image_size = 2131230736;
        public static final int write_image_listview_adapter_image_size = 2131230740;
        public static final int write_image_listview_height = 2131230739;
        public static final int write_product_image_width = 2131230738;
    }

    public static final class drawable {
        public static final int border_black_line_light_gray_background = 2130837506;
        public static final int btn_image_back = 2130837507;
        public static final int ic_launcher = 2130837517;
        public static final int ico_ext_menu = 2130837521;
        public static final int ico_popupclose = 2130837523;
        public static final int ico_webview_back = 2130837524;
        public static final int ico_webview_disable_back = 2130837525;
        public static final int ico_webview_disable_next = 2130837526;
        public static final int ico_webview_home = 2130837527;
        public static final int ico_webview_next = 2130837528;
        public static final int ico_webview_refresh = 2130837529;
        public static final int progress_custom = 2130837532;
        public static final int scrollbar_vertical_thumb = 2130837536;
        public static final int scrollbar_vertical_track = 2130837537;
    }

    public static final class id {
        public static final int home_webview_layout = 2131361810;
        public static final int image_browser_imageview = 2131361841;
        public static final int navi_back_button = 2131361842;
        public static final int navi_layout = 2131361798;
        public static final int progress_indicator = 2131361869;
        public static final int swing_ckweb_view = 2131361816;
        public static final int swing_main_webview_layout = 2131361799;
        public static final int swing_web_view = 2131361872;
        public static final int swing_web_view_loading_progressbar = 2131361812;
        public static final int swing_webview_popup_close_button = 2131361814;
        public static final int swing_webview_popup_layout = 2131361813;
        public static final int webcontrol_before_webview_navi_button = 2131361874;
        public static final int webcontrol_navi_backbutton_area = 2131361873;
        public static final int webcontrol_navi_extmenu_button = 2131361878;
        public static final int webcontrol_navi_extmenubutton_area = 2131361877;
        public static final int webcontrol_navi_homebutton_area = 2131361879;
        public static final int webcontrol_navi_nextbutton_area = 2131361875;
        public static final int webcontrol_navi_refresh_button = 2131361882;
        public static final int webcontrol_navi_refreshbutton_area = 2131361881;
        public static final int webcontrol_navi_webview_home = 2131361880;
        public static final int webcontrol_next_webview_navi_button = 2131361876;
        public static final int webcontrol_toolbox_view = 2131361815;
        public static final int webcontrol_top_view = 2131361811;
    }

    public static final class layout {
        public static final int ckwebview_control_layout = 2130903042;
        public static final int image_browser = 2130903051;
        public static final int main = 2130903053;
        public static final int video_loading_progress = 2130903061;
        public static final int webview_control_layout = 2130903063;
        public static final int webview_toolbar = 2130903064;
    }

    public static final class string {
        public static final int allow = 2131099761;
        public static final int app_name = 2131099737;
        public static final int block = 2131099762;
        public static final int choose_upload = 2131099740;
        public static final int confirm = 2131099755;
        public static final int loading_video = 2131099738;
        public static final int popup_check_box_guide_text = 2131099756;
        public static final int popup_window_attempt = 2131099760;
        public static final int security_warning = 2131099752;
        public static final int share_string = 2131099754;
        public static final int ssl_continue = 2131099751;
        public static final int ssl_date_invalid = 2131099746;
        public static final int ssl_expired = 2131099744;
        public static final int ssl_go_back = 2131099741;
        public static final int ssl_invalid = 2131099747;
        public static final int ssl_mismatch = 2131099743;
        public static final int ssl_not_yet_valid = 2131099745;
        public static final int ssl_unknown = 2131099748;
        public static final int ssl_untrusted = 2131099742;
        public static final int ssl_warnings_header = 2131099750;
        public static final int stopping = 2131099749;
        public static final int too_many_subwindows_dialog_message = 2131099759;
        public static final int too_many_subwindows_dialog_title = 2131099758;
        public static final int uploads_disabled = 2131099739;
        public static final int view_certificate = 2131099753;
        public static final int webview_popup_text = 2131099757;
    }

    public static final class style {
        public static final int FullHeightDialog = 2131296260;
        public static final int scrollbar_shape_style = 2131296261;
    }
}
