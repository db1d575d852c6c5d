package com.belvirio.swing_module;

public final class R {
    public static final class anim {
        public static final int slide_down_object_animator=0x7f040000;
        public static final int slide_up_object_animator=0x7f040001;
    }
    public static final class array {
        public static final int select_picture=0x7f0b0001;
    }
    public static final class attr {
        public static final int allowSingleTap=0x7f010006;
        public static final int animateOnClick=0x7f010007;
        public static final int border_color=0x7f01000b;
        public static final int border_width=0x7f01000a;
        public static final int bottomOffset=0x7f010004;
        public static final int content=0x7f010003;
        public static final int corner_radius=0x7f010009;
        public static final int direction=0x7f010008;
        public static final int handle=0x7f010002;
        public static final int is_oval=0x7f01000d;
        public static final int round_background=0x7f01000c;
        public static final int topOffset=0x7f010005;
    }
    public static final class color {
        public static final int light_gray=0x7f070006;
        public static final int mint=0x7f070005;
    }
    public static final class dimen {
        public static final int adapter_product_image_size=0x7f080011;
        public static final int bottom_menu_height=0x7f08000c;
        public static final int dropdonwb_menu_height=0x7f08000b;
        public static final int gridview_column_width=0x7f080015;
        public static final int gridview_padding=0x7f080016;
        public static final int large_dpi=0x7f080009;
        public static final int login_logo_image_size=0x7f08000a;
        public static final int medium_dpi=0x7f080008;
        public static final int page_indecator_circle_radius=0x7f080018;
        public static final int scrap_image_size=0x7f080017;
        public static final int sliding_menu_offset=0x7f08000d;
        public static final int sliding_scrap_image_size=0x7f08000f;
        public static final int sliding_shadow_width=0x7f08000e;
        public static final int small_dpi=0x7f080007;
        public static final int user_photo_image_size=0x7f080010;
        public static final int write_image_listview_adapter_image_size=0x7f080014;
        public static final int write_image_listview_height=0x7f080013;
        public static final int write_product_image_width=0x7f080012;
    }
    public static final class drawable {
        public static final int bg_list_line=0x7f020000;
        public static final int bg_loading=0x7f020001;
        public static final int border_black_line_light_gray_background=0x7f020002;
        public static final int btn_image_back=0x7f020003;
        public static final int btn_notify_close=0x7f020004;
        public static final int ic_launcher=0x7f02000d;
        public static final int ico_ext_menu=0x7f020011;
        public static final int ico_list_profile=0x7f020012;
        public static final int ico_popupclose=0x7f020013;
        public static final int ico_webview_back=0x7f020014;
        public static final int ico_webview_disable_back=0x7f020015;
        public static final int ico_webview_disable_next=0x7f020016;
        public static final int ico_webview_home=0x7f020017;
        public static final int ico_webview_next=0x7f020018;
        public static final int ico_webview_refresh=0x7f020019;
        public static final int my_progress_indeterminate=0x7f02001a;
        public static final int progress_custom=0x7f02001c;
        public static final int rect_darker_gray=0x7f02001d;
        public static final int rect_light_gray=0x7f02001e;
        public static final int rect_white_black=0x7f02001f;
        public static final int scrollbar_vertical_thumb=0x7f020020;
        public static final int scrollbar_vertical_track=0x7f020021;
        public static final int swing_icon=0x7f020022;
        public static final int swing_icon_48_48=0x7f020023;
        public static final int swing_intro=0x7f020024;
        public static final int swing_text_btn_navi_config=0x7f020025;
        public static final int swing_text_btn_navi_notify=0x7f020026;
    }
    public static final class id {
        public static final int before_webview_area=0x7f0a000b;
        public static final int before_webview_navi_button=0x7f0a000c;
        public static final int bottomToTop=0x7f0a0001;
        public static final int browser_webview=0x7f0a004e;
        public static final int dialog_cancel_button=0x7f0a002c;
        public static final int dialog_confirm_button=0x7f0a002b;
        public static final int dialog_content_textview=0x7f0a002a;
        public static final int home_webview_layout=0x7f0a0012;
        public static final int image_browser_imageview=0x7f0a0031;
        public static final int leftToRight=0x7f0a0002;
        public static final int listview_more_button=0x7f0a0033;
        public static final int main_ckwebview_control=0x7f0a0008;
        public static final int main_fragment_content_layout=0x7f0a0005;
        public static final int main_notification_layout=0x7f0a0009;
        public static final int main_progressbar=0x7f0a004f;
        public static final int main_webview_control=0x7f0a0034;
        public static final int navi_back_button=0x7f0a0032;
        public static final int navi_config_button=0x7f0a0011;
        public static final int navi_layout=0x7f0a0006;
        public static final int navi_notify_button=0x7f0a0010;
        public static final int navi_webview_home=0x7f0a000f;
        public static final int next_webview_area=0x7f0a000d;
        public static final int next_webview_navi_button=0x7f0a000e;
        public static final int notification_adapter_content_textview=0x7f0a0041;
        public static final int notification_adapter_date_textview=0x7f0a0042;
        public static final int notification_adapter_profile_imageview=0x7f0a0040;
        public static final int notification_listview=0x7f0a003f;
        public static final int notification_sliding_drawer=0x7f0a003c;
        public static final int notification_sliding_drawer_content=0x7f0a003d;
        public static final int notification_sliding_drawer_handler_button=0x7f0a003e;
        public static final int progressBar=0x7f0a0043;
        public static final int progress_indicator=0x7f0a004d;
        public static final int push_checkbox=0x7f0a0029;
        public static final int rightToLeft=0x7f0a0003;
        public static final int seperate_line=0x7f0a000a;
        public static final int swing_ckweb_view=0x7f0a0018;
        public static final int swing_main_webview_layout=0x7f0a0007;
        public static final int swing_web_view=0x7f0a0050;
        public static final int swing_web_view_loading_progressbar=0x7f0a0014;
        public static final int swing_webview_popup_close_button=0x7f0a0016;
        public static final int swing_webview_popup_layout=0x7f0a0015;
        public static final int topToBottom=0x7f0a0004;
        public static final int webcontrol_before_webview_navi_button=0x7f0a0052;
        public static final int webcontrol_navi_backbutton_area=0x7f0a0051;
        public static final int webcontrol_navi_extmenu_button=0x7f0a0056;
        public static final int webcontrol_navi_extmenubutton_area=0x7f0a0055;
        public static final int webcontrol_navi_homebutton_area=0x7f0a0057;
        public static final int webcontrol_navi_nextbutton_area=0x7f0a0053;
        public static final int webcontrol_navi_refresh_button=0x7f0a005a;
        public static final int webcontrol_navi_refreshbutton_area=0x7f0a0059;
        public static final int webcontrol_navi_webview_home=0x7f0a0058;
        public static final int webcontrol_next_webview_navi_button=0x7f0a0054;
        public static final int webcontrol_toolbox_view=0x7f0a0017;
        public static final int webcontrol_top_view=0x7f0a0013;
    }
    public static final class layout {
        public static final int ck_main=0x7f030001;
        public static final int ckwebview_control_layout=0x7f030002;
        public static final int dialog_config=0x7f030008;
        public static final int dialog_simple=0x7f030009;
        public static final int image_browser=0x7f03000b;
        public static final int listview_more_footer_layout=0x7f03000c;
        public static final int main=0x7f03000d;
        public static final int notification_layout=0x7f03000f;
        public static final int notification_listview_row=0x7f030010;
        public static final int progress_dialog_swing=0x7f030011;
        public static final int splash=0x7f030012;
        public static final int video_loading_progress=0x7f030015;
        public static final int web_browser=0x7f030016;
        public static final int webview_control_layout=0x7f030017;
        public static final int webview_toolbar=0x7f030018;
    }
    public static final class string {
        public static final int allow=0x7f060071;
        public static final int app_name=0x7f060059;
        public static final int block=0x7f060072;
        public static final int cancel=0x7f060077;
        public static final int check_your_device_network=0x7f060073;
        public static final int choose_upload=0x7f06005c;
        public static final int come_out_new_version=0x7f060078;
        public static final int confirm=0x7f06006b;
        public static final int disconnect_server=0x7f060074;
        public static final int exist_not_more_content=0x7f060076;
        public static final int expire_use_period=0x7f060075;
        public static final int later=0x7f06007a;
        public static final int loading_video=0x7f06005a;
        public static final int popup_check_box_guide_text=0x7f06006c;
        public static final int popup_window_attempt=0x7f060070;
        public static final int security_warning=0x7f060068;
        public static final int share_string=0x7f06006a;
        public static final int ssl_continue=0x7f060067;
        public static final int ssl_date_invalid=0x7f060062;
        public static final int ssl_expired=0x7f060060;
        public static final int ssl_go_back=0x7f06005d;
        public static final int ssl_invalid=0x7f060063;
        public static final int ssl_mismatch=0x7f06005f;
        public static final int ssl_not_yet_valid=0x7f060061;
        public static final int ssl_unknown=0x7f060064;
        public static final int ssl_untrusted=0x7f06005e;
        public static final int ssl_warnings_header=0x7f060066;
        public static final int stopping=0x7f060065;
        public static final int too_many_subwindows_dialog_message=0x7f06006f;
        public static final int too_many_subwindows_dialog_title=0x7f06006e;
        public static final int update=0x7f060079;
        public static final int uploads_disabled=0x7f06005b;
        public static final int view_certificate=0x7f060069;
        public static final int webview_popup_text=0x7f06006d;
    }
    public static final class style {
        public static final int Divider=0x7f090006;
        public static final int FullHeightDialog=0x7f090004;
        public static final int scrollbar_shape_style=0x7f090005;
    }
    public static final class styleable {
        public static final int[] MultiDirectionSlidingDrawer = {
            0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
            0x7f010006, 0x7f010007, 0x7f010008
        };
        public static final int MultiDirectionSlidingDrawer_allowSingleTap = 4;
        public static final int MultiDirectionSlidingDrawer_animateOnClick = 5;
        public static final int MultiDirectionSlidingDrawer_bottomOffset = 2;
        public static final int MultiDirectionSlidingDrawer_content = 1;
        public static final int MultiDirectionSlidingDrawer_direction = 6;
        public static final int MultiDirectionSlidingDrawer_handle = 0;
        public static final int MultiDirectionSlidingDrawer_topOffset = 3;
        public static final int[] RoundedImageView = {
            0x0101011d, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d
        };
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_border_color = 3;
        public static final int RoundedImageView_border_width = 2;
        public static final int RoundedImageView_corner_radius = 1;
        public static final int RoundedImageView_is_oval = 5;
        public static final int RoundedImageView_round_background = 4;
    }
}
