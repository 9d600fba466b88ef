package com.obtatra.quicklyc;

/**
 * 资源ID类
 */
public final class R {

	public static final class attr {
		/**  Controls whether the image will be cropped into a circle. Valid values
         are "true" or "false". If this property is set to "true" then the image
         will be cropped into a circle. If no value is provided, this property
         defaults to "false".*/
		public static final int circleCrop = 0x7f010002;
		public static final int imageAspectRatio = 0x7f010001;
		/** Controls how the image should be resized or moved to match the size
       of the ImageView. Valid values are "none" (default), "adjust_width" or
       "adjust_height". If a valid value is provided for this property, then the
       View will attempt to resize itself to maintain the aspect ratio specified
       by imageAspe*/
		public static final int imageAspectRatioAdjust = 0x7f010000;
	}
	
	public static final class color {
		public static final int Light_black = 0x7f060000;
		public static final int black = 0x7f060001;
		public static final int common_action_bar_splitter = 0x7f060002;
		public static final int common_signin_btn_dark_text_default = 0x7f060003;
		public static final int common_signin_btn_dark_text_disabled = 0x7f060004;
		public static final int common_signin_btn_dark_text_focused = 0x7f060005;
		public static final int common_signin_btn_dark_text_pressed = 0x7f060006;
		public static final int common_signin_btn_default_background = 0x7f060007;
		public static final int common_signin_btn_light_text_default = 0x7f060008;
		public static final int common_signin_btn_light_text_disabled = 0x7f060009;
		public static final int common_signin_btn_light_text_focused = 0x7f06000a;
		public static final int common_signin_btn_light_text_pressed = 0x7f06000b;
		public static final int common_signin_btn_text_dark = 0x7f060019;
		public static final int common_signin_btn_text_light = 0x7f06001a;
		public static final int head_bg = 0x7f06000c;
		public static final int key_bg = 0x7f06000d;
		public static final int key_black = 0x7f06000e;
		public static final int key_gaye = 0x7f06000f;
		public static final int login_violet = 0x7f060010;
		public static final int main_bottom_bg = 0x7f060011;
		public static final int main_gray_bg = 0x7f060012;
		public static final int main_img_blue = 0x7f060013;
		public static final int mine_bgcolor = 0x7f060014;
		public static final int mine_textcolor = 0x7f060015;
		public static final int text_color = 0x7f060016;
		public static final int thin_black = 0x7f060017;
		public static final int white = 0x7f060018;
	}
	
	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f050000;
		public static final int activity_vertical_margin = 0x7f050001;
		public static final int eightdp = 0x7f050002;
		public static final int eighteen = 0x7f050003;
		public static final int eightydp = 0x7f050004;
		public static final int eightyfivedp = 0x7f050005;
		public static final int fifteendp = 0x7f050006;
		public static final int fiftydp = 0x7f050007;
		public static final int five_hundreddp = 0x7f050008;
		public static final int fivedp = 0x7f050009;
		public static final int fortydp = 0x7f05000a;
		public static final int fourteendp = 0x7f05000b;
		public static final int fourteensp = 0x7f05000c;
		public static final int misogodp = 0x7f05000d;
		public static final int ninetydp = 0x7f05000e;
		public static final int one_hundred_forty = 0x7f05000f;
		public static final int one_hundred_sixty = 0x7f050010;
		public static final int one_hundred_thirty = 0x7f050011;
		public static final int one_hundred_twentydp = 0x7f050012;
		public static final int one_hundreddp = 0x7f050013;
		public static final int onedp = 0x7f050014;
		public static final int seventydp = 0x7f050015;
		public static final int sixteensp = 0x7f050016;
		public static final int sixtydp = 0x7f050017;
		public static final int sixtyninedp = 0x7f050018;
		public static final int tendp = 0x7f050019;
		public static final int thirty_ninedp = 0x7f05001a;
		public static final int thirtydp = 0x7f05001b;
		public static final int three_hundreddp = 0x7f05001c;
		public static final int threedp = 0x7f05001d;
		public static final int twelvedp = 0x7f05001e;
		public static final int twelvesp = 0x7f05001f;
		public static final int twenty_fivedp = 0x7f050020;
		public static final int twenty_foursp = 0x7f050021;
		public static final int twentydp = 0x7f050022;
		public static final int twentysp = 0x7f050023;
		public static final int twentytwodp = 0x7f050024;
		public static final int two_hundred_sixtyone = 0x7f050025;
		public static final int two_hundred_twenty = 0x7f050026;
		public static final int twodp = 0x7f050027;
	}
	
	public static final class drawable {
		public static final int add = 0x7f020000;
		public static final int address_img = 0x7f020001;
		public static final int alipay = 0x7f020002;
		public static final int beizhi = 0x7f020003;
		public static final int border_blue = 0x7f020004;
		public static final int border_feedback = 0x7f020005;
		public static final int border_gray = 0x7f020006;
		public static final int border_key = 0x7f020007;
		public static final int border_login_bt = 0x7f020008;
		public static final int border_login_gray_right = 0x7f020009;
		public static final int border_login_white = 0x7f02000a;
		public static final int border_main_select = 0x7f02000b;
		public static final int border_mine_textcolor = 0x7f02000c;
		public static final int border_pay_line = 0x7f02000d;
		public static final int camere = 0x7f02000e;
		public static final int card1 = 0x7f02000f;
		public static final int card2 = 0x7f020010;
		public static final int card3 = 0x7f020011;
		public static final int card4 = 0x7f020012;
		public static final int card5 = 0x7f020013;
		public static final int card6 = 0x7f020014;
		public static final int change = 0x7f020015;
		public static final int choose = 0x7f020016;
		public static final int common_full_open_on_phone = 0x7f020017;
		public static final int common_ic_googleplayservices = 0x7f020018;
		public static final int demo = 0x7f020019;
		public static final int email = 0x7f02001a;
		public static final int gary_line = 0x7f02001b;
		public static final int half_barder_bule = 0x7f02001c;
		public static final int home_blue_img = 0x7f02001d;
		public static final int home_clean = 0x7f02001e;
		public static final int home_clothing = 0x7f02001f;
		public static final int home_gray_img = 0x7f020020;
		public static final int home_img1 = 0x7f020021;
		public static final int ic_launcher = 0x7f020022;
		public static final int icon = 0x7f020023;
		public static final int increase = 0x7f020024;
		public static final int inright = 0x7f020025;
		public static final int left_half_angle_blue = 0x7f020026;
		public static final int left_half_angle_white = 0x7f020027;
		public static final int local = 0x7f020028;
		public static final int logo_string = 0x7f020029;
		public static final int lucency = 0x7f02002a;
		public static final int main_backroung = 0x7f02002b;
		public static final int main_img_outer = 0x7f02002c;
		public static final int main_img_within = 0x7f02002d;
		public static final int main_key_img = 0x7f02002e;
		public static final int main_key_upimg = 0x7f02002f;
		public static final int men_img = 0x7f020030;
		public static final int mine_blue_img = 0x7f020031;
		public static final int mine_gary_img = 0x7f020032;
		public static final int minus = 0x7f020033;
		public static final int mykey_img = 0x7f020034;
		public static final int myorder = 0x7f020035;
		public static final int once = 0x7f020036;
		public static final int page_indicator = 0x7f020037;
		public static final int page_indicator_black = 0x7f020038;
		public static final int page_indicator_focused = 0x7f020039;
		public static final int page_indicator_main_white = 0x7f02003a;
		public static final int page_indicator_short_white = 0x7f02003b;
		public static final int page_indicator_white = 0x7f02003c;
		public static final int phone = 0x7f02003d;
		public static final int phone_img = 0x7f02003e;
		public static final int phone_number = 0x7f02003f;
		public static final int progress_1 = 0x7f020040;
		public static final int progress_2 = 0x7f020041;
		public static final int progress_3 = 0x7f020042;
		public static final int progress_4 = 0x7f020043;
		public static final int progress_5 = 0x7f020044;
		public static final int progress_6 = 0x7f020045;
		public static final int progress_7 = 0x7f020046;
		public static final int progress_8 = 0x7f020047;
		public static final int progress_round = 0x7f020048;
		public static final int progressbar_bg = 0x7f020049;
		public static final int push = 0x7f02004a;
		public static final int qq = 0x7f02004b;
		public static final int recharge_img = 0x7f02004c;
		public static final int returnimg = 0x7f02004d;
		public static final int right_half_angle_blue = 0x7f02004e;
		public static final int right_half_angle_white = 0x7f02004f;
		public static final int service_write = 0x7f020050;
		public static final int set_meal = 0x7f020051;
		public static final int setting = 0x7f020052;
		public static final int share_card = 0x7f020053;
		public static final int splash = 0x7f020054;
		public static final int submit_win = 0x7f020055;
		public static final int time = 0x7f020056;
		public static final int timing = 0x7f020057;
		public static final int town = 0x7f020058;
		public static final int viwepager = 0x7f020059;
		public static final int voice = 0x7f02005a;
		public static final int voice2 = 0x7f02005b;
		public static final int wechat = 0x7f02005c;
		public static final int write = 0x7f02005d;
		public static final int xlistview_arrow = 0x7f02005e;
	}
	
	public static final class style {
		public static final int AppBaseTheme = 0x7f080000;
		public static final int AppStartTheme = 0x7f080001;
		public static final int AppTheme = 0x7f080002;
		public static final int CustomDialog = 0x7f080003;
		public static final int CustomProgressDialog = 0x7f080004;
	}
	
	public static final class styleable {
		/** Attributes of LoadingImageView.*/
        public static final int[] LoadingImageView = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        /** <p>This symbol is the offset where the {@link com.obtatra.quicklyc.R.attr#imageAspectRatioAdjust}
  	   attribute's value can be found in the {@link #LoadingImageView} array.

  	   Controls how the image should be resized or moved to match the size
       of the ImageView. Valid values are "none" (default), "adjust_width" or
       "adjust_height". If a valid value is provided for this property, then the
       View will attempt to resize itself to maintain the aspect ratio specified
       by imageAspe
  	   @attr name com.obtatra.quicklyc:imageAspectRatioAdjust
  	   @attr description attribute of LoadingImageView
       */
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        /**  <p>This symbol is the offset where the {@link com.obtatra.quicklyc.R.attr#circleCrop}
     	   attribute's value can be found in the {@link #LoadingImageView} array.

  	   Controls whether the image will be cropped into a circle. Valid values
         are "true" or "false". If this property is set to "true" then the image
         will be cropped into a circle. If no value is provided, this property
         defaults to "false". 
  	   @attr name com.obtatra.quicklyc:circleCrop
  	   @attr description attribute of LoadingImageView*/
        public static final int LoadingImageView_circleCrop = 2;
	}
	
	public static final class string {
		public static final int access_orderlist = 0x7f04001e;
		public static final int action_settings = 0x7f04001f;
		public static final int add_address = 0x7f040020;
		public static final int add_service_address = 0x7f040021;
		public static final int affirm_order = 0x7f040022;
		public static final int affirm_string = 0x7f040023;
		public static final int again_new_password_string = 0x7f040024;
		public static final int alipay_string = 0x7f040025;
		public static final int alter_hint = 0x7f040026;
		public static final int alter_name = 0x7f040027;
		public static final int alter_string = 0x7f040028;
		public static final int amount_payable = 0x7f040029;
		public static final int app_icon_tip = 0x7f04002a;
		public static final int app_name = 0x7f04002b;
		public static final int app_upgrade_download_fail = 0x7f04002c;
		public static final int app_upgrade_download_sucess = 0x7f04002d;
		public static final int assign_branch = 0x7f04002e;
		public static final int auth_google_play_services_client_facebook_display_name = 0x7f04002f;
		public static final int auth_google_play_services_client_google_display_name = 0x7f040030;
		public static final int back_home = 0x7f040031;
		public static final int balance_string = 0x7f040032;
		public static final int bermorgen_str = 0x7f040033;
		public static final int bundling_service = 0x7f040034;
		public static final int cancel_order = 0x7f040035;
		public static final int cancel_string = 0x7f040036;
		public static final int change_password = 0x7f040037;
		public static final int charge_mode_str = 0x7f040038;
		public static final int click_share_key = 0x7f040039;
		public static final int clothing_thing = 0x7f04003a;
		public static final int common_android_wear_notification_needs_update_text = 0x7f040000;
		public static final int common_android_wear_update_text = 0x7f040001;
		public static final int common_android_wear_update_title = 0x7f040002;
		public static final int common_google_play_services_api_unavailable_text = 0x7f040003;
		public static final int common_google_play_services_enable_button = 0x7f040004;
		public static final int common_google_play_services_enable_text = 0x7f040005;
		public static final int common_google_play_services_enable_title = 0x7f040006;
		public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f040007;
		public static final int common_google_play_services_install_button = 0x7f040008;
		public static final int common_google_play_services_install_text_phone = 0x7f040009;
		public static final int common_google_play_services_install_text_tablet = 0x7f04000a;
		public static final int common_google_play_services_install_title = 0x7f04000b;
		public static final int common_google_play_services_invalid_account_text = 0x7f04000c;
		public static final int common_google_play_services_invalid_account_title = 0x7f04000d;
		public static final int common_google_play_services_needs_enabling_title = 0x7f04000e;
		public static final int common_google_play_services_network_error_text = 0x7f04000f;
		public static final int common_google_play_services_network_error_title = 0x7f040010;
		public static final int common_google_play_services_notification_needs_update_title = 0x7f040011;
		public static final int common_google_play_services_notification_ticker = 0x7f040012;
		public static final int common_google_play_services_sign_in_failed_text = 0x7f040013;
		public static final int common_google_play_services_sign_in_failed_title = 0x7f040014;
		public static final int common_google_play_services_unknown_issue = 0x7f040015;
		public static final int common_google_play_services_unsupported_text = 0x7f040016;
		public static final int common_google_play_services_unsupported_title = 0x7f040017;
		public static final int common_google_play_services_update_button = 0x7f040018;
		public static final int common_google_play_services_update_text = 0x7f040019;
		public static final int common_google_play_services_update_title = 0x7f04001a;
		public static final int common_google_play_services_updating_text = 0x7f04001b;
		public static final int common_google_play_services_updating_title = 0x7f04001c;
		public static final int common_open_on_phone = 0x7f04001d;
		public static final int complaint_advice = 0x7f04003b;
		public static final int confirm_completed = 0x7f04003c;
		public static final int contact_number = 0x7f04003d;
		public static final int contact_string = 0x7f04003e;
		public static final int contact_us = 0x7f04003f;
		public static final int copyright_string = 0x7f040040;
		public static final int current_password_error = 0x7f040041;
		public static final int current_password_string = 0x7f040042;
		public static final int default_address = 0x7f040043;
		public static final int delete_data = 0x7f040044;
		public static final int delete_order = 0x7f040045;
		public static final int download_start = 0x7f040046;
		public static final int eight_oclock = 0x7f040047;
		public static final int eighteen_oclock = 0x7f040048;
		public static final int eleven_oclock = 0x7f040049;
		public static final int entered_passwords_differ = 0x7f04004a;
		public static final int entered_passwords_differ_one = 0x7f04004b;
		public static final int entries_str = 0x7f04004c;
		public static final int feedback_string = 0x7f04004d;
		public static final int fifteen_oclock = 0x7f04004e;
		public static final int fill_requirements = 0x7f04004f;
		public static final int fourteen_oclock = 0x7f040050;
		public static final int full_string = 0x7f040051;
		public static final int gallery_one = 0x7f040052;
		public static final int gallery_two = 0x7f040053;
		public static final int hello_world = 0x7f040054;
		public static final int home_cleaning = 0x7f040055;
		public static final int home_string = 0x7f040056;
		public static final int import_contact_name = 0x7f040057;
		public static final int import_detailed_address = 0x7f040058;
		public static final int import_phone_number = 0x7f040059;
		public static final int key_mismatching = 0x7f04005a;
		public static final int key_remark = 0x7f04005b;
		public static final int key_remark_sign = 0x7f04005c;
		public static final int load_data = 0x7f04005d;
		public static final int load_img = 0x7f04005e;
		public static final int login_get_vercode = 0x7f04005f;
		public static final int login_phone = 0x7f040060;
		public static final int login_reget_vercode = 0x7f040061;
		public static final int login_string = 0x7f040062;
		public static final int login_vercode = 0x7f040063;
		public static final int mailbox = 0x7f040064;
		public static final int mailboxstr = 0x7f040065;
		public static final int mine_indent = 0x7f040066;
		public static final int mine_string = 0x7f040067;
		public static final int modification_order = 0x7f040068;
		public static final int my_keys_string = 0x7f040069;
		public static final int new_password_string = 0x7f04006a;
		public static final int nine_oclock = 0x7f04006b;
		public static final int nineteen_oclock = 0x7f04006c;
		public static final int no_choice_service_address_string = 0x7f04006d;
		public static final int no_key = 0x7f04006e;
		public static final int no_share_key = 0x7f04006f;
		public static final int non_payment = 0x7f040070;
		public static final int not_affirm_order = 0x7f040071;
		public static final int not_cancel_order = 0x7f040072;
		public static final int not_choose_string = 0x7f040073;
		public static final int off_the_stocks = 0x7f040074;
		public static final int order_pay = 0x7f040075;
		public static final int order_refund_of = 0x7f040076;
		public static final int order_sn_show = 0x7f040077;
		public static final int order_statusstr = 0x7f040078;
		public static final int password_error = 0x7f040079;
		public static final int password_very_little = 0x7f04007a;
		public static final int pay_success = 0x7f04007b;
		public static final int pay_success_str = 0x7f04007c;
		public static final int payment_order = 0x7f04007d;
		public static final int permission_not_open = 0x7f04007e;
		public static final int perpetual_key = 0x7f04007f;
		public static final int perpetual_key_hint = 0x7f040080;
		public static final int phone_number = 0x7f040081;
		public static final int phone_sign = 0x7f040082;
		public static final int phone_string = 0x7f040083;
		public static final int please_assign_branch = 0x7f040084;
		public static final int qq_number = 0x7f040085;
		public static final int qq_string = 0x7f040086;
		public static final int quit_application = 0x7f040087;
		public static final int quit_login_string = 0x7f040088;
		public static final int recharge_string = 0x7f040089;
		public static final int remark_one = 0x7f04008a;
		public static final int remark_two = 0x7f04008b;
		public static final int reminder_str = 0x7f04008c;
		public static final int select_branch = 0x7f04008d;
		public static final int select_city = 0x7f04008e;
		public static final int select_service_time = 0x7f04008f;
		public static final int selector_mode = 0x7f040090;
		public static final int serve_personal_data = 0x7f040091;
		public static final int serve_personal_name = 0x7f040092;
		public static final int serve_personal_phon = 0x7f040093;
		public static final int server_address_show = 0x7f040094;
		public static final int server_mobile_show = 0x7f040095;
		public static final int server_time_show = 0x7f040096;
		public static final int service_address = 0x7f040097;
		public static final int service_address_not_null = 0x7f040098;
		public static final int service_address_phone = 0x7f040099;
		public static final int service_address_string = 0x7f04009a;
		public static final int service_money_show = 0x7f04009b;
		public static final int service_name_show = 0x7f04009c;
		public static final int service_quantity_show = 0x7f04009d;
		public static final int service_quantity_str = 0x7f04009e;
		public static final int service_time_str = 0x7f04009f;
		public static final int settings_string = 0x7f0400a0;
		public static final int seventeen_oclock = 0x7f0400a1;
		public static final int share_qq_string = 0x7f0400a2;
		public static final int share_wechat_string = 0x7f0400a3;
		public static final int shareing_key = 0x7f0400a4;
		public static final int single_service = 0x7f0400a5;
		public static final int sixteen_oclock = 0x7f0400a6;
		public static final int soft_update_info = 0x7f0400a7;
		public static final int soft_update_ing = 0x7f0400a8;
		public static final int soft_update_later = 0x7f0400a9;
		public static final int soft_update_title = 0x7f0400aa;
		public static final int soft_update_updatebtn = 0x7f0400ab;
		public static final int special_version_show = 0x7f0400ac;
		public static final int start_service_str = 0x7f0400ad;
		public static final int str_error_data = 0x7f0400ae;
		public static final int str_error_data_analyze = 0x7f0400af;
		public static final int str_error_data_format = 0x7f0400b0;
		public static final int str_error_net_getdata = 0x7f0400b1;
		public static final int str_error_net_io = 0x7f0400b2;
		public static final int str_error_net_submit = 0x7f0400b3;
		public static final int str_error_net_url = 0x7f0400b4;
		public static final int str_error_network = 0x7f0400b5;
		public static final int str_error_phone = 0x7f0400b6;
		public static final int str_error_vercode = 0x7f0400b7;
		public static final int str_login_sys = 0x7f0400b8;
		public static final int str_request_data_error = 0x7f0400b9;
		public static final int str_submit_data = 0x7f0400ba;
		public static final int str_title_wait = 0x7f0400bb;
		public static final int submit_opinions_suggest = 0x7f0400bc;
		public static final int submit_order = 0x7f0400bd;
		public static final int submit_save = 0x7f0400be;
		public static final int submit_string = 0x7f0400bf;
		public static final int submit_win = 0x7f0400c0;
		public static final int ten_oclock = 0x7f0400c1;
		public static final int thirteen_oclock = 0x7f0400c2;
		public static final int three_days_now = 0x7f0400c3;
		public static final int timing_key = 0x7f0400c4;
		public static final int timing_key_hint = 0x7f0400c5;
		public static final int today_str = 0x7f0400c6;
		public static final int tomorrow_str = 0x7f0400c7;
		public static final int total_prices = 0x7f0400c8;
		public static final int twelve_oclock = 0x7f0400c9;
		public static final int under_way = 0x7f0400ca;
		public static final int vercode_error = 0x7f0400cb;
		public static final int version_number = 0x7f0400cc;
		public static final int visit_address_string = 0x7f0400cd;
		public static final int wash_thing = 0x7f0400ce;
		public static final int wechat_string = 0x7f0400cf;
		public static final int xlistview_footer_hint_normal = 0x7f0400d0;
		public static final int xlistview_footer_hint_ready = 0x7f0400d1;
		public static final int xlistview_header_hint_loading = 0x7f0400d2;
		public static final int xlistview_header_hint_normal = 0x7f0400d3;
		public static final int xlistview_header_hint_ready = 0x7f0400d4;
		public static final int xlistview_header_last_time = 0x7f0400d5;
	}
	
	public static final class id {
		public static final int Deletebutton = 0x7f090072;
		public static final int MenuItemtextView = 0x7f090096;
		public static final int PhoneeditText = 0x7f090046;
		public static final int Submit_win_interface = 0x7f09002a;
		public static final int Submitbutton = 0x7f09002c;
		public static final int VerCodebutton = 0x7f090047;
		public static final int VerCodeeditText = 0x7f090048;
		public static final int access_orderlist = 0x7f09000c;
		public static final int access_services_list = 0x7f090052;
		public static final int account_number = 0x7f090051;
		public static final int add_address = 0x7f090012;
		public static final int add_content = 0x7f09002b;
		public static final int addition = 0x7f09001f;
		public static final int address_list = 0x7f090013;
		public static final int address_str = 0x7f09000d;
		public static final int adjust_height = 0x7f090000;
		public static final int adjust_width = 0x7f090001;
		public static final int affirm_bt = 0x7f09009c;
		public static final int alipay_pay = 0x7f09005c;
		public static final int alter_hz = 0x7f09003f;
		public static final int app_upgrade_progressbar = 0x7f090076;
		public static final int app_upgrade_progressblock = 0x7f090075;
		public static final int app_upgrade_progresstext = 0x7f090074;
		public static final int ask_for = 0x7f090024;
		public static final int back_home = 0x7f09000b;
		public static final int bermorgen_str = 0x7f090099;
		public static final int bgcolor = 0x7f09007e;
		public static final int branch_list = 0x7f09005f;
		public static final int branch_name = 0x7f090027;
		public static final int build_name = 0x7f090088;
		public static final int cancel_bt = 0x7f09009d;
		public static final int cancel_order = 0x7f090095;
		public static final int change_imgview = 0x7f090041;
		public static final int change_password = 0x7f090062;
		public static final int choose_img = 0x7f09007d;
		public static final int city_list = 0x7f09005e;
		public static final int city_name = 0x7f090026;
		public static final int combo_describ = 0x7f090081;
		public static final int combo_name = 0x7f090080;
		public static final int comboimg = 0x7f09007f;
		public static final int community = 0x7f090032;
		public static final int concrete_time = 0x7f09009b;
		public static final int confirm_completed = 0x7f090092;
		public static final int confirm_modification = 0x7f090094;
		public static final int confirm_modification_layout = 0x7f090093;
		public static final int contact_phone = 0x7f090010;
		public static final int contact_us = 0x7f090063;
		public static final int content = 0x7f090049;
		public static final int control_play = 0x7f090089;
		public static final int current_password_string = 0x7f090014;
		public static final int feedback = 0x7f090056;
		public static final int flaganim = 0x7f0900ab;
		public static final int gallery_one_str = 0x7f090040;
		public static final int gallery_scrollview = 0x7f09002e;
		public static final int gallery_two_str = 0x7f090042;
		public static final int getlinkman = 0x7f09006b;
		public static final int hint_nokey = 0x7f090073;
		public static final int home_clean = 0x7f090033;
		public static final int home_clothing = 0x7f090036;
		public static final int homepage_image = 0x7f09004b;
		public static final int homepage_layout = 0x7f09004a;
		public static final int homepage_text = 0x7f09004c;
		public static final int id_tv_loadingmsg = 0x7f090083;
		public static final int iv_gv_item_icon = 0x7f090079;
		public static final int key_hint = 0x7f090069;
		public static final int key_layout = 0x7f09004d;
		public static final int keycard_img = 0x7f09009e;
		public static final int keycard_name = 0x7f09009f;
		public static final int keycard_phone = 0x7f0900a0;
		public static final int keyname = 0x7f09003b;
		public static final int layout_name = 0x7f090085;
		public static final int limit_key_hint = 0x7f090066;
		public static final int linearLayout1 = 0x7f090045;
		public static final int linkman = 0x7f09000f;
		public static final int listView1 = 0x7f090044;
		public static final int listkey = 0x7f090054;
		public static final int ll_channel_dots = 0x7f090078;
		public static final int ll_gallery = 0x7f090039;
		public static final int loadingImageView = 0x7f090082;
		public static final int location = 0x7f090031;
		public static final int mGridView = 0x7f09003a;
		public static final int main_viewpager = 0x7f09002f;
		public static final int mine_image = 0x7f09004f;
		public static final int mine_layout = 0x7f09004e;
		public static final int mine_text = 0x7f090050;
		public static final int minute_address_str = 0x7f09000e;
		public static final int modification = 0x7f090071;
		public static final int money_str = 0x7f09005b;
		public static final int nameEdit = 0x7f090070;
		public static final int nameText = 0x7f09006f;
		public static final int namestr = 0x7f09006c;
		public static final int new_password_string = 0x7f090016;
		public static final int no_key = 0x7f090043;
		public static final int non_payment = 0x7f090057;
		public static final int none = 0x7f090002;
		public static final int off_the_stocks = 0x7f090059;
		public static final int order_address = 0x7f090008;
		public static final int order_contact = 0x7f09000a;
		public static final int order_content = 0x7f090004;
		public static final int order_list = 0x7f09005a;
		public static final int order_money = 0x7f090006;
		public static final int order_number = 0x7f090003;
		public static final int order_operation = 0x7f090090;
		public static final int order_quantity = 0x7f090005;
		public static final int order_refundstr = 0x7f09008c;
		public static final int order_time = 0x7f090007;
		public static final int password_string = 0x7f090015;
		public static final int payment_order = 0x7f090091;
		public static final int perpetual_key_hint = 0x7f090068;
		public static final int personal_data = 0x7f09008d;
		public static final int personal_refund = 0x7f09008b;
		public static final int phone = 0x7f090086;
		public static final int phone_number = 0x7f09006a;
		public static final int plot_name = 0x7f090087;
		public static final int quantity_str = 0x7f09001e;
		public static final int reduce = 0x7f09001d;
		public static final int return_bt = 0x7f090084;
		public static final int select_branch = 0x7f090025;
		public static final int selection_perpetual = 0x7f090067;
		public static final int selection_region = 0x7f090064;
		public static final int selection_timelimit = 0x7f090065;
		public static final int serve1_img = 0x7f090034;
		public static final int serve1_name = 0x7f090035;
		public static final int serve2_img = 0x7f090037;
		public static final int serve2_name = 0x7f090038;
		public static final int serve_billing = 0x7f090060;
		public static final int serve_describ = 0x7f09001b;
		public static final int serve_img = 0x7f090019;
		public static final int serve_name = 0x7f09001a;
		public static final int serve_person_name = 0x7f09008e;
		public static final int serve_person_phone = 0x7f09008f;
		public static final int serve_site = 0x7f090022;
		public static final int serve_site_str = 0x7f090023;
		public static final int serve_starting = 0x7f090061;
		public static final int serve_time = 0x7f090020;
		public static final int service_time_str = 0x7f090021;
		public static final int settings_skip = 0x7f090055;
		public static final int share_key = 0x7f09003c;
		public static final int share_wechat_commit = 0x7f09006e;
		public static final int shareqq_commit = 0x7f09006d;
		public static final int site_string = 0x7f09007c;
		public static final int special_version = 0x7f090009;
		public static final int spot_view = 0x7f090030;
		public static final int submit_add_string = 0x7f090018;
		public static final int submit_address = 0x7f090053;
		public static final int submit_alter = 0x7f090017;
		public static final int submit_order = 0x7f090029;
		public static final int submit_order_time = 0x7f09008a;
		public static final int submit_save = 0x7f090011;
		public static final int three_days_now = 0x7f09009a;
		public static final int time_str = 0x7f0900a1;
		public static final int today_str = 0x7f090097;
		public static final int tomorrow_str = 0x7f090098;
		public static final int total_price = 0x7f090028;
		public static final int tv_gv_item_Name = 0x7f09007a;
		public static final int under_way = 0x7f090058;
		public static final int unit_price = 0x7f09001c;
		public static final int vPager = 0x7f090077;
		public static final int version_number = 0x7f09002d;
		public static final int voice_img = 0x7f09003e;
		public static final int vp_gv = 0x7f09007b;
		public static final int wechat_pay = 0x7f09005d;
		public static final int whewview = 0x7f09003d;
		public static final int xlistview_footer_content = 0x7f0900a2;
		public static final int xlistview_footer_hint_textview = 0x7f0900a4;
		public static final int xlistview_footer_progressbar = 0x7f0900a3;
		public static final int xlistview_header_arrow = 0x7f0900a9;
		public static final int xlistview_header_content = 0x7f0900a5;
		public static final int xlistview_header_hint_textview = 0x7f0900a7;
		public static final int xlistview_header_progressbar = 0x7f0900aa;
		public static final int xlistview_header_text = 0x7f0900a6;
		public static final int xlistview_header_time = 0x7f0900a8;
	}
	
	public static final class integer {
		public static final int google_play_services_version = 0x7f070000;
	}
	
	public static final class layout {
		public static final int activity_achievepay = 0x7f030000;
		public static final int activity_addaddress = 0x7f030001;
		public static final int activity_addresslist = 0x7f030002;
		public static final int activity_appdata = 0x7f030003;
		public static final int activity_change = 0x7f030004;
		public static final int activity_combo = 0x7f030005;
		public static final int activity_feedback = 0x7f030006;
		public static final int activity_homepage = 0x7f030007;
		public static final int activity_key = 0x7f030008;
		public static final int activity_listkeys = 0x7f030009;
		public static final int activity_login = 0x7f03000a;
		public static final int activity_main = 0x7f03000b;
		public static final int activity_mine = 0x7f03000c;
		public static final int activity_order = 0x7f03000d;
		public static final int activity_pay = 0x7f03000e;
		public static final int activity_select = 0x7f03000f;
		public static final int activity_service = 0x7f030010;
		public static final int activity_set = 0x7f030011;
		public static final int activity_sharekey = 0x7f030012;
		public static final int activity_sharekeymanage = 0x7f030013;
		public static final int activity_sharekeys = 0x7f030014;
		public static final int activity_splash = 0x7f030015;
		public static final int activity_wx = 0x7f030016;
		public static final int app_upgrade_notification = 0x7f030017;
		public static final int channel_activity = 0x7f030018;
		public static final int channel_gridview_item = 0x7f030019;
		public static final int channel_viewpage_gridview = 0x7f03001a;
		public static final int view_address_item = 0x7f03001b;
		public static final int view_branch_item = 0x7f03001c;
		public static final int view_city_item = 0x7f03001d;
		public static final int view_combo_iten = 0x7f03001e;
		public static final int view_dialog = 0x7f03001f;
		public static final int view_head = 0x7f030020;
		public static final int view_listkeys_item = 0x7f030021;
		public static final int view_main_img = 0x7f030022;
		public static final int view_order_item = 0x7f030023;
		public static final int view_pop_menuitem = 0x7f030024;
		public static final int view_select_time = 0x7f030025;
		public static final int view_serve = 0x7f030026;
		public static final int view_sharekey_item = 0x7f030027;
		public static final int view_time_item = 0x7f030028;
		public static final int xlistview_footer = 0x7f030029;
		public static final int xlistview_header = 0x7f03002a;
	}
}
