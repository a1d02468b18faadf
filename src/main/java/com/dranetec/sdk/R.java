package com.dranetec.sdk;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int buttonSize = 2130968693;
        public static final int circleCrop = 2130968765;
        public static final int colorScheme = 2130968805;
        public static final int font = 2130968974;
        public static final int fontProviderAuthority = 2130968976;
        public static final int fontProviderCerts = 2130968977;
        public static final int fontProviderFetchStrategy = 2130968978;
        public static final int fontProviderFetchTimeout = 2130968979;
        public static final int fontProviderPackage = 2130968980;
        public static final int fontProviderQuery = 2130968981;
        public static final int fontStyle = 2130968982;
        public static final int fontWeight = 2130968984;
        public static final int imageAspectRatio = 2130969022;
        public static final int imageAspectRatioAdjust = 2130969023;
        public static final int scopeUris = 2130969308;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131099719;
        public static final int common_google_signin_btn_text_dark_default = 2131099720;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099721;
        public static final int common_google_signin_btn_text_dark_focused = 2131099722;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099723;
        public static final int common_google_signin_btn_text_light = 2131099724;
        public static final int common_google_signin_btn_text_light_default = 2131099725;
        public static final int common_google_signin_btn_text_light_disabled = 2131099726;
        public static final int common_google_signin_btn_text_light_focused = 2131099727;
        public static final int common_google_signin_btn_text_light_pressed = 2131099728;
        public static final int common_google_signin_btn_tint = 2131099729;
        public static final int notification_action_color_filter = 2131099872;
        public static final int notification_icon_bg_color = 2131099873;
        public static final int notification_material_background_media_default_color = 2131099874;
        public static final int primary_text_default_material_dark = 2131099897;
        public static final int ripple_material_light = 2131100246;
        public static final int secondary_text_default_material_dark = 2131100247;
        public static final int secondary_text_default_material_light = 2131100248;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165289;
        public static final int compat_button_inset_vertical_material = 2131165290;
        public static final int compat_button_padding_horizontal_material = 2131165291;
        public static final int compat_button_padding_vertical_material = 2131165292;
        public static final int compat_control_corner_material = 2131165293;
        public static final int notification_action_icon_size = 2131165582;
        public static final int notification_action_text_size = 2131165583;
        public static final int notification_big_circle_margin = 2131165584;
        public static final int notification_content_margin_start = 2131165585;
        public static final int notification_large_icon_height = 2131165586;
        public static final int notification_large_icon_width = 2131165587;
        public static final int notification_main_column_padding_top = 2131165588;
        public static final int notification_media_narrow_margin = 2131165589;
        public static final int notification_right_icon_size = 2131165590;
        public static final int notification_right_side_padding_top = 2131165591;
        public static final int notification_small_icon_background_padding = 2131165592;
        public static final int notification_small_icon_size_as_large = 2131165593;
        public static final int notification_subtext_size = 2131165594;
        public static final int notification_top_pad = 2131165595;
        public static final int notification_top_pad_large_text = 2131165596;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131230850;
        public static final int common_google_signin_btn_icon_dark = 2131230851;
        public static final int common_google_signin_btn_icon_dark_focused = 2131230852;
        public static final int common_google_signin_btn_icon_dark_normal = 2131230853;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131230854;
        public static final int common_google_signin_btn_icon_disabled = 2131230855;
        public static final int common_google_signin_btn_icon_light = 2131230856;
        public static final int common_google_signin_btn_icon_light_focused = 2131230857;
        public static final int common_google_signin_btn_icon_light_normal = 2131230858;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131230859;
        public static final int common_google_signin_btn_text_dark = 2131230860;
        public static final int common_google_signin_btn_text_dark_focused = 2131230861;
        public static final int common_google_signin_btn_text_dark_normal = 2131230862;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131230863;
        public static final int common_google_signin_btn_text_disabled = 2131230864;
        public static final int common_google_signin_btn_text_light = 2131230865;
        public static final int common_google_signin_btn_text_light_focused = 2131230866;
        public static final int common_google_signin_btn_text_light_normal = 2131230867;
        public static final int common_google_signin_btn_text_light_normal_background = 2131230868;
        public static final int googleg_disabled_color_18 = 2131231131;
        public static final int googleg_standard_color_18 = 2131231132;
        public static final int notification_action_background = 2131231226;
        public static final int notification_bg = 2131231227;
        public static final int notification_bg_low = 2131231228;
        public static final int notification_bg_low_normal = 2131231229;
        public static final int notification_bg_low_pressed = 2131231230;
        public static final int notification_bg_normal = 2131231231;
        public static final int notification_bg_normal_pressed = 2131231232;
        public static final int notification_icon_background = 2131231233;
        public static final int notification_template_icon_bg = 2131231234;
        public static final int notification_template_icon_low_bg = 2131231235;
        public static final int notification_tile_bg = 2131231236;
        public static final int notify_panel_notification_icon_bg = 2131231237;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131296307;
        public static final int action_container = 2131296319;
        public static final int action_divider = 2131296321;
        public static final int action_image = 2131296322;
        public static final int action_text = 2131296335;
        public static final int actions = 2131296336;
        public static final int adjust_height = 2131296340;
        public static final int adjust_width = 2131296341;
        public static final int async = 2131296352;
        public static final int auto = 2131296353;
        public static final int blocking = 2131296365;
        public static final int cancel_action = 2131296401;
        public static final int chronometer = 2131296423;
        public static final int dark = 2131296458;
        public static final int end_padder = 2131296533;
        public static final int forever = 2131296558;
        public static final int icon = 2131296596;
        public static final int icon_group = 2131296597;
        public static final int icon_only = 2131296598;
        public static final int info = 2131296626;
        public static final int italic = 2131296630;
        public static final int light = 2131296642;
        public static final int line1 = 2131296643;
        public static final int line3 = 2131296644;
        public static final int media_actions = 2131296678;
        public static final int none = 2131296745;
        public static final int normal = 2131296746;
        public static final int notification_background = 2131296747;
        public static final int notification_main_column = 2131296748;
        public static final int notification_main_column_container = 2131296749;
        public static final int right_icon = 2131296841;
        public static final int right_side = 2131296842;
        public static final int standard = 2131296909;
        public static final int status_bar_latest_event_content = 2131296917;
        public static final int text = 2131296938;
        public static final int text2 = 2131296939;
        public static final int time = 2131297026;
        public static final int title = 2131297027;
        public static final int wide = 2131297059;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361796;
        public static final int google_play_services_version = 2131361801;
        public static final int status_bar_notification_info_maxnum = 2131361814;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131493019;
        public static final int notification_action_tombstone = 2131493020;
        public static final int notification_media_action = 2131493022;
        public static final int notification_media_cancel_action = 2131493023;
        public static final int notification_template_big_media = 2131493024;
        public static final int notification_template_big_media_custom = 2131493025;
        public static final int notification_template_big_media_narrow = 2131493026;
        public static final int notification_template_big_media_narrow_custom = 2131493027;
        public static final int notification_template_custom_big = 2131493028;
        public static final int notification_template_icon_group = 2131493029;
        public static final int notification_template_lines_media = 2131493030;
        public static final int notification_template_media = 2131493031;
        public static final int notification_template_media_custom = 2131493032;
        public static final int notification_template_part_chronometer = 2131493033;
        public static final int notification_template_part_time = 2131493034;

        private layout() {
        }
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 2131886141;
        public static final int common_google_play_services_enable_text = 2131886142;
        public static final int common_google_play_services_enable_title = 2131886143;
        public static final int common_google_play_services_install_button = 2131886144;
        public static final int common_google_play_services_install_text = 2131886145;
        public static final int common_google_play_services_install_title = 2131886146;
        public static final int common_google_play_services_notification_channel_name = 2131886147;
        public static final int common_google_play_services_notification_ticker = 2131886148;
        public static final int common_google_play_services_unknown_issue = 2131886149;
        public static final int common_google_play_services_unsupported_text = 2131886150;
        public static final int common_google_play_services_update_button = 2131886151;
        public static final int common_google_play_services_update_text = 2131886152;
        public static final int common_google_play_services_update_title = 2131886153;
        public static final int common_google_play_services_updating_text = 2131886154;
        public static final int common_google_play_services_wear_update_text = 2131886155;
        public static final int common_open_on_phone = 2131886156;
        public static final int common_signin_button_text = 2131886157;
        public static final int common_signin_button_text_long = 2131886158;
        public static final int fcm_fallback_notification_channel_label = 2131886927;
        public static final int status_bar_notification_info_overflow = 2131887099;

        public static final int base_api_url;
        public static final int ht_service_notification_channel_id;
        public static final int ht_service_notification_channel_name;
        public static final int ht_service_notification_group_key;
        public static final int ht_service_notification_text;
        public static final int ht_service_notification_title;

        static {
            base_api_url = 2131886124;
            ht_service_notification_channel_id = 2131886952;
            ht_service_notification_channel_name = 2131886953;
            ht_service_notification_group_key = 2131886954;
            ht_service_notification_text = 2131886955;
            ht_service_notification_title = 2131886956;
        }

        private string() {
        }
    }

    public static final class style {
        public static final int DraneTecActivityThemeTransparent = 2131951866;
        public static final int TextAppearance_Compat_Notification = 2131952000;
        public static final int TextAppearance_Compat_Notification_Info = 2131952001;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131952002;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131952003;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131952004;
        public static final int TextAppearance_Compat_Notification_Media = 2131952005;
        public static final int TextAppearance_Compat_Notification_Time = 2131952006;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131952007;
        public static final int TextAppearance_Compat_Notification_Title = 2131952008;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131952009;
        public static final int Widget_Compat_NotificationActionContainer = 2131952243;
        public static final int Widget_Compat_NotificationActionText = 2131952244;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily = new int[]{2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968974, 2130968982, 2130968983, 2130968984, 2130969510};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int[] LoadingImageView = new int[]{2130968765, 2130969022, 2130969023};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton = new int[]{2130968693, 2130968698, 2130968805, 2130969308, 2130969415};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_button_style = 1;
        public static final int SignInButton_colorScheme = 2;
        public static final int SignInButton_scopeUris = 3;
        public static final int SignInButton_text = 4;

        private styleable() {
        }
    }

    public static final class xml {
        public static final int dranetec_sdk_backup_rules = 2132082688;

        private xml() {
        }
    }
}
