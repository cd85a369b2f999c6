/*
 * Holds fixed integer identifiers as public static final fields, grouped into three nested holder
 * classes by kind: strings, view ids and layouts. Other code refers to the identifiers by these
 * names. There are no methods or mutable state, so no call order applies. Most fields have literal
 * initializers and are compile-time constants, which Java copies into every class that reads them,
 * so changing a value only takes effect after those callers are recompiled. The few fields left
 * blank at declaration are assigned in each class's static block and are read at run time instead.
 * Every value in one nested class shares a leading prefix: 0x7f08 for StringResources, 0x7f0e for
 * IdResources and 0x7f04 for LayoutResources.
 */
package com.elnefen.cosmobody.inappbilling;

/**
 * Namespace only: it declares nothing of its own besides the three nested classes. Because each
 * nested class is static, each one initializes on its own, so reading a field of one never runs
 * another's static block.
 */
public final class ResourceIds {

	/**
	 * Every value here begins with 0x7f08. The comment headings group entries by topic, but values
	 * inside a group are not in listed order, so look each constant up by name and never derive
	 * one from another by adding an offset.
	 */
	public final static class StringResources {
		/**
		 * The same simple name exists in IdResources with the value 0x7f0e00f5. Callers must
		 * therefore qualify it as StringResources.action_settings (0x7f080047), because statically
		 * importing both classes makes the bare name ambiguous and it will not compile.
		 */
		public final static int action_settings = 0x7f080047;
		public final static int action_submit = 0x7f08004a;
		public final static int app_name = 0x7f08004b;
		public final static int general = 0x7f080075;
		public final static int hello_world = 0x7f080076;
		//menu
		public final static int menu_rate_app_clicked = 0x7f080091;
		/**
		 * The menu values span 0x7f08008b to 0x7f080097 and rise in the alphabetical order of the
		 * names, not in the listed order. For example, account_questions is 0x7f08008b,
		 * california_privacy_policy is 0x7f08008c, and rate_app, listed first, is 0x7f080091.
		 */
		public final static int menu_follow_us_clicked = 0x7f08008f;
		public final static int menu_feedback_clicked = 0x7f08008e;
		public final static int menu_vppa_policy_clicked = 0x7f080097;
		public final static int menu_user_login_clicked = 0x7f080095;
		public final static int menu_user_logout_clicked = 0x7f080096;
		public final static int menu_terms_of_use_clicked = 0x7f080093;
		public final static int menu_cancel_subscription = 0x7f08008d;
		public final static int menu_user_connect_account_clicked = 0x7f080094;
		public final static int menu_start_free_trial_clicked = 0x7f080092;
		public final static int menu_privacy_policy_clicked = 0x7f080090;
		public final static int menu_account_questions_clicked = 0x7f08008b;
		public final static int menu_california_privacy_policy_clicked = 0x7f08008c;

		//UI (Screen names)
		public final static int slider_screen = 0x7f0800ba;
		/**
		 * Screen-name and login strings are scattered across the range: slider_screen is
		 * 0x7f0800ba, disclaimer is 0x7f080060 and login_screen is 0x7f080087. Nothing about their
		 * numeric order reflects how the screens relate.
		 */
		public final static int disclaimer = 0x7f080060;
		public final static int disclaimer_button = 0x7f080061;
		public final static int action_sign_in_short = 0x7f080049;
		public final static int error_invalid_email = 0x7f08006e;
		public final static int error_invalid_password = 0x7f08006f;
		public final static int login_screen = 0x7f080087;
		public final static int error_field_required = 0x7f08006a;
		public final static int prompt_email = 0x7f0800a4;
		public final static int prompt_first_name = 0x7f0800a5;
		public final static int prompt_last_name = 0x7f0800a6;
		public final static int prompt_password = 0x7f0800a7;
		public final static int error_incorrect_login_info = 0x7f08006b;
		public final static int logo_contentDescription = 0x7f080088;
		public final static int home_screen = 0x7f080078;
		public final static int play_video_screen = 0x7f0800a1;

		//Facebook
		public final static int com_facebook_image_download_unknown_error = 0x7f08000d;
		/**
		 * From com_facebook_image_download_unknown_error (0x7f08000d) through
		 * com_facebook_tooltip_default (0x7f08001c), the values are consecutive in the listed
		 * order. messenger_send_button_text (0x7f08003d) stands apart from that run.
		 */
		public final static int com_facebook_internet_permission_error_message = 0x7f08000e;
		public final static int com_facebook_internet_permission_error_title = 0x7f08000f;
		public final static int com_facebook_like_button_liked = 0x7f080010;
		public final static int com_facebook_like_button_not_liked = 0x7f080011;
		public final static int com_facebook_loading = 0x7f080012;
		public final static int com_facebook_loginview_cancel_action = 0x7f080013;
		public final static int com_facebook_loginview_log_in_button = 0x7f080014;
		public final static int com_facebook_loginview_log_in_button_long = 0x7f080015;
		public final static int com_facebook_loginview_log_out_action = 0x7f080016;
		public final static int com_facebook_loginview_log_out_button = 0x7f080017;
		public final static int com_facebook_loginview_logged_in_as = 0x7f080018;
		public final static int com_facebook_loginview_logged_in_using_facebook = 0x7f080019;
		public final static int com_facebook_send_button_text = 0x7f08001a;
		public final static int com_facebook_share_button_text = 0x7f08001b;
		public final static int com_facebook_tooltip_default = 0x7f08001c;
		public final static int messenger_send_button_text = 0x7f08003d;

		//Notifications
		public final static int status_bar_notification_info_overflow = 0x7f0800be;

		//Video
		public final static int asset_view_background_cd = 0x7f08004d;
		/**
		 * user (0x7f0800d9) through video_play_progress_75_percent (0x7f0800e5) form one
		 * consecutive run. asset_view_background_cd, at 0x7f08004d, is far from it.
		 */
		public final static int user = 0x7f0800d9;
		public final static int user_connect_account_thumbnail_clicked = 0x7f0800da;
		public final static int user_login_thumbnail_clicked = 0x7f0800db;
		public final static int user_logout_thumbnail_clicked = 0x7f0800dc;
		public final static int video = 0x7f0800dd;
		public final static int video_completion = 0x7f0800de;
		public final static int video_detail_screen = 0x7f0800df;
		public final static int video_play_progress = 0x7f0800e0;
		/**
		 * The percentage constants follow name order, not percentage order: 0 is 0x7f0800e1, 100
		 * is 0x7f0800e2, 25 is 0x7f0800e3, 50 is 0x7f0800e4 and 75 is 0x7f0800e5. Code that picks
		 * one by percentage needs an explicit mapping, because 0x7f0800e1 plus an offset for 25
		 * percent would land on the 100 percent entry.
		 */
		public final static int video_play_progress_0_percent = 0x7f0800e1;
		public final static int video_play_progress_100_percent = 0x7f0800e2;
		public final static int video_play_progress_25_percent = 0x7f0800e3;
		public final static int video_play_progress_50_percent = 0x7f0800e4;
		public final static int video_play_progress_75_percent = 0x7f0800e5;

		//Rate dialog
		public final static int rate_dialog_cancel = 0x7f0800a8;
		/**
		 * The rate dialog strings run consecutively from 0x7f0800a8 (cancel) to 0x7f0800ae (title)
		 * in the listed order. Even so, callers should use the names rather than rely on that
		 * adjacency.
		 */
		public final static int rate_dialog_category = 0x7f0800a9;
		public final static int rate_dialog_message = 0x7f0800aa;
		public final static int rate_dialog_no = 0x7f0800ab;
		public final static int rate_dialog_ok = 0x7f0800ac;
		public final static int rate_dialog_shown_action = 0x7f0800ad;
		public final static int rate_dialog_title = 0x7f0800ae;

		//Search
		public final static int search_icon_clicked = 0x7f0800b3;
		public final static int search_keyword = 0x7f0800b4;
		public final static int search_screen = 0x7f0800b6;

		//TRIAL
		public final static int trial_purchase_not_supported = 0x7f0800d4;
		/**
		 * This group mixes the two kinds of field. Five entries here and trial_purchase_cancelled
		 * below have literal values, while trial_already_purchased,
		 * trial_purchase_successfully_completed, trial_purchase_failed and trial are blank finals
		 * assigned in the static block at the end of this class.
		 */
		public final static int trial_do_sign_up_success = 0x7f0800d0;
		public final static int trial_start_trial_prompt_button_clicked = 0x7f0800d7;
		public final static int trial_start_trial_after_agree_to_disclaimer = 0x7f0800d6;
		public final static int trial_back_button_at_terms_screen_clicked = 0x7f0800cf;
		/**
		 * Declared without an initializer, so this is not a constant expression. Java requires the
		 * static block to assign it exactly once, and deleting that assignment stops the class
		 * from compiling. It also cannot serve as a switch case label or an annotation value.
		 */
		public final static int trial_already_purchased;
		public final static int trial_purchase_successfully_completed;
		public final static int trial_purchase_failed;
		public final static int trial;
		/**
		 * Has a literal initializer, so this is a compile-time constant and may be used as a case
		 * label, while trial_purchase_failed (0x7f0800d3) may not. A switch over purchase results
		 * therefore has to test the blank-final entries with if statements or compare against them
		 * at run time.
		 */
		public final static int trial_purchase_cancelled = 0x7f0800d2;

		// AppCompat Toolbar & ActionBar
		public final static int abc_action_bar_home_description = 0x7f080000;
		/**
		 * The AppCompat strings fall in two separate runs. One runs from 0x7f080000 to 0x7f08000c
		 * in listed order; home_description_format, home_subtitle_description_format, search_hint
		 * and toolbar_collapse_description take 0x7f08003e to 0x7f080041.
		 */
		public final static int abc_action_bar_home_description_format = 0x7f08003e;
		public final static int abc_action_bar_home_subtitle_description_format = 0x7f08003f;
		public final static int abc_action_bar_up_description = 0x7f080001;
		public final static int abc_action_menu_overflow_description = 0x7f080002;
		public final static int abc_action_mode_done = 0x7f080003;
		public final static int abc_activity_chooser_view_see_all = 0x7f080004;
		public final static int abc_activitychooserview_choose_application = 0x7f080005;
		public final static int abc_search_hint = 0x7f080040;
		public final static int abc_searchview_description_clear = 0x7f080006;
		public final static int abc_searchview_description_query = 0x7f080007;
		public final static int abc_searchview_description_search = 0x7f080008;
		public final static int abc_searchview_description_submit = 0x7f080009;
		public final static int abc_searchview_description_voice = 0x7f08000a;
		public final static int abc_shareactionprovider_share_with = 0x7f08000b;
		public final static int abc_shareactionprovider_share_with_application = 0x7f08000c;
		public final static int abc_toolbar_collapse_description = 0x7f080041;

		// Google Play services
		public final static int auth_google_play_services_client_facebook_display_name = 0x7f08004f;
		/**
		 * Most entries here run from 0x7f08001d to 0x7f08003c in the listed order. The two auth_
		 * display names come first in the listing but sit apart, at 0x7f08004f and 0x7f080050.
		 */
		public final static int auth_google_play_services_client_google_display_name = 0x7f080050;
		public final static int common_android_wear_notification_needs_update_text = 0x7f08001d;
		public final static int common_android_wear_update_text = 0x7f08001e;
		public final static int common_android_wear_update_title = 0x7f08001f;
		public final static int common_google_play_services_api_unavailable_text = 0x7f080020;
		public final static int common_google_play_services_enable_button = 0x7f080021;
		public final static int common_google_play_services_enable_text = 0x7f080022;
		public final static int common_google_play_services_enable_title = 0x7f080023;
		public final static int common_google_play_services_error_notification_requested_by_msg = 0x7f080024;
		public final static int common_google_play_services_install_button = 0x7f080025;
		public final static int common_google_play_services_install_text_phone = 0x7f080026;
		public final static int common_google_play_services_install_text_tablet = 0x7f080027;
		public final static int common_google_play_services_install_title = 0x7f080028;
		public final static int common_google_play_services_invalid_account_text = 0x7f080029;
		public final static int common_google_play_services_invalid_account_title = 0x7f08002a;
		public final static int common_google_play_services_needs_enabling_title = 0x7f08002b;
		public final static int common_google_play_services_network_error_text = 0x7f08002c;
		public final static int common_google_play_services_network_error_title = 0x7f08002d;
		public final static int common_google_play_services_notification_needs_update_title = 0x7f08002e;
		public final static int common_google_play_services_notification_ticker = 0x7f08002f;
		public final static int common_google_play_services_sign_in_failed_text = 0x7f080030;
		public final static int common_google_play_services_sign_in_failed_title = 0x7f080031;
		public final static int common_google_play_services_unknown_issue = 0x7f080032;
		public final static int common_google_play_services_unsupported_text = 0x7f080033;
		public final static int common_google_play_services_unsupported_title = 0x7f080034;
		public final static int common_google_play_services_update_button = 0x7f080035;
		public final static int common_google_play_services_update_text = 0x7f080036;
		public final static int common_google_play_services_update_title = 0x7f080037;
		public final static int common_google_play_services_updating_text = 0x7f080038;
		public final static int common_google_play_services_updating_title = 0x7f080039;
		public final static int common_open_on_phone = 0x7f08003a;
		public final static int common_signin_button_text = 0x7f08003b;
		public final static int common_signin_button_text_long = 0x7f08003c;

		static {
			// Runs once, when StringResources is first initialized, for example on the first read
			// of trial. Reading only literal-valued fields such as trial_purchase_cancelled does
			// not trigger it, because those reads are compiled as constants. The four assignments
			// do not depend on each other, so their order does not matter.
			trial = 0x7f0800cd;
			trial_already_purchased = 0x7f0800ce;
			trial_purchase_failed = 0x7f0800d3;
			trial_purchase_successfully_completed = 0x7f0800d5;
		}
	}

	/**
	 * Every value here begins with 0x7f0e. Several names also appear in the other nested classes
	 * with different values, so always qualify them by class.
	 */
	public final static class IdResources {
		//media/notifications/cast
		public final static int action0 				= 0x7f0e00d8;
		/**
		 * The entries under this heading lie between 0x7f0e00d6 (time) and 0x7f0e00f5
		 * (action_settings) in no listed order. action_settings here is distinct from
		 * StringResources.action_settings.
		 */
		public final static int action_divider 			= 0x7f0e00dc;
		public final static int cancel_action 			= 0x7f0e00d9;
		public final static int chronometer 			= 0x7f0e00de;
		public final static int end_padder 				= 0x7f0e00e3;
		public final static int info 					= 0x7f0e00e2;
		public final static int line1 					= 0x7f0e00dd;
		public final static int line3 					= 0x7f0e00e0;
		public final static int media_actions 			= 0x7f0e00db;
		public final static int action_settings 		= 0x7f0e00f5;
		public final static int messenger_send_button 	= 0x7f0e00d7;
		public final static int recycler_loading_progress 		= 0x7f0e00c8;
		public final static int recycler_video_thumbnail_collection = 0x7f0e00cb;
		public final static int status_bar_latest_event_content = 0x7f0e00da;
		public final static int text 					= 0x7f0e00e1;
		public final static int text2 					= 0x7f0e00df;
		public final static int time 					= 0x7f0e00d6;
		public final static int video_asset_background = 0x7f0e00eb;
		public final static int video_asset_trainer_name = 0x7f0e00ed;
		public final static int video_asset_workout_title = 0x7f0e00ee;

		//Facebook asset views
		public final static int video_asset_title 	= 0x7f0e0091;
		/**
		 * The com_facebook_ view ids lie between 0x7f0e0093 and 0x7f0e0099. video_asset_title
		 * (0x7f0e0091), tab_icon (0x7f0e00ea) and tab_text (0x7f0e009b) are listed under the same
		 * heading but fall outside that span.
		 */
		public final static int com_facebook_button_xout 		= 0x7f0e0097;
		public final static int com_facebook_body_frame 		= 0x7f0e0095;
		public final static int com_facebook_fragment_container = 0x7f0e0093;
		public final static int com_facebook_login_activity_progress_bar = 0x7f0e0094;
		public final static int com_facebook_tooltip_bubble_view_bottom_pointer = 0x7f0e0099;
		public final static int com_facebook_tooltip_bubble_view_text_body 		= 0x7f0e0098;
		public final static int com_facebook_tooltip_bubble_view_top_pointer 	= 0x7f0e0096;
		public final static int tab_icon 				= 0x7f0e00ea;
		public final static int tab_text 				= 0x7f0e009b;

		//SLIDING CARDS TAB
		public final static int inline_view 			= 0x7f0e00c7;
		/**
		 * inline_view above is 0x7f0e00c7, while LayoutResources.inline_view is 0x7f040038.
		 * Passing one where the other is expected looks up a different entry entirely, even though
		 * the names match.
		 */
		public final static int inline_view_subtitle 	= 0x7f0e00ca;
		public final static int inline_view_title 		= 0x7f0e00c9;

		//GENERAL
		public final static int progress_circular 		= 0x7f0e0006;
		/**
		 * These two share the low end of the id range, 0x7f0e0006 and 0x7f0e0007, next to the
		 * action bar ids.
		 */
		public final static int progress_horizontal 	= 0x7f0e0007;

		//AppCompat ActionBar
		public final static int action_bar = 0x7f0e0066;
		/**
		 * The action bar and dialog ids span 0x7f0e0000 (action_bar_activity_content) to
		 * 0x7f0e0074 (select_dialog_listview). They interleave with the ids in the groups below,
		 * so the headings mark topics and not numeric ranges.
		 */
		public final static int action_bar_activity_content = 0x7f0e0000;
		public final static int action_bar_container = 0x7f0e0065;
		public final static int action_bar_root = 0x7f0e0061;
		public final static int action_bar_spinner = 0x7f0e0001;
		public final static int action_bar_subtitle = 0x7f0e004a;
		public final static int action_bar_title = 0x7f0e0049;
		public final static int action_context_bar = 0x7f0e0067;
		public final static int action_menu_divider = 0x7f0e0002;
		public final static int action_menu_presenter = 0x7f0e0003;
		public final static int action_mode_bar = 0x7f0e0063;
		public final static int action_mode_bar_stub = 0x7f0e0062;
		public final static int action_mode_close_button = 0x7f0e004b;
		public final static int activity_chooser_view_content = 0x7f0e004c;
		public final static int alertTitle = 0x7f0e0056;
		public final static int buttonPanel = 0x7f0e005c;
		public final static int checkbox = 0x7f0e005e;
		public final static int contentPanel = 0x7f0e0057;
		public final static int customPanel = 0x7f0e005a;
		public final static int custom = 0x7f0e005b;
		public final static int decor_content_parent = 0x7f0e0064;
		public final static int default_activity_button = 0x7f0e004f;
		public final static int edit_query = 0x7f0e0068;
		public final static int expand_activities_button = 0x7f0e004d;
		public final static int expanded_menu = 0x7f0e005d;
		public final static int home = 0x7f0e0004;
		public final static int icon 	= 0x7f0e0051;
		public final static int image = 0x7f0e004e;
		public final static int item_touch_helper_previous_elevation = 0x7f0e0005;
		public final static int list_item = 0x7f0e0050;
		public final static int parentPanel = 0x7f0e0053;
		public final static int radio = 0x7f0e0060;
		public final static int scrollView = 0x7f0e0058;
		public final static int search_badge = 0x7f0e006a;
		public final static int search_bar = 0x7f0e0069;
		public final static int search_button = 0x7f0e006b;
		public final static int search_close_btn = 0x7f0e0070;
		public final static int search_edit_frame = 0x7f0e006c;
		public final static int search_go_btn = 0x7f0e0072;
		public final static int search_mag_icon = 0x7f0e006d;
		public final static int search_plate = 0x7f0e006e;
		public final static int search_src_text = 0x7f0e006f;
		public final static int search_voice_btn = 0x7f0e0073;
		public final static int select_dialog_listview = 0x7f0e0074;
		public final static int shortcut = 0x7f0e005f;
		public final static int split_action_bar = 0x7f0e0008;
		public final static int submit_area = 0x7f0e0071;
		public final static int textSpacerNoButtons = 0x7f0e0059;
		public final static int title 	= 0x7f0e0052;
		public final static int title_template = 0x7f0e0055;
		public final static int topPanel 			= 0x7f0e0054;
		public final static int up 	= 0x7f0e0009;

		//Twoway/Area
		public final static int beginning 	= 0x7f0e002a;
		/**
		 * The values interleave with the next group: beginning (0x7f0e002a) and middle
		 * (0x7f0e002b) sit directly below adjust_height (0x7f0e002c). A range check cannot tell
		 * whether an id belongs to this group.
		 */
		public final static int bottom 		= 0x7f0e001b;
		public final static int center 		= 0x7f0e001c;
		public final static int end 		= 0x7f0e0021;
		public final static int left 		= 0x7f0e0025;
		public final static int middle 		= 0x7f0e002b;
		public final static int right 		= 0x7f0e0026;
		public final static int top 		= 0x7f0e0028;

		//ActionBar menu
		public final static int adjust_height = 0x7f0e002c;
		/**
		 * These values range from 0x7f0e000b (listMode) to 0x7f0e0048 (small), again mixed with
		 * the ids listed above and below.
		 */
		public final static int adjust_width = 0x7f0e002d;
		public final static int always = 0x7f0e002e;
		public final static int automatic = 0x7f0e0044;
		public final static int box_count = 0x7f0e0040;
		public final static int button = 0x7f0e0041;
		public final static int collapseActionView = 0x7f0e002f;
		public final static int dialog = 0x7f0e0033;
		public final static int disableHome = 0x7f0e000e;
		public final static int display_always = 0x7f0e0045;
		public final static int dropdown = 0x7f0e0034;
		public final static int homeAsUp = 0x7f0e000f;
		public final static int ifRoom = 0x7f0e0030;
		public final static int inline = 0x7f0e0043;
		public final static int large = 0x7f0e0047;
		public final static int listMode = 0x7f0e000b;
		public final static int multiply = 0x7f0e0038;
		public final static int never = 0x7f0e0031;
		public final static int never_display = 0x7f0e0046;
		public final static int none = 0x7f0e0010;
		public final static int normal = 0x7f0e000c;
		public final static int open_graph = 0x7f0e003d;
		public final static int page = 0x7f0e003e;
		public final static int screen = 0x7f0e0039;
		public final static int showCustom = 0x7f0e0011;
		public final static int showHome = 0x7f0e0012;
		public final static int showTitle = 0x7f0e0013;
		public final static int small = 0x7f0e0048;
		public final static int src_atop = 0x7f0e003a;
		public final static int src_in = 0x7f0e003b;
		public final static int src_over = 0x7f0e003c;
		public final static int standard = 0x7f0e0042;
		public final static int tabMode = 0x7f0e000d;
		public final static int unknown = 0x7f0e003f;
		public final static int useLogo = 0x7f0e0014;
		public final static int withText = 0x7f0e0032;
		public final static int wrap_content = 0x7f0e0037;

		//View place
		public final static int screen_main;
		/**
		 * Both screen ids are blank finals, set in the static block that follows, so neither can
		 * be a case label. screen_wait ends up one lower than screen_main (0x7f0e0084 vs
		 * 0x7f0e0085).
		 */
		public final static int screen_wait;

		static {
			// Runs once on the first read of screen_main or screen_wait, and assigns each of them
			// exactly once as Java requires for blank static finals.
			screen_main = 0x7f0e0085;
			screen_wait = 0x7f0e0084;
		}
	}

	/**
	 * Every value here begins with 0x7f04. activity_main is the only blank final in this class, so
	 * it is the only layout constant read at run time rather than compiled in.
	 */
	public final static class LayoutResources {
		//Universal app layout
		public final static int activity_main;

		//Sliding Cards tab (pager)
		public final static int inline_view = 0x7f040038;
		/**
		 * Both entries in this group are literal constants. inline_view here (0x7f040038) has the
		 * same name as IdResources.inline_view but a different value.
		 */
		public final static int video_asset_view = 0x7f040055;

		//Messenger send buttons
		public final static int messenger_button_send_blue_large = 0x7f04003f;
		/**
		 * Values rise with the alphabetical order of the names: blue_large 0x7f04003f, blue_round
		 * 0x7f040040, blue_small 0x7f040041, white_large 0x7f040042, white_round 0x7f040043,
		 * white_small 0x7f040044. Choosing a variant therefore needs a lookup by name, not an
		 * offset from one base value.
		 */
		public final static int messenger_button_send_white_large = 0x7f040042;
		public final static int messenger_button_send_blue_small = 0x7f040041;
		public final static int messenger_button_send_white_small = 0x7f040044;
		public final static int messenger_button_send_blue_round = 0x7f040040;
		public final static int messenger_button_send_white_round = 0x7f040043;

		//AppCompat ActionBar/Layouts
		public final static int abc_action_bar_title_item = 0x7f040000;
		/**
		 * Together with the entry above it, this group runs consecutively from 0x7f040000 to
		 * 0x7f040018 in exactly the listed order.
		 */
		public final static int abc_action_bar_up_container = 0x7f040001;
		public final static int abc_action_bar_view_list_nav_layout = 0x7f040002;
		public final static int abc_action_menu_item_layout = 0x7f040003;
		public final static int abc_action_menu_layout = 0x7f040004;
		public final static int abc_action_mode_bar = 0x7f040005;
		public final static int abc_action_mode_close_item_material = 0x7f040006;
		public final static int abc_activity_chooser_view = 0x7f040007;
		public final static int abc_activity_chooser_view_list_item = 0x7f040008;
		public final static int abc_alert_dialog_material = 0x7f040009;
		public final static int abc_dialog_title_material = 0x7f04000a;
		public final static int abc_expanded_menu_layout = 0x7f04000b;
		public final static int abc_list_menu_item_checkbox = 0x7f04000c;
		public final static int abc_list_menu_item_icon = 0x7f04000d;
		public final static int abc_list_menu_item_layout = 0x7f04000e;
		public final static int abc_list_menu_item_radio = 0x7f04000f;
		public final static int abc_popup_menu_item_layout = 0x7f040010;
		public final static int abc_screen_content_include = 0x7f040011;
		public final static int abc_screen_simple = 0x7f040012;
		public final static int abc_screen_simple_overlay_action_mode = 0x7f040013;
		public final static int abc_screen_toolbar = 0x7f040014;
		public final static int abc_search_dropdown_item_icons_2line = 0x7f040015;
		public final static int abc_search_view = 0x7f040016;
		public final static int abc_select_dialog_material = 0x7f040017;
		public final static int abc_simple_dropdown_hint = 0x7f040018;

		/**
		 * These four entries run consecutively from 0x7f04004e to 0x7f040051 in listed order.
		 */
		public final static int select_dialog_item_material = 0x7f04004e;
		public final static int select_dialog_multichoice_material = 0x7f04004f;
		public final static int select_dialog_singlechoice_material = 0x7f040050;
		public final static int support_simple_spinner_dropdown_item = 0x7f040051;

		//Facebook
		public final static int com_facebook_activity_layout = 0x7f040024;
		/**
		 * The three com_facebook_ layouts take 0x7f040024 to 0x7f040026 in listed order.
		 */
		public final static int com_facebook_login_fragment = 0x7f040025;
		public final static int com_facebook_tooltip_bubble = 0x7f040026;

		//v7 tabWidget
		public final static int tab_widget_view 		= 0x7f040054;

		//Media notifications
		public final static int notification_media_action 			= 0x7f040045;
		/**
		 * Together with notification_media_action above, the media notification layouts run
		 * consecutively from 0x7f040045 to 0x7f04004c in listed order.
		 */
		public final static int notification_media_cancel_action 	= 0x7f040046;
		public final static int notification_template_big_media 	= 0x7f040047;
		public final static int notification_template_big_media_narrow = 0x7f040048;
		public final static int notification_template_lines 		= 0x7f040049;
		public final static int notification_template_media 		= 0x7f04004a;
		public final static int notification_template_part_chronometer = 0x7f04004b;
		public final static int notification_template_part_time 	= 0x7f04004c;

		static {
			// Runs once, when LayoutResources is first initialized by a read of activity_main, and
			// assigns that field its only value.
			activity_main = 0x7f04001e;
		}
	}
}
