package me.everything;

public final class R {

    private R() {
    }

    public static final class attr {
        public static int alpha = 2130903120;
        public static int fastScrollEnabled = 2130904195;
        public static int fastScrollHorizontalThumbDrawable = 2130904196;
        public static int fastScrollHorizontalTrackDrawable = 2130904197;
        public static int fastScrollVerticalThumbDrawable = 2130904198;
        public static int fastScrollVerticalTrackDrawable = 2130904199;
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
        public static int layoutManager = 2130904377;
        public static int recyclerViewStyle = 2130906104;
        public static int reverseLayout = 2130906112;
        public static int spanCount = 2130906205;
        public static int stackFromEnd = 2130906221;
        public static int ttcIndex = 2130906479;

        private attr() {
        }
    }

    public static final class color {
        public static int notification_action_color_filter = 2131036292;
        public static int notification_icon_bg_color = 2131036293;
        public static int ripple_material_light = 2131036309;
        public static int secondary_text_default_material_light = 2131036312;

        private color() {
        }
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131099798;
        public static int compat_button_inset_vertical_material = 2131099799;
        public static int compat_button_padding_horizontal_material = 2131099800;
        public static int compat_button_padding_vertical_material = 2131099801;
        public static int compat_control_corner_material = 2131099802;
        public static int compat_notification_large_icon_max_height = 2131099803;
        public static int compat_notification_large_icon_max_width = 2131099804;
        public static int fastscroll_default_thickness = 2131099858;
        public static int fastscroll_margin = 2131099859;
        public static int fastscroll_minimum_range = 2131099860;
        public static int item_touch_helper_max_drag_scroll_per_frame = 2131099869;
        public static int item_touch_helper_swipe_escape_max_velocity = 2131099870;
        public static int item_touch_helper_swipe_escape_velocity = 2131099871;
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

        private dimen() {
        }
    }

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

    public static final class id {
        public static int accessibility_action_clickable_span = 2131296279;
        public static int accessibility_custom_action_0 = 2131296280;
        public static int accessibility_custom_action_1 = 2131296281;
        public static int accessibility_custom_action_10 = 2131296282;
        public static int accessibility_custom_action_11 = 2131296283;
        public static int accessibility_custom_action_12 = 2131296284;
        public static int accessibility_custom_action_13 = 2131296285;
        public static int accessibility_custom_action_14 = 2131296286;
        public static int accessibility_custom_action_15 = 2131296287;
        public static int accessibility_custom_action_16 = 2131296288;
        public static int accessibility_custom_action_17 = 2131296289;
        public static int accessibility_custom_action_18 = 2131296290;
        public static int accessibility_custom_action_19 = 2131296291;
        public static int accessibility_custom_action_2 = 2131296292;
        public static int accessibility_custom_action_20 = 2131296293;
        public static int accessibility_custom_action_21 = 2131296294;
        public static int accessibility_custom_action_22 = 2131296295;
        public static int accessibility_custom_action_23 = 2131296296;
        public static int accessibility_custom_action_24 = 2131296297;
        public static int accessibility_custom_action_25 = 2131296298;
        public static int accessibility_custom_action_26 = 2131296299;
        public static int accessibility_custom_action_27 = 2131296300;
        public static int accessibility_custom_action_28 = 2131296301;
        public static int accessibility_custom_action_29 = 2131296302;
        public static int accessibility_custom_action_3 = 2131296303;
        public static int accessibility_custom_action_30 = 2131296304;
        public static int accessibility_custom_action_31 = 2131296305;
        public static int accessibility_custom_action_4 = 2131296306;
        public static int accessibility_custom_action_5 = 2131296307;
        public static int accessibility_custom_action_6 = 2131296308;
        public static int accessibility_custom_action_7 = 2131296309;
        public static int accessibility_custom_action_8 = 2131296310;
        public static int accessibility_custom_action_9 = 2131296311;
        public static int action_container = 2131296350;
        public static int action_divider = 2131296352;
        public static int action_image = 2131296353;
        public static int action_text = 2131296359;
        public static int actions = 2131296360;
        public static int async = 2131296379;
        public static int blocking = 2131296404;
        public static int chronometer = 2131296596;
        public static int dialog_button = 2131296673;
        public static int forever = 2131296776;
        public static int icon = 2131296834;
        public static int icon_group = 2131296836;
        public static int info = 2131296864;
        public static int italic = 2131296868;
        public static int item_touch_helper_previous_elevation = 2131296899;
        public static int line1 = 2131297087;
        public static int line3 = 2131297088;
        public static int normal = 2131297560;
        public static int notification_background = 2131297562;
        public static int notification_main_column = 2131297563;
        public static int notification_main_column_container = 2131297564;
        public static int right_icon = 2131297654;
        public static int right_side = 2131297655;
        public static int tag_accessibility_actions = 2131297835;
        public static int tag_accessibility_clickable_spans = 2131297836;
        public static int tag_accessibility_heading = 2131297837;
        public static int tag_accessibility_pane_title = 2131297838;
        public static int tag_screen_reader_focusable = 2131297844;
        public static int tag_transition_group = 2131297846;
        public static int tag_unhandled_key_event_manager = 2131297848;
        public static int tag_unhandled_key_listeners = 2131297849;
        public static int text = 2131297851;
        public static int text2 = 2131297852;
        public static int time = 2131297881;
        public static int title = 2131297882;

        private id() {
        }
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum = 2131361878;

        private integer() {
        }
    }

    public static final class layout {
        public static int custom_dialog = 2131493021;
        public static int notification_action = 2131493293;
        public static int notification_action_tombstone = 2131493294;
        public static int notification_template_custom_big = 2131493301;
        public static int notification_template_icon_group = 2131493302;
        public static int notification_template_part_chronometer = 2131493306;
        public static int notification_template_part_time = 2131493307;

        private layout() {
        }
    }

    public static final class string {
        public static int status_bar_notification_info_overflow = 2131952938;

        private string() {
        }
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2132017671;
        public static int TextAppearance_Compat_Notification_Info = 2132017672;
        public static int TextAppearance_Compat_Notification_Line2 = 2132017674;
        public static int TextAppearance_Compat_Notification_Time = 2132017677;
        public static int TextAppearance_Compat_Notification_Title = 2132017679;
        public static int Widget_Compat_NotificationActionContainer = 2132018082;
        public static int Widget_Compat_NotificationActionText = 2132018083;

        private style() {
        }
    }

    public static final class styleable {
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_lStar = 4;
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;
        public static int RecyclerView_android_clipToPadding = 1;
        public static int RecyclerView_android_descendantFocusability = 2;
        public static int RecyclerView_android_orientation = 0;
        public static int RecyclerView_fastScrollEnabled = 3;
        public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static int RecyclerView_layoutManager = 8;
        public static int RecyclerView_reverseLayout = 9;
        public static int RecyclerView_spanCount = 10;
        public static int RecyclerView_stackFromEnd = 11;
        public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130903120, 2130904363};
        public static int[] FontFamily = {2130904244, 2130904245, 2130904246, 2130904247, 2130904248, 2130904249, 2130904250, 2130904251};
        public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130904242, 2130904252, 2130904253, 2130904254, 2130906479};
        public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int[] GradientColorItem = {16843173, 16844052};
        public static int[] RecyclerView = {16842948, 16842987, 16842993, 2130904195, 2130904196, 2130904197, 2130904198, 2130904199, 2130904377, 2130906112, 2130906205, 2130906221};

        private styleable() {
        }
    }
}
