package com.renvozo.meipaimv.mediaplayerlib;

/**
 * Wrapper class for accessing resources in this library.
 */
@SuppressWarnings("all")
public final class R {

    private R() {
    }

    /**
     * Wrapper class for accessing android attr resources in this library.
     */
    public static final class attr {
        public static int alpha = 2130903120;
        public static int coordinatorLayoutStyle = 2130904015;
        public static int font = 2130904242;
        public static int fontProviderAuthority = 2130904244;
        public static int fontProviderCerts = 2130904245;
        public static int fontProviderFetchStrategy = 2130904247;
        public static int fontProviderFetchTimeout = 2130904248;
        public static int fontProviderPackage = 2130904249;
        public static int fontProviderQuery = 2130904250;
        public static int fontStyle = 2130904252;
        public static int fontVariationSettings = 2130904253;
        public static int fontWeight = 2130904254;
        public static int keylines = 2130904362;
        public static int layout_anchor = 2130904379;
        public static int layout_anchorGravity = 2130904380;
        public static int layout_behavior = 2130904381;
        public static int layout_dodgeInsetEdges = 2130904430;
        public static int layout_insetEdge = 2130904443;
        public static int layout_keyline = 2130904444;
        public static int statusBarBackground = 2130906241;
        public static int ttcIndex = 2130906479;

        private attr() {
        }
    }


    /**
     * Wrapper class for accessing android color resources in this library.
     */
    public static final class color {
        public static int notification_action_color_filter = 2131036292;
        public static int notification_icon_bg_color = 2131036293;
        public static int notification_material_background_media_default_color = 2131036294;
        public static int primary_text_default_material_dark = 2131036300;
        public static int ripple_material_light = 2131036309;
        public static int secondary_text_default_material_dark = 2131036311;
        public static int secondary_text_default_material_light = 2131036312;

        private color() {
        }
    }


    /**
     * Wrapper class for accessing android dimen resources in this library.
     */
    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131099798;
        public static int compat_button_inset_vertical_material = 2131099799;
        public static int compat_button_padding_horizontal_material = 2131099800;
        public static int compat_button_padding_vertical_material = 2131099801;
        public static int compat_control_corner_material = 2131099802;
        public static int compat_notification_large_icon_max_height = 2131099803;
        public static int compat_notification_large_icon_max_width = 2131099804;
        public static int notification_action_icon_size = 2131100789;
        public static int notification_action_text_size = 2131100790;
        public static int notification_big_circle_margin = 2131100791;
        public static int notification_content_margin_start = 2131100792;
        public static int notification_large_icon_height = 2131100793;
        public static int notification_large_icon_width = 2131100794;
        public static int notification_main_column_padding_top = 2131100795;
        public static int notification_media_narrow_margin = 2131100796;
        public static int notification_right_icon_size = 2131100797;
        public static int notification_right_side_padding_top = 2131100798;
        public static int notification_small_icon_background_padding = 2131100799;
        public static int notification_small_icon_size_as_large = 2131100800;
        public static int notification_subtext_size = 2131100801;
        public static int notification_top_pad = 2131100802;
        public static int notification_top_pad_large_text = 2131100803;
        public static int subtitle_corner_radius = 2131100815;
        public static int subtitle_outline_width = 2131100816;
        public static int subtitle_shadow_offset = 2131100817;
        public static int subtitle_shadow_radius = 2131100818;

        private dimen() {
        }
    }


    /**
     * Wrapper class for accessing android drawable resources in this library.
     */
    public static final class drawable {
        public static int notification_action_background = 2131166103;
        public static int notification_bg = 2131166104;
        public static int notification_bg_low = 2131166105;
        public static int notification_bg_low_normal = 2131166106;
        public static int notification_bg_low_pressed = 2131166107;
        public static int notification_bg_normal = 2131166108;
        public static int notification_bg_normal_pressed = 2131166109;
        public static int notification_icon_background = 2131166110;
        public static int notification_template_icon_bg = 2131166112;
        public static int notification_template_icon_low_bg = 2131166113;
        public static int notification_tile_bg = 2131166114;
        public static int notify_panel_notification_icon_bg = 2131166115;

        private drawable() {
        }
    }


    /**
     * Wrapper class for accessing android id resources in this library.
     */
    public static final class id {
        public static int action0 = 2131296339;
        public static int action_container = 2131296350;
        public static int action_divider = 2131296352;
        public static int action_image = 2131296353;
        public static int action_text = 2131296359;
        public static int actions = 2131296360;
        public static int async = 2131296379;
        public static int blocking = 2131296404;
        public static int bottom = 2131296407;
        public static int cancel_action = 2131296558;
        public static int chronometer = 2131296596;
        public static int end = 2131296709;
        public static int end_padder = 2131296711;
        public static int forever = 2131296776;
        public static int icon = 2131296834;
        public static int icon_group = 2131296836;
        public static int info = 2131296864;
        public static int italic = 2131296868;
        public static int left = 2131297083;
        public static int line1 = 2131297087;
        public static int line3 = 2131297088;
        public static int media_actions = 2131297171;
        public static int mp_media_player_screen_shoot = 2131297196;
        public static int none = 2131297559;
        public static int normal = 2131297560;
        public static int notification_background = 2131297562;
        public static int notification_main_column = 2131297563;
        public static int notification_main_column_container = 2131297564;
        public static int right = 2131297652;
        public static int right_icon = 2131297654;
        public static int right_side = 2131297655;
        public static int start = 2131297788;
        public static int status_bar_latest_event_content = 2131297798;
        public static int tag_transition_group = 2131297846;
        public static int tag_unhandled_key_event_manager = 2131297848;
        public static int tag_unhandled_key_listeners = 2131297849;
        public static int text = 2131297851;
        public static int text2 = 2131297852;
        public static int time = 2131297881;
        public static int title = 2131297882;
        public static int top = 2131297897;

        private id() {
        }
    }


    /**
     * Wrapper class for accessing android integer resources in this library.
     */
    public static final class integer {
        public static int cancel_button_image_alpha = 2131361796;
        public static int status_bar_notification_info_maxnum = 2131361878;

        private integer() {
        }
    }


    /**
     * Wrapper class for accessing android layout resources in this library.
     */
    public static final class layout {
        public static int notification_action = 2131493293;
        public static int notification_action_tombstone = 2131493294;
        public static int notification_media_action = 2131493295;
        public static int notification_media_cancel_action = 2131493296;
        public static int notification_template_big_media = 2131493297;
        public static int notification_template_big_media_custom = 2131493298;
        public static int notification_template_big_media_narrow = 2131493299;
        public static int notification_template_big_media_narrow_custom = 2131493300;
        public static int notification_template_custom_big = 2131493301;
        public static int notification_template_icon_group = 2131493302;
        public static int notification_template_lines_media = 2131493303;
        public static int notification_template_media = 2131493304;
        public static int notification_template_media_custom = 2131493305;
        public static int notification_template_part_chronometer = 2131493306;
        public static int notification_template_part_time = 2131493307;

        private layout() {
        }
    }


    /**
     * Wrapper class for accessing android string resources in this library.
     */
    public static final class string {
        public static int app_name = 2131952081;
        public static int status_bar_notification_info_overflow = 2131952938;

        private string() {
        }
    }


    /**
     * Wrapper class for accessing android style resources in this library.
     */
    public static final class style {
        public static int TextAppearance_Compat_Notification = 2132017671;
        public static int TextAppearance_Compat_Notification_Info = 2132017672;
        public static int TextAppearance_Compat_Notification_Info_Media = 2132017673;
        public static int TextAppearance_Compat_Notification_Line2 = 2132017674;
        public static int TextAppearance_Compat_Notification_Line2_Media = 2132017675;
        public static int TextAppearance_Compat_Notification_Media = 2132017676;
        public static int TextAppearance_Compat_Notification_Time = 2132017677;
        public static int TextAppearance_Compat_Notification_Time_Media = 2132017678;
        public static int TextAppearance_Compat_Notification_Title = 2132017679;
        public static int TextAppearance_Compat_Notification_Title_Media = 2132017680;
        public static int Widget_Compat_NotificationActionContainer = 2132018082;
        public static int Widget_Compat_NotificationActionText = 2132018083;
        public static int Widget_Support_CoordinatorLayout = 2132018422;

        private style() {
        }
    }


    /**
     * Wrapper class for accessing android styleable resources in this library.
     */
    public static final class styleable {

        public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130903120, 2130904363};
        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_lStar = 4;
        public static int[] CoordinatorLayout = {2130904362, 2130906241};
        public static int[] CoordinatorLayout_Layout = {16842931, 2130904379, 2130904380,
                2130904381, 2130904430, 2130904443, 2130904444};
        public static int CoordinatorLayout_keylines = 0;
        public static int CoordinatorLayout_statusBarBackground = 1;
        public static int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static int CoordinatorLayout_Layout_layout_anchor = 1;
        public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static int CoordinatorLayout_Layout_layout_behavior = 3;
        public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static int CoordinatorLayout_Layout_layout_keyline = 6;
        public static int[] FontFamily = {2130904244, 2130904245, 2130904246, 2130904247, 2130904248, 2130904249, 2130904250, 2130904251};
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
        public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144,
                2130904242, 2130904252, 2130904253, 2130904254, 2130906479};
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
                16843275, 16844048, 16844049, 16844050, 16844051};
        public static int[] GradientColorItem = {16843173, 16844052};
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_type = 2;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;

        private styleable() {
        }
    }
}
