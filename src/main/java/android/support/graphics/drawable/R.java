package android.support.graphics.drawable;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131625324;

        private string() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131296268;

        private integer() {
        }
    }

    public static final class id {
        public static final int action_container = 2131230772;
        public static final int action_divider = 2131230774;
        public static final int action_image = 2131230775;
        public static final int action_text = 2131230781;
        public static final int actions = 2131230783;
        public static final int async = 2131230848;
        public static final int blocking = 2131230903;
        public static final int chronometer = 2131231074;
        public static final int forever = 2131231423;
        public static final int icon = 2131231551;
        public static final int icon_group = 2131231553;
        public static final int info = 2131231635;
        public static final int italic = 2131231688;
        public static final int line1 = 2131231820;
        public static final int line3 = 2131231822;
        public static final int normal = 2131232322;
        public static final int notification_background = 2131232326;
        public static final int notification_main_column = 2131232330;
        public static final int notification_main_column_container = 2131232331;
        public static final int right_icon = 2131232696;
        public static final int right_side = 2131232703;
        public static final int tag_transition_group = 2131232969;
        public static final int text = 2131232972;
        public static final int text2 = 2131232974;
        public static final int time = 2131233026;
        public static final int title = 2131233044;

        private id() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165896;
        public static final int notification_bg = 2131165897;
        public static final int notification_bg_low = 2131165898;
        public static final int notification_bg_low_normal = 2131165899;
        public static final int notification_bg_low_pressed = 2131165900;
        public static final int notification_bg_normal = 2131165901;
        public static final int notification_bg_normal_pressed = 2131165902;
        public static final int notification_icon_background = 2131165903;
        public static final int notification_template_icon_bg = 2131165905;
        public static final int notification_template_icon_low_bg = 2131165906;
        public static final int notification_tile_bg = 2131165907;
        public static final int notify_panel_notification_icon_bg = 2131165908;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131100453;
        public static final int compat_button_inset_vertical_material = 2131100454;
        public static final int compat_button_padding_horizontal_material = 2131100455;
        public static final int compat_button_padding_vertical_material = 2131100456;
        public static final int compat_control_corner_material = 2131100457;
        public static final int notification_action_icon_size = 2131100683;
        public static final int notification_action_text_size = 2131100684;
        public static final int notification_big_circle_margin = 2131100685;
        public static final int notification_content_margin_start = 2131100686;
        public static final int notification_large_icon_height = 2131100687;
        public static final int notification_large_icon_width = 2131100688;
        public static final int notification_main_column_padding_top = 2131100689;
        public static final int notification_media_narrow_margin = 2131100690;
        public static final int notification_right_icon_size = 2131100691;
        public static final int notification_right_side_padding_top = 2131100692;
        public static final int notification_small_icon_background_padding = 2131100693;
        public static final int notification_small_icon_size_as_large = 2131100694;
        public static final int notification_subtext_size = 2131100695;
        public static final int notification_top_pad = 2131100696;
        public static final int notification_top_pad_large_text = 2131100697;

        private dimen() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034623;
        public static final int notification_icon_bg_color = 2131034624;
        public static final int ripple_material_light = 2131034640;
        public static final int secondary_text_default_material_light = 2131034646;

        private color() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;

        private bool() {
        }
    }

    public static final class attr {
        public static final int font = 2130903270;
        public static final int fontProviderAuthority = 2130903273;
        public static final int fontProviderCerts = 2130903274;
        public static final int fontProviderFetchStrategy = 2130903275;
        public static final int fontProviderFetchTimeout = 2130903276;
        public static final int fontProviderPackage = 2130903277;
        public static final int fontProviderQuery = 2130903278;
        public static final int fontStyle = 2130903279;
        public static final int fontWeight = 2130903280;

        private attr() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily = new int[]{2130903273, 2130903274, 2130903275, 2130903276, 2130903277, 2130903278};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 2130903270, 2130903279, 2130903280};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        private styleable() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131689728;
        public static final int TextAppearance_Compat_Notification_Info = 2131689729;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689730;
        public static final int TextAppearance_Compat_Notification_Time = 2131689731;
        public static final int TextAppearance_Compat_Notification_Title = 2131689732;
        public static final int Widget_Compat_NotificationActionContainer = 2131689841;
        public static final int Widget_Compat_NotificationActionText = 2131689842;

        private style() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131362303;
        public static final int notification_action_tombstone = 2131362304;
        public static final int notification_template_custom_big = 2131362306;
        public static final int notification_template_icon_group = 2131362307;
        public static final int notification_template_part_chronometer = 2131362308;
        public static final int notification_template_part_time = 2131362309;

        private layout() {
        }
    }
}
