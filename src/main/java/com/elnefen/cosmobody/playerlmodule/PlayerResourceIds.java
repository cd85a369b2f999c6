/*
 * Holds fixed integer identifiers for the player module, grouped by kind into five nested classes
 * for colors, drawables, view ids, layouts and strings, with no methods and no instance state.
 * Every constant is a static final int set from a literal, so it is a compile-time constant that
 * Java copies into each class that reads it; after a value changes, every class that reads it must
 * be recompiled, or it keeps the old number. Because the values are constant expressions, they can
 * also serve as switch case labels. Within each nested class, every value shares the same upper 16
 * bits, and no two classes share that prefix, so a color value can never equal a value from
 * another class.
 */
package com.elnefen.cosmobody.playerlmodule;

/**
 * Resource identifiers used by the player module.
 */
public final class PlayerResourceIds {

    /**
     * Color identifiers, all with the prefix 0x7f0d. Names are in alphabetical order but values
     * are not, so adjacent names do not imply adjacent numbers. Several names also appear in
     * DrawableResources with other values (button_normal, button_pressed,
     * common_signin_btn_text_dark, common_signin_btn_text_light). Always qualify them through the
     * nested class. If both classes are statically imported on demand, an unqualified
     * button_normal does not compile, because Java reports it as ambiguous.
     */
    public final static class ColorResources {

        /**
         * Sorting by name does not sort by value: this first entry is 0x7f0d0078, while the entry
         * two lines down is 0x7f0d0000. Code must not find a constant by its position or step
         * through a numeric range of this class.
         */
        public static final int abc_background_cache_hint_selector_material_dark = 0x7f0d0078;

        public static final int abc_background_cache_hint_selector_material_light = 0x7f0d0079;

        /**
         * This holds the lowest lower half in the class (0x0000), yet it sits third in the
         * listing. That is one worked case of name order and value order diverging.
         */
        public static final int abc_input_method_navigation_guard = 0x7f0d0000;

        public static final int abc_primary_text_disable_only_material_dark = 0x7f0d007a;

        public static final int abc_primary_text_disable_only_material_light = 0x7f0d007b;

        public static final int abc_primary_text_material_dark = 0x7f0d007c;

        public static final int abc_primary_text_material_light = 0x7f0d007d;

        public static final int abc_search_url_text = 0x7f0d007e;

        public static final int abc_search_url_text_normal = 0x7f0d0001;

        public static final int abc_search_url_text_pressed = 0x7f0d0002;

        public static final int abc_search_url_text_selected = 0x7f0d0003;

        public static final int abc_secondary_text_material_dark = 0x7f0d007f;

        public static final int abc_secondary_text_material_light = 0x7f0d0080;

        public static final int accent_material_dark = 0x7f0d0004;

        public static final int accent_material_light = 0x7f0d0005;

        public static final int background_floating_material_dark = 0x7f0d0006;

        public static final int background_floating_material_light = 0x7f0d0007;

        public static final int background_gradient_end = 0x7f0d0008;

        public static final int background_gradient_start = 0x7f0d0009;

        public static final int background_material_dark = 0x7f0d000a;

        public static final int background_material_light = 0x7f0d000b;

        public static final int black = 0x7f0d000c;

        public static final int black_opaque = 0x7f0d000d;

        public static final int bright_foreground_disabled_material_dark = 0x7f0d000e;

        public static final int bright_foreground_disabled_material_light = 0x7f0d000f;

        public static final int bright_foreground_inverse_material_dark = 0x7f0d0010;

        public static final int bright_foreground_inverse_material_light = 0x7f0d0011;

        public static final int bright_foreground_material_dark = 0x7f0d0012;

        public static final int bright_foreground_material_light = 0x7f0d0013;

        public static final int button_material_dark = 0x7f0d0014;

        public static final int button_material_light = 0x7f0d0015;

        /**
         * The name button_normal also exists in DrawableResources as 0x7f02003c. This color
         * constant is 0x7f0d0016, so the two are different numbers, and swapping one for the other
         * only matches if the receiving code accepts both kinds.
         */
        public static final int button_normal = 0x7f0d0016;

        /**
         * Pairs with the DrawableResources button_pressed (0x7f02003d). The simple name is shared,
         * but the value here is 0x7f0d0017.
         */
        public static final int button_pressed = 0x7f0d0017;

        /**
         * This group of entries, together with the com_facebook entries in the other nested
         * classes, is listed next to the module's own entries with no separating structure. Only
         * the name prefix sets the group apart.
         */
        public static final int com_facebook_blue = 0x7f0d001f;

        public static final int com_facebook_button_background_color = 0x7f0d0020;

        public static final int com_facebook_button_background_color_disabled = 0x7f0d0021;

        public static final int com_facebook_button_background_color_pressed = 0x7f0d0022;

        public static final int com_facebook_button_like_background_color_selected = 0x7f0d0023;

        public static final int com_facebook_button_login_silver_background_color = 0x7f0d0024;

        public static final int com_facebook_button_login_silver_background_color_pressed = 0x7f0d0025;

        public static final int com_facebook_button_send_background_color = 0x7f0d0026;

        public static final int com_facebook_button_send_background_color_pressed = 0x7f0d0027;

        public static final int com_facebook_likeboxcountview_border_color = 0x7f0d0028;

        public static final int com_facebook_likeboxcountview_text_color = 0x7f0d0029;

        public static final int com_facebook_likeview_text_color = 0x7f0d002a;

        public static final int com_facebook_share_button_text_color = 0x7f0d002b;

        /**
         * The common_ entries run from 0x7f0d002c to 0x7f0d0035, apart from the two text entries
         * below. Those two jump to 0x7f0d0081 and 0x7f0d0082, so this group's values are not one
         * unbroken run either.
         */
        public static final int common_action_bar_splitter = 0x7f0d002c;

        public static final int common_signin_btn_dark_text_default = 0x7f0d002d;

        public static final int common_signin_btn_dark_text_disabled = 0x7f0d002e;

        public static final int common_signin_btn_dark_text_focused = 0x7f0d002f;

        public static final int common_signin_btn_dark_text_pressed = 0x7f0d0030;

        public static final int common_signin_btn_default_background = 0x7f0d0031;

        public static final int common_signin_btn_light_text_default = 0x7f0d0032;

        public static final int common_signin_btn_light_text_disabled = 0x7f0d0033;

        public static final int common_signin_btn_light_text_focused = 0x7f0d0034;

        public static final int common_signin_btn_light_text_pressed = 0x7f0d0035;

        /**
         * This name also exists in DrawableResources as 0x7f020060. The color value here is
         * 0x7f0d0081, one of the high values that falls out of order relative to its alphabetical
         * neighbours.
         */
        public static final int common_signin_btn_text_dark = 0x7f0d0081;

        /**
         * Shares its simple name with the DrawableResources constant 0x7f020067. This one is
         * 0x7f0d0082, right after the dark variant above.
         */
        public static final int common_signin_btn_text_light = 0x7f0d0082;

        /**
         * After the two 0x8x values above, the sequence drops back to 0x7f0d0038. Code that
         * assumes the values ascend through the listing would break here.
         */
        public static final int default_back_color = 0x7f0d0038;

        public static final int default_background = 0x7f0d0039;

        public static final int detail_background = 0x7f0d003a;

        public static final int dim_foreground_disabled_material_dark = 0x7f0d003b;

        public static final int dim_foreground_disabled_material_light = 0x7f0d003c;

        public static final int dim_foreground_material_dark = 0x7f0d003d;

        public static final int dim_foreground_material_light = 0x7f0d003e;

        public static final int fastlane_background = 0x7f0d0045;

        public static final int highlighted_text_material_dark = 0x7f0d0048;

        public static final int highlighted_text_material_light = 0x7f0d0049;

        public static final int hint_foreground_material_dark = 0x7f0d004a;

        public static final int hint_foreground_material_light = 0x7f0d004b;

        public static final int image_border_center = 0x7f0d004c;

        public static final int image_border_end = 0x7f0d004d;

        public static final int image_border_start = 0x7f0d004e;

        public static final int img_full_opaque = 0x7f0d004f;

        public static final int img_soft_opaque = 0x7f0d0050;

        public static final int link_text_material_dark = 0x7f0d0051;

        public static final int link_text_material_light = 0x7f0d0052;

        public static final int material_blue_grey_800 = 0x7f0d0053;

        public static final int material_blue_grey_900 = 0x7f0d0054;

        public static final int material_blue_grey_950 = 0x7f0d0055;

        public static final int material_deep_teal_200 = 0x7f0d0056;

        public static final int material_deep_teal_500 = 0x7f0d0057;

        public static final int orange = 0x7f0d0058;

        public static final int orange_transparent = 0x7f0d0059;

        public static final int pink_color = 0x7f0d005b;

        public static final int primary_dark_material_dark = 0x7f0d005c;

        public static final int primary_dark_material_light = 0x7f0d005d;

        public static final int primary_material_dark = 0x7f0d005e;

        public static final int primary_material_light = 0x7f0d005f;

        public static final int primary_text_default_material_dark = 0x7f0d0060;

        public static final int primary_text_default_material_light = 0x7f0d0061;

        public static final int primary_text_disabled_material_dark = 0x7f0d0062;

        public static final int primary_text_disabled_material_light = 0x7f0d0063;

        public static final int ripple_material_dark = 0x7f0d0064;

        public static final int ripple_material_light = 0x7f0d0065;

        public static final int search_opaque = 0x7f0d0066;

        public static final int secondary_text_default_material_dark = 0x7f0d0067;

        public static final int secondary_text_default_material_light = 0x7f0d0068;

        public static final int secondary_text_disabled_material_dark = 0x7f0d0069;

        public static final int secondary_text_disabled_material_light = 0x7f0d006a;

        public static final int soft_opaque = 0x7f0d006f;

        public static final int switch_thumb_disabled_material_dark = 0x7f0d0070;

        public static final int switch_thumb_disabled_material_light = 0x7f0d0071;

        /**
         * The material dark and light thumbs (0x83, 0x84) sit between disabled entries at
         * 0x70/0x71 and normal entries at 0x72/0x73. This is another spot where listing order and
         * value order differ.
         */
        public static final int switch_thumb_material_dark = 0x7f0d0083;

        public static final int switch_thumb_material_light = 0x7f0d0084;

        public static final int switch_thumb_normal_material_dark = 0x7f0d0072;

        public static final int switch_thumb_normal_material_light = 0x7f0d0073;

        /**
         * The plain named colors white and yellow end the class at 0x7f0d0076 and 0x7f0d0077. This
         * is not the highest value in the class: 0x7f0d0084 above is higher.
         */
        public static final int white = 0x7f0d0076;

        public static final int yellow = 0x7f0d0077;
    }

    /**
     * Drawable identifiers, all with the prefix 0x7f02. Unlike the color class, the values here
     * climb through the listing almost to the end, with only the last two entries out of that
     * order. Names shared with ColorResources resolve to different numbers here, so a reference to
     * button_normal or button_pressed means a drawable only when written as
     * DrawableResources.button_normal.
     */
    public final static class DrawableResources {

        /**
         * The first drawable is 0x7f020000, and the abc_ run climbs one step per entry up to
         * 0x7f02003a. Within this run, listing order and value order match.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 0x7f020000;

        public static final int abc_btn_borderless_material = 0x7f020001;

        public static final int abc_btn_check_material = 0x7f020002;

        /**
         * The two numeric suffixes (_000 and _015) are part of the identifier names and are not
         * derived from the constant values. The values themselves step by one: 0x7f020003 and
         * 0x7f020004.
         */
        public static final int abc_btn_check_to_on_mtrl_000 = 0x7f020003;

        public static final int abc_btn_check_to_on_mtrl_015 = 0x7f020004;

        public static final int abc_btn_default_mtrl_shape = 0x7f020005;

        public static final int abc_btn_radio_material = 0x7f020006;

        public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f020007;

        public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f020008;

        public static final int abc_btn_rating_star_off_mtrl_alpha = 0x7f020009;

        public static final int abc_btn_rating_star_on_mtrl_alpha = 0x7f02000a;

        public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f02000b;

        public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f02000c;

        public static final int abc_cab_background_internal_bg = 0x7f02000d;

        public static final int abc_cab_background_top_material = 0x7f02000e;

        public static final int abc_cab_background_top_mtrl_alpha = 0x7f02000f;

        public static final int abc_dialog_material_background_dark = 0x7f020010;

        public static final int abc_dialog_material_background_light = 0x7f020011;

        public static final int abc_edit_text_material = 0x7f020012;

        public static final int abc_ic_ab_back_mtrl_am_alpha = 0x7f020013;

        public static final int abc_ic_clear_mtrl_alpha = 0x7f020014;

        public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f020015;

        public static final int abc_ic_go_search_api_mtrl_alpha = 0x7f020016;

        public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f020017;

        public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f020018;

        public static final int abc_ic_menu_moreoverflow_mtrl_alpha = 0x7f020019;

        public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f02001a;

        public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f02001b;

        public static final int abc_ic_menu_share_mtrl_alpha = 0x7f02001c;

        public static final int abc_ic_search_api_mtrl_alpha = 0x7f02001d;

        public static final int abc_ic_voice_search_api_mtrl_alpha = 0x7f02001e;

        public static final int abc_item_background_holo_dark = 0x7f02001f;

        public static final int abc_item_background_holo_light = 0x7f020020;

        public static final int abc_list_divider_mtrl_alpha = 0x7f020021;

        public static final int abc_list_focused_holo = 0x7f020022;

        public static final int abc_list_longpressed_holo = 0x7f020023;

        public static final int abc_list_pressed_holo_dark = 0x7f020024;

        public static final int abc_list_pressed_holo_light = 0x7f020025;

        public static final int abc_list_selector_background_transition_holo_dark = 0x7f020026;

        public static final int abc_list_selector_background_transition_holo_light = 0x7f020027;

        public static final int abc_list_selector_disabled_holo_dark = 0x7f020028;

        public static final int abc_list_selector_disabled_holo_light = 0x7f020029;

        public static final int abc_list_selector_holo_dark = 0x7f02002a;

        public static final int abc_list_selector_holo_light = 0x7f02002b;

        public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f02002c;

        public static final int abc_popup_background_mtrl_mult = 0x7f02002d;

        public static final int abc_ratingbar_full_material = 0x7f02002e;

        public static final int abc_spinner_mtrl_am_alpha = 0x7f02002f;

        public static final int abc_spinner_textfield_background_material = 0x7f020030;

        public static final int abc_switch_thumb_material = 0x7f020031;

        public static final int abc_switch_track_mtrl_alpha = 0x7f020032;

        public static final int abc_tab_indicator_material = 0x7f020033;

        public static final int abc_tab_indicator_mtrl_alpha = 0x7f020034;

        public static final int abc_text_cursor_mtrl_alpha = 0x7f020035;

        public static final int abc_textfield_activated_mtrl_alpha = 0x7f020036;

        public static final int abc_textfield_default_mtrl_alpha = 0x7f020037;

        public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f020038;

        public static final int abc_textfield_search_default_mtrl_alpha = 0x7f020039;

        public static final int abc_textfield_search_material = 0x7f02003a;

        /**
         * Like button_normal and button_pressed below it, this name has a counterpart in
         * ColorResources, here with no ColorResources entry for button_highlight. Only
         * button_normal and button_pressed collide across the two classes.
         */
        public static final int button_highlight = 0x7f02003b;

        /**
         * Collides by simple name with the ColorResources entry 0x7f0d0016. The drawable value
         * here is 0x7f02003c.
         */
        public static final int button_normal = 0x7f02003c;

        /**
         * Collides by simple name with the ColorResources entry 0x7f0d0017. The drawable value
         * here is 0x7f02003d.
         */
        public static final int button_pressed = 0x7f02003d;

        public static final int button_selector = 0x7f02003e;

        public static final int com_facebook_button_background = 0x7f020040;

        public static final int com_facebook_button_icon = 0x7f020041;

        public static final int com_facebook_button_like_background = 0x7f020042;

        public static final int com_facebook_button_like_icon_selected = 0x7f020043;

        public static final int com_facebook_button_login_silver_background = 0x7f020044;

        public static final int com_facebook_button_send_background = 0x7f020045;

        public static final int com_facebook_button_send_icon = 0x7f020046;

        public static final int com_facebook_close = 0x7f020047;

        public static final int com_facebook_profile_picture_blank_portrait = 0x7f020048;

        public static final int com_facebook_profile_picture_blank_square = 0x7f020049;

        public static final int com_facebook_tooltip_black_background = 0x7f02004a;

        public static final int com_facebook_tooltip_black_bottomnub = 0x7f02004b;

        public static final int com_facebook_tooltip_black_topnub = 0x7f02004c;

        public static final int com_facebook_tooltip_black_xout = 0x7f02004d;

        public static final int com_facebook_tooltip_blue_background = 0x7f02004e;

        public static final int com_facebook_tooltip_blue_bottomnub = 0x7f02004f;

        public static final int com_facebook_tooltip_blue_topnub = 0x7f020050;

        public static final int com_facebook_tooltip_blue_xout = 0x7f020051;

        public static final int common_full_open_on_phone = 0x7f020052;

        public static final int common_ic_googleplayservices = 0x7f020053;

        public static final int common_signin_btn_icon_dark = 0x7f020054;

        public static final int common_signin_btn_icon_disabled_dark = 0x7f020055;

        public static final int common_signin_btn_icon_disabled_focus_dark = 0x7f020056;

        public static final int common_signin_btn_icon_disabled_focus_light = 0x7f020057;

        public static final int common_signin_btn_icon_disabled_light = 0x7f020058;

        public static final int common_signin_btn_icon_focus_dark = 0x7f020059;

        public static final int common_signin_btn_icon_focus_light = 0x7f02005a;

        public static final int common_signin_btn_icon_light = 0x7f02005b;

        public static final int common_signin_btn_icon_normal_dark = 0x7f02005c;

        public static final int common_signin_btn_icon_normal_light = 0x7f02005d;

        public static final int common_signin_btn_icon_pressed_dark = 0x7f02005e;

        public static final int common_signin_btn_icon_pressed_light = 0x7f02005f;

        /**
         * Same simple name as the ColorResources entry 0x7f0d0081. Inside this class the value is
         * 0x7f020060 and follows the ascending run of the common_signin_btn_ drawables.
         */
        public static final int common_signin_btn_text_dark = 0x7f020060;

        public static final int common_signin_btn_text_disabled_dark = 0x7f020061;

        public static final int common_signin_btn_text_disabled_focus_dark = 0x7f020062;

        public static final int common_signin_btn_text_disabled_focus_light = 0x7f020063;

        public static final int common_signin_btn_text_disabled_light = 0x7f020064;

        public static final int common_signin_btn_text_focus_dark = 0x7f020065;

        public static final int common_signin_btn_text_focus_light = 0x7f020066;

        /**
         * Same simple name as the ColorResources entry 0x7f0d0082. The drawable value here is
         * 0x7f020067.
         */
        public static final int common_signin_btn_text_light = 0x7f020067;

        public static final int common_signin_btn_text_normal_dark = 0x7f020068;

        public static final int common_signin_btn_text_normal_light = 0x7f020069;

        public static final int common_signin_btn_text_pressed_dark = 0x7f02006a;

        public static final int common_signin_btn_text_pressed_light = 0x7f02006b;

        /**
         * The ic_ entries climb from 0x7f020072 but skip several values between the rewind and
         * pause groups (0x77 to 0x7c). Consecutive names therefore do not always differ by one.
         */
        public static final int ic_fast_forward_focussed = 0x7f020072;

        public static final int ic_fast_forward_normal = 0x7f020073;

        public static final int ic_fast_forward_pressed = 0x7f020074;

        public static final int ic_fast_rewind_focussed = 0x7f020075;

        public static final int ic_fast_rewind_normal = 0x7f020076;

        public static final int ic_fast_rewind_pressed = 0x7f020077;

        public static final int ic_pause_focussed = 0x7f02007c;

        public static final int ic_pause_pressed = 0x7f02007d;

        public static final int ic_play_focussed = 0x7f02007e;

        public static final int ic_play_pressed = 0x7f02007f;

        public static final int image_view_border = 0x7f020082;

        public static final int image_view_selector = 0x7f020083;

        /**
         * The four media_button_ selectors take consecutive values 0x7f02008c through 0x7f02008f,
         * in the order fwd, pause, play, rev.
         */
        public static final int media_button_fwd_selector = 0x7f02008c;

        public static final int media_button_pause_selector = 0x7f02008d;

        public static final int media_button_play_selector = 0x7f02008e;

        public static final int media_button_rev_selector = 0x7f02008f;

        public static final int messenger_bubble_large_blue = 0x7f020090;

        public static final int messenger_bubble_large_white = 0x7f020091;

        public static final int messenger_bubble_small_blue = 0x7f020092;

        public static final int messenger_bubble_small_white = 0x7f020093;

        public static final int messenger_button_blue_bg_round = 0x7f020094;

        public static final int messenger_button_blue_bg_selector = 0x7f020095;

        public static final int messenger_button_send_round_shadow = 0x7f020096;

        public static final int messenger_button_white_bg_round = 0x7f020097;

        public static final int messenger_button_white_bg_selector = 0x7f020098;

        /**
         * At 0x7f0200b2, this is the highest drawable value in the class. The entry after it drops
         * back to 0x7f02009a, so this is the one place where the class's ascending order breaks.
         */
        public static final int notification_template_icon_bg = 0x7f0200b2;

        /**
         * Though listed last, this value (0x7f02009a) is lower than the one before it
         * (0x7f0200b2). Code that takes the last entry as the maximum would get the wrong number.
         */
        public static final int player_logo = 0x7f02009a;
    }

    /**
     * View identifier constants, all with the prefix 0x7f0e. Values are spread with no relation to
     * alphabetical order. For example, action0 is 0x7f0e00d8 while action_bar_activity_content,
     * three lines later, is 0x7f0e0000. Three names here also appear in other classes
     * (action_settings in StringResources, text in StringResources, inline_view in
     * LayoutResources), each with a different value because the prefixes differ.
     */
    public final static class IdResources {

        /**
         * Listed first but not the lowest id: 0x7f0e00d8. The lowest value in the class,
         * 0x7f0e0000, belongs to action_bar_activity_content.
         */
        public static final int action0 = 0x7f0e00d8;

        public static final int action_bar = 0x7f0e0066;

        /**
         * This holds 0x7f0e0000, the lowest value in the class. Any code that treats 0 in the
         * lower half as an unset marker would collide with this real constant.
         */
        public static final int action_bar_activity_content = 0x7f0e0000;

        public static final int action_bar_container = 0x7f0e0065;

        public static final int action_bar_root = 0x7f0e0061;

        public static final int action_bar_spinner = 0x7f0e0001;

        public static final int action_bar_subtitle = 0x7f0e004a;

        public static final int action_bar_title = 0x7f0e0049;

        public static final int action_context_bar = 0x7f0e0067;

        public static final int action_divider = 0x7f0e00dc;

        public static final int action_menu_divider = 0x7f0e0002;

        public static final int action_menu_presenter = 0x7f0e0003;

        public static final int action_mode_bar = 0x7f0e0063;

        public static final int action_mode_bar_stub = 0x7f0e0062;

        public static final int action_mode_close_button = 0x7f0e004b;

        /**
         * Shares its simple name with StringResources.action_settings (0x7f080047). Here the value
         * is 0x7f0e00f5, the highest id in this class.
         */
        public static final int action_settings = 0x7f0e00f5;

        public static final int activity_chooser_view_content = 0x7f0e004c;

        public static final int adjust_height = 0x7f0e002c;

        public static final int adjust_width = 0x7f0e002d;

        public static final int alertTitle = 0x7f0e0056;

        /**
         * Several identifiers here are short common words (always, never, none, normal, top,
         * bottom, left, right, center, end). A static import of this class brings all of them into
         * scope, where they can shadow or clash with locals and fields of the same name.
         */
        public static final int always = 0x7f0e002e;

        public static final int automatic = 0x7f0e0044;

        public static final int beginning = 0x7f0e002a;

        public static final int bottom = 0x7f0e001b;

        public static final int box_count = 0x7f0e0040;

        public static final int button = 0x7f0e0041;

        public static final int buttonPanel = 0x7f0e005c;

        public static final int cancel_action = 0x7f0e00d9;

        public static final int center = 0x7f0e001c;

        public static final int checkbox = 0x7f0e005e;

        public static final int chronometer = 0x7f0e00de;

        public static final int collapseActionView = 0x7f0e002f;

        public static final int com_facebook_body_frame = 0x7f0e0095;

        public static final int com_facebook_button_xout = 0x7f0e0097;

        public static final int com_facebook_fragment_container = 0x7f0e0093;

        public static final int com_facebook_login_activity_progress_bar = 0x7f0e0094;

        public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 0x7f0e0099;

        public static final int com_facebook_tooltip_bubble_view_text_body = 0x7f0e0098;

        public static final int com_facebook_tooltip_bubble_view_top_pointer = 0x7f0e0096;

        public static final int contentPanel = 0x7f0e0057;

        public static final int custom = 0x7f0e005b;

        public static final int customPanel = 0x7f0e005a;

        public static final int decor_content_parent = 0x7f0e0064;

        public static final int default_activity_button = 0x7f0e004f;

        public static final int dialog = 0x7f0e0033;

        public static final int disableHome = 0x7f0e000e;

        public static final int display_always = 0x7f0e0045;

        public static final int dropdown = 0x7f0e0034;

        public static final int edit_query = 0x7f0e0068;

        public static final int end = 0x7f0e0021;

        public static final int end_padder = 0x7f0e00e3;

        public static final int expand_activities_button = 0x7f0e004d;

        public static final int expanded_menu = 0x7f0e005d;

        /**
         * The playback-control ids rew, pause and ffwd take 0x7f0e00d0, 0x7f0e00d1 and 0x7f0e00d2,
         * but alphabetical order scatters them through the class. They are not next to each other
         * in the listing.
         */
        public static final int ffwd = 0x7f0e00d2;

        public static final int home = 0x7f0e0004;

        public static final int homeAsUp = 0x7f0e000f;

        public static final int icon = 0x7f0e0051;

        public static final int ifRoom = 0x7f0e0030;

        public static final int image = 0x7f0e004e;

        public static final int info = 0x7f0e00e2;

        public static final int inline = 0x7f0e0043;

        /**
         * Shares its simple name with LayoutResources.inline_view (0x7f040038). This id is
         * 0x7f0e00c7; passing one where the other is expected only works if the receiver accepts
         * that kind.
         */
        public static final int inline_view = 0x7f0e00c7;

        public static final int inline_view_subtitle = 0x7f0e00ca;

        public static final int inline_view_title = 0x7f0e00c9;

        public static final int item_touch_helper_previous_elevation = 0x7f0e0005;

        public static final int large = 0x7f0e0047;

        public static final int left = 0x7f0e0025;

        /**
         * line1 and line3 appear here, but this class has no line2 constant. Code that builds
         * names by number must not expect a full sequence.
         */
        public static final int line1 = 0x7f0e00dd;

        public static final int line3 = 0x7f0e00e0;

        public static final int listMode = 0x7f0e000b;

        public static final int list_item = 0x7f0e0050;

        public static final int media_actions = 0x7f0e00db;

        public static final int mediacontroller_progress = 0x7f0e00d5;

        public static final int messenger_send_button = 0x7f0e00d7;

        public static final int middle = 0x7f0e002b;

        public static final int multiply = 0x7f0e0038;

        public static final int never = 0x7f0e0031;

        public static final int never_display = 0x7f0e0046;

        /**
         * This is an ordinary id value (0x7f0e0010), not a zero or empty marker. Treat it as an
         * identifier like any other.
         */
        public static final int none = 0x7f0e0010;

        public static final int normal = 0x7f0e000c;

        public static final int open_graph = 0x7f0e003d;

        public static final int page = 0x7f0e003e;

        public static final int parentPanel = 0x7f0e0053;

        public static final int pause = 0x7f0e00d1;

        public static final int progressBar = 0x7f0e0089;

        public static final int progress_circular = 0x7f0e0006;

        public static final int progress_horizontal = 0x7f0e0007;

        public static final int radio = 0x7f0e0060;

        public static final int recycler_loading_progress = 0x7f0e00c8;

        public static final int recycler_video_thumbnail_collection = 0x7f0e00cb;

        public static final int rew = 0x7f0e00d0;

        public static final int right = 0x7f0e0026;

        /**
         * This constant holds 0x7f0e00e4 and is one of many lowercase one-word names. Qualify it
         * as IdResources.root to avoid confusion with local variables.
         */
        public static final int root = 0x7f0e00e4;

        public static final int screen = 0x7f0e0039;

        public static final int scrollView = 0x7f0e0058;

        public static final int search_badge = 0x7f0e006a;

        public static final int search_bar = 0x7f0e0069;

        public static final int search_button = 0x7f0e006b;

        public static final int search_close_btn = 0x7f0e0070;

        public static final int search_edit_frame = 0x7f0e006c;

        public static final int search_go_btn = 0x7f0e0072;

        public static final int search_mag_icon = 0x7f0e006d;

        public static final int search_plate = 0x7f0e006e;

        public static final int search_src_text = 0x7f0e006f;

        public static final int search_voice_btn = 0x7f0e0073;

        public static final int seek_bar_layout = 0x7f0e00d3;

        public static final int select_dialog_listview = 0x7f0e0074;

        public static final int shortcut = 0x7f0e005f;

        public static final int showCustom = 0x7f0e0011;

        public static final int showHome = 0x7f0e0012;

        public static final int showTitle = 0x7f0e0013;

        public static final int shutter = 0x7f0e00e8;

        public static final int small = 0x7f0e0048;

        public static final int split_action_bar = 0x7f0e0008;

        public static final int src_atop = 0x7f0e003a;

        public static final int src_in = 0x7f0e003b;

        public static final int src_over = 0x7f0e003c;

        public static final int standard = 0x7f0e0042;

        public static final int status_bar_latest_event_content = 0x7f0e00da;

        public static final int submit_area = 0x7f0e0071;

        public static final int subtitles = 0x7f0e00e7;

        public static final int surface_view = 0x7f0e00e6;

        public static final int tabMode = 0x7f0e000d;

        public static final int tab_icon = 0x7f0e00ea;

        public static final int tab_text = 0x7f0e009b;

        /**
         * Shares its simple name with StringResources.text (0x7f0800c5). This id is 0x7f0e00e1,
         * and an unqualified text after static imports of both classes is a compile error.
         */
        public static final int text = 0x7f0e00e1;

        public static final int text2 = 0x7f0e00df;

        public static final int textSpacerNoButtons = 0x7f0e0059;

        public static final int time = 0x7f0e00d6;

        public static final int time_current = 0x7f0e00d4;

        public static final int title = 0x7f0e0052;

        public static final int title_template = 0x7f0e0055;

        public static final int top = 0x7f0e0028;

        public static final int topPanel = 0x7f0e0054;

        public static final int unknown = 0x7f0e003f;

        public static final int up = 0x7f0e0009;

        public static final int useLogo = 0x7f0e0014;

        /**
         * The camel-case names videoSurface and videoSurfaceContainer (0x7f0e0088 and 0x7f0e0087)
         * sit next to snake-case names such as video_frame. Lookups must use the exact spelling,
         * since Java names are case-sensitive.
         */
        public static final int videoSurface = 0x7f0e0088;

        public static final int videoSurfaceContainer = 0x7f0e0087;

        public static final int video_asset_background = 0x7f0e00eb;

        public static final int video_asset_title = 0x7f0e0091;

        public static final int video_asset_trainer_name = 0x7f0e00ed;

        public static final int video_asset_workout_title = 0x7f0e00ee;

        public static final int video_frame = 0x7f0e00e5;

        public static final int withText = 0x7f0e0032;

        /**
         * Last entry in the class at 0x7f0e0037, far below the highest value 0x7f0e00f5. As with
         * the other classes, the last entry is not the maximum.
         */
        public static final int wrap_content = 0x7f0e0037;
    }

    /**
     * Layout identifiers, all with the prefix 0x7f04. In this class the values strictly increase
     * through the listing, from 0x7f040000 to 0x7f040055, but not by one each time: after
     * 0x7f040018 the next is 0x7f040020. Listing order and value order therefore match, but a
     * value cannot be computed from a name's position.
     */
    public final static class LayoutResources {

        /**
         * The abc_ layouts run from 0x7f040000 through 0x7f040018, one step per entry. That makes
         * this one unbroken numeric run across 25 names.
         */
        public static final int abc_action_bar_title_item = 0x7f040000;

        public static final int abc_action_bar_up_container = 0x7f040001;

        public static final int abc_action_bar_view_list_nav_layout = 0x7f040002;

        public static final int abc_action_menu_item_layout = 0x7f040003;

        public static final int abc_action_menu_layout = 0x7f040004;

        public static final int abc_action_mode_bar = 0x7f040005;

        public static final int abc_action_mode_close_item_material = 0x7f040006;

        public static final int abc_activity_chooser_view = 0x7f040007;

        public static final int abc_activity_chooser_view_list_item = 0x7f040008;

        public static final int abc_alert_dialog_material = 0x7f040009;

        public static final int abc_dialog_title_material = 0x7f04000a;

        public static final int abc_expanded_menu_layout = 0x7f04000b;

        public static final int abc_list_menu_item_checkbox = 0x7f04000c;

        public static final int abc_list_menu_item_icon = 0x7f04000d;

        public static final int abc_list_menu_item_layout = 0x7f04000e;

        public static final int abc_list_menu_item_radio = 0x7f04000f;

        public static final int abc_popup_menu_item_layout = 0x7f040010;

        public static final int abc_screen_content_include = 0x7f040011;

        public static final int abc_screen_simple = 0x7f040012;

        public static final int abc_screen_simple_overlay_action_mode = 0x7f040013;

        public static final int abc_screen_toolbar = 0x7f040014;

        public static final int abc_search_dropdown_item_icons_2line = 0x7f040015;

        public static final int abc_search_view = 0x7f040016;

        public static final int abc_select_dialog_material = 0x7f040017;

        public static final int abc_simple_dropdown_hint = 0x7f040018;

        /**
         * After the abc_ run, the values skip from 0x7f040018 to 0x7f040020. Adding a new entry
         * here does not shift the values of the entries around it.
         */
        public static final int activity_video_player = 0x7f040020;

        public static final int com_facebook_activity_layout = 0x7f040024;

        public static final int com_facebook_login_fragment = 0x7f040025;

        public static final int com_facebook_tooltip_bubble = 0x7f040026;

        /**
         * Shares its simple name with IdResources.inline_view (0x7f0e00c7). This layout value is
         * 0x7f040038, so the two are never equal.
         */
        public static final int inline_view = 0x7f040038;

        public static final int media_controller = 0x7f04003e;

        public static final int messenger_button_send_blue_large = 0x7f04003f;

        public static final int messenger_button_send_blue_round = 0x7f040040;

        public static final int messenger_button_send_blue_small = 0x7f040041;

        public static final int messenger_button_send_white_large = 0x7f040042;

        public static final int messenger_button_send_white_round = 0x7f040043;

        public static final int messenger_button_send_white_small = 0x7f040044;

        /**
         * The notification_ layouts take consecutive values 0x7f040045 through 0x7f04004c in
         * listing order.
         */
        public static final int notification_media_action = 0x7f040045;

        public static final int notification_media_cancel_action = 0x7f040046;

        public static final int notification_template_big_media = 0x7f040047;

        public static final int notification_template_big_media_narrow = 0x7f040048;

        public static final int notification_template_lines = 0x7f040049;

        public static final int notification_template_media = 0x7f04004a;

        public static final int notification_template_part_chronometer = 0x7f04004b;

        public static final int notification_template_part_time = 0x7f04004c;

        public static final int player_activity = 0x7f04004d;

        public static final int select_dialog_item_material = 0x7f04004e;

        public static final int select_dialog_multichoice_material = 0x7f04004f;

        public static final int select_dialog_singlechoice_material = 0x7f040050;

        public static final int support_simple_spinner_dropdown_item = 0x7f040051;

        public static final int tab_widget_view = 0x7f040054;

        /**
         * This is the highest layout value, 0x7f040055. It is also listed last, which holds in
         * this class because its values ascend.
         */
        public static final int video_asset_view = 0x7f040055;
    }

    /**
     * String identifiers, all with the prefix 0x7f08. Values are not in name order. For example,
     * abc_action_bar_home_description is 0x7f080000, but the next two entries jump to 0x7f08003e
     * and 0x7f08003f before the following one drops back to 0x7f080001. Names shared with other
     * classes (action_settings and text, both also in IdResources) hold different values here.
     */
    public final static class StringResources {

        /**
         * This holds 0x7f080000, the lowest string value, while the next entry is 0x7f08003e. So
         * the number of constants listed before a name does not predict its value.
         */
        public static final int abc_action_bar_home_description = 0x7f080000;

        /**
         * A value of 0x7f08003e, with the next entry at 0x7f08003f and then a drop to 0x7f080001.
         * This pair, along with abc_search_hint and abc_toolbar_collapse_description, falls
         * outside the low abc_ run.
         */
        public static final int abc_action_bar_home_description_format = 0x7f08003e;

        public static final int abc_action_bar_home_subtitle_description_format = 0x7f08003f;

        public static final int abc_action_bar_up_description = 0x7f080001;

        public static final int abc_action_menu_overflow_description = 0x7f080002;

        public static final int abc_action_mode_done = 0x7f080003;

        public static final int abc_activity_chooser_view_see_all = 0x7f080004;

        public static final int abc_activitychooserview_choose_application = 0x7f080005;

        public static final int abc_search_hint = 0x7f080040;

        public static final int abc_searchview_description_clear = 0x7f080006;

        public static final int abc_searchview_description_query = 0x7f080007;

        public static final int abc_searchview_description_search = 0x7f080008;

        public static final int abc_searchview_description_submit = 0x7f080009;

        public static final int abc_searchview_description_voice = 0x7f08000a;

        public static final int abc_shareactionprovider_share_with = 0x7f08000b;

        public static final int abc_shareactionprovider_share_with_application = 0x7f08000c;

        public static final int abc_toolbar_collapse_description = 0x7f080041;

        /**
         * Shares its simple name with IdResources.action_settings (0x7f0e00f5). This string value
         * is 0x7f080047.
         */
        public static final int action_settings = 0x7f080047;

        public static final int action_sign_in_short = 0x7f080049;

        public static final int action_submit = 0x7f08004a;

        public static final int app_name = 0x7f08004b;

        public static final int asset_view_background_cd = 0x7f08004d;

        public static final int audio = 0x7f08004e;

        public static final int auth_google_play_services_client_facebook_display_name = 0x7f08004f;

        public static final int auth_google_play_services_client_google_display_name = 0x7f080050;

        /**
         * The three cd_ strings (fwd, pause, rew) take consecutive values 0x7f080057 to
         * 0x7f080059. The IdResources ids of the same three controls (ffwd, pause, rew) use
         * different names and values.
         */
        public static final int cd_fwd = 0x7f080057;

        public static final int cd_pause = 0x7f080058;

        public static final int cd_rew = 0x7f080059;

        /**
         * The com_facebook_ strings run from 0x7f08000d through 0x7f08001c, and the common_
         * strings continue from 0x7f08001d through 0x7f08003c. Together they fill most of the low
         * range between the abc_ values.
         */
        public static final int com_facebook_image_download_unknown_error = 0x7f08000d;

        public static final int com_facebook_internet_permission_error_message = 0x7f08000e;

        public static final int com_facebook_internet_permission_error_title = 0x7f08000f;

        public static final int com_facebook_like_button_liked = 0x7f080010;

        public static final int com_facebook_like_button_not_liked = 0x7f080011;

        public static final int com_facebook_loading = 0x7f080012;

        public static final int com_facebook_loginview_cancel_action = 0x7f080013;

        public static final int com_facebook_loginview_log_in_button = 0x7f080014;

        public static final int com_facebook_loginview_log_in_button_long = 0x7f080015;

        public static final int com_facebook_loginview_log_out_action = 0x7f080016;

        public static final int com_facebook_loginview_log_out_button = 0x7f080017;

        public static final int com_facebook_loginview_logged_in_as = 0x7f080018;

        public static final int com_facebook_loginview_logged_in_using_facebook = 0x7f080019;

        public static final int com_facebook_send_button_text = 0x7f08001a;

        public static final int com_facebook_share_button_text = 0x7f08001b;

        public static final int com_facebook_tooltip_default = 0x7f08001c;

        public static final int common_android_wear_notification_needs_update_text = 0x7f08001d;

        public static final int common_android_wear_update_text = 0x7f08001e;

        public static final int common_android_wear_update_title = 0x7f08001f;

        public static final int common_google_play_services_api_unavailable_text = 0x7f080020;

        public static final int common_google_play_services_enable_button = 0x7f080021;

        public static final int common_google_play_services_enable_text = 0x7f080022;

        public static final int common_google_play_services_enable_title = 0x7f080023;

        public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f080024;

        public static final int common_google_play_services_install_button = 0x7f080025;

        public static final int common_google_play_services_install_text_phone = 0x7f080026;

        public static final int common_google_play_services_install_text_tablet = 0x7f080027;

        public static final int common_google_play_services_install_title = 0x7f080028;

        public static final int common_google_play_services_invalid_account_text = 0x7f080029;

        public static final int common_google_play_services_invalid_account_title = 0x7f08002a;

        public static final int common_google_play_services_needs_enabling_title = 0x7f08002b;

        public static final int common_google_play_services_network_error_text = 0x7f08002c;

        public static final int common_google_play_services_network_error_title = 0x7f08002d;

        public static final int common_google_play_services_notification_needs_update_title = 0x7f08002e;

        public static final int common_google_play_services_notification_ticker = 0x7f08002f;

        public static final int common_google_play_services_sign_in_failed_text = 0x7f080030;

        public static final int common_google_play_services_sign_in_failed_title = 0x7f080031;

        public static final int common_google_play_services_unknown_issue = 0x7f080032;

        public static final int common_google_play_services_unsupported_text = 0x7f080033;

        public static final int common_google_play_services_unsupported_title = 0x7f080034;

        public static final int common_google_play_services_update_button = 0x7f080035;

        public static final int common_google_play_services_update_text = 0x7f080036;

        public static final int common_google_play_services_update_title = 0x7f080037;

        public static final int common_google_play_services_updating_text = 0x7f080038;

        public static final int common_google_play_services_updating_title = 0x7f080039;

        public static final int common_open_on_phone = 0x7f08003a;

        public static final int common_signin_button_text = 0x7f08003b;

        public static final int common_signin_button_text_long = 0x7f08003c;

        public static final int disclaimer = 0x7f080060;

        public static final int disclaimer_button = 0x7f080061;

        public static final int drm_error_not_supported = 0x7f080064;

        public static final int drm_error_unknown = 0x7f080065;

        public static final int drm_error_unsupported_scheme = 0x7f080066;

        public static final int enable_background_audio = 0x7f080069;

        public static final int error_field_required = 0x7f08006a;

        public static final int error_incorrect_login_info = 0x7f08006b;

        public static final int error_invalid_email = 0x7f08006e;

        public static final int error_invalid_password = 0x7f08006f;

        public static final int failed = 0x7f080073;

        public static final int general = 0x7f080075;

        public static final int home_screen = 0x7f080078;

        public static final int logging = 0x7f080084;

        public static final int logging_normal = 0x7f080085;

        public static final int logging_verbose = 0x7f080086;

        public static final int login_screen = 0x7f080087;

        public static final int logo_contentDescription = 0x7f080088;

        /**
         * The menu_ entries run from 0x7f08008b through 0x7f080097, one step per entry in listing
         * order. This is one of the longer runs in the class where name order and value order
         * agree.
         */
        public static final int menu_account_questions_clicked = 0x7f08008b;

        public static final int menu_california_privacy_policy_clicked = 0x7f08008c;

        public static final int menu_cancel_subscription = 0x7f08008d;

        public static final int menu_feedback_clicked = 0x7f08008e;

        public static final int menu_follow_us_clicked = 0x7f08008f;

        public static final int menu_privacy_policy_clicked = 0x7f080090;

        public static final int menu_rate_app_clicked = 0x7f080091;

        public static final int menu_start_free_trial_clicked = 0x7f080092;

        public static final int menu_terms_of_use_clicked = 0x7f080093;

        public static final int menu_user_connect_account_clicked = 0x7f080094;

        public static final int menu_user_login_clicked = 0x7f080095;

        public static final int menu_user_logout_clicked = 0x7f080096;

        public static final int menu_vppa_policy_clicked = 0x7f080097;

        /**
         * Listed among values in the 0x7f0800xx upper range, but it holds 0x7f08003d, just below
         * abc_action_bar_home_description_format (0x7f08003e). It is another case of position and
         * value diverging.
         */
        public static final int messenger_send_button_text = 0x7f08003d;

        public static final int off = 0x7f08009b;

        public static final int on = 0x7f08009c;

        public static final int play_video_screen = 0x7f0800a1;

        public static final int prompt_email = 0x7f0800a4;

        public static final int prompt_first_name = 0x7f0800a5;

        public static final int prompt_last_name = 0x7f0800a6;

        public static final int prompt_password = 0x7f0800a7;

        public static final int rate_dialog_cancel = 0x7f0800a8;

        public static final int rate_dialog_category = 0x7f0800a9;

        public static final int rate_dialog_message = 0x7f0800aa;

        public static final int rate_dialog_no = 0x7f0800ab;

        public static final int rate_dialog_ok = 0x7f0800ac;

        public static final int rate_dialog_shown_action = 0x7f0800ad;

        public static final int rate_dialog_title = 0x7f0800ae;

        public static final int retry = 0x7f0800b0;

        public static final int search_icon_clicked = 0x7f0800b3;

        public static final int search_keyword = 0x7f0800b4;

        public static final int search_screen = 0x7f0800b6;

        public static final int slider_screen = 0x7f0800ba;

        public static final int status_bar_notification_info_overflow = 0x7f0800be;

        /**
         * Shares its simple name with IdResources.text (0x7f0e00e1). This string value is
         * 0x7f0800c5, and only the class qualifier tells the two apart.
         */
        public static final int text = 0x7f0800c5;

        /**
         * The trial_ entries climb from 0x7f0800cd but skip 0x7f0800d1 between
         * trial_do_sign_up_success and trial_purchase_cancelled. Consecutive names do not always
         * differ by one here either.
         */
        public static final int trial = 0x7f0800cd;

        public static final int trial_already_purchased = 0x7f0800ce;

        public static final int trial_back_button_at_terms_screen_clicked = 0x7f0800cf;

        public static final int trial_do_sign_up_success = 0x7f0800d0;

        public static final int trial_purchase_cancelled = 0x7f0800d2;

        public static final int trial_purchase_failed = 0x7f0800d3;

        public static final int trial_purchase_not_supported = 0x7f0800d4;

        public static final int trial_purchase_successfully_completed = 0x7f0800d5;

        public static final int trial_start_trial_after_agree_to_disclaimer = 0x7f0800d6;

        public static final int trial_start_trial_prompt_button_clicked = 0x7f0800d7;

        public static final int user = 0x7f0800d9;

        public static final int user_connect_account_thumbnail_clicked = 0x7f0800da;

        public static final int user_login_thumbnail_clicked = 0x7f0800db;

        public static final int user_logout_thumbnail_clicked = 0x7f0800dc;

        public static final int video = 0x7f0800dd;

        public static final int video_completion = 0x7f0800de;

        public static final int video_detail_screen = 0x7f0800df;

        public static final int video_play_progress = 0x7f0800e0;

        /**
         * The percentage in each name (0, 100, 25, 50, 75) is part of the identifier, not its
         * value. Alphabetical order puts 100 before 25, while the values step by one: 0x7f0800e1
         * through 0x7f0800e5. Code that picks one of these by percentage has to map each
         * percentage to its constant explicitly, not compute it.
         */
        public static final int video_play_progress_0_percent = 0x7f0800e1;

        public static final int video_play_progress_100_percent = 0x7f0800e2;

        public static final int video_play_progress_25_percent = 0x7f0800e3;

        public static final int video_play_progress_50_percent = 0x7f0800e4;

        /**
         * This is the highest string value, 0x7f0800e5, and it is also listed last. In this class
         * that is a coincidence of the names, not a rule: messenger_send_button_text earlier in
         * the listing is far lower.
         */
        public static final int video_play_progress_75_percent = 0x7f0800e5;
    }
}
