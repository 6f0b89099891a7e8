package com.android.databinding.library;

public final class R {
  private R() {
  }

  public static final class style {
    public static final int TextAppearance_Compat_Notification = 2131755295;
    public static final int TextAppearance_Compat_Notification_Info = 2131755296;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131755298;
    public static final int TextAppearance_Compat_Notification_Time = 2131755301;
    public static final int TextAppearance_Compat_Notification_Title = 2131755303;
    public static final int Widget_Compat_NotificationActionContainer = 2131755476;
    public static final int Widget_Compat_NotificationActionText = 2131755477;

    private style() {
    }
  }

  public static final class string {
    public static final int status_bar_notification_info_overflow = 2131689602;

    private string() {
    }
  }

  public static final class styleable {
    public static final int[] FontFamily = {2130903281, 2130903282, 2130903283, 2130903284, 2130903285, 2130903286};

    public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903279, 2130903287, 2130903288, 2130903289, 2130903642};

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

    public static final int FontFamily_fontProviderAuthority = 0;

    public static final int FontFamily_fontProviderCerts = 1;

    public static final int FontFamily_fontProviderFetchStrategy = 2;

    public static final int FontFamily_fontProviderFetchTimeout = 3;

    public static final int FontFamily_fontProviderPackage = 4;

    public static final int FontFamily_fontProviderQuery = 5;

    private styleable() {
    }
  }

  public static final class layout {
    public static final int notification_action = 2131427384;

    public static final int notification_action_tombstone = 2131427385;

    public static final int notification_template_custom_big = 2131427392;

    public static final int notification_template_icon_group = 2131427393;

    public static final int notification_template_part_chronometer = 2131427397;

    public static final int notification_template_part_time = 2131427398;

    private layout() {
    }
  }

  public static final class integer {
    public static final int status_bar_notification_info_maxnum = 2131296271;

    private integer() {
    }
  }

  public static final class id {
    public static final int action_container = 2131230734;

    public static final int action_divider = 2131230736;

    public static final int action_image = 2131230737;

    public static final int action_text = 2131230743;

    public static final int actions = 2131230744;

    public static final int async = 2131230752;

    public static final int blocking = 2131230756;

    public static final int chronometer = 2131230776;

    public static final int dataBinding = 2131230791;

    public static final int forever = 2131230818;

    public static final int icon = 2131230831;

    public static final int icon_group = 2131230832;

    public static final int info = 2131230840;

    public static final int italic = 2131230842;

    public static final int line1 = 2131230862;

    public static final int line3 = 2131230863;

    public static final int normal = 2131230886;

    public static final int notification_background = 2131230887;

    public static final int notification_main_column = 2131230888;

    public static final int notification_main_column_container = 2131230889;

    public static final int right_icon = 2131230918;

    public static final int right_side = 2131230919;

    public static final int text = 2131230972;

    public static final int text2 = 2131230973;

    public static final int time = 2131230982;

    public static final int title = 2131230983;

    private id() {
    }
  }

  public static final class drawable {
    public static final int notification_action_background = 2131165355;

    public static final int notification_bg = 2131165356;

    public static final int notification_bg_low = 2131165357;

    public static final int notification_bg_low_normal = 2131165358;

    public static final int notification_bg_low_pressed = 2131165359;

    public static final int notification_bg_normal = 2131165360;

    public static final int notification_bg_normal_pressed = 2131165361;

    public static final int notification_icon_background = 2131165362;

    public static final int notification_template_icon_bg = 2131165363;

    public static final int notification_template_icon_low_bg = 2131165364;

    public static final int notification_tile_bg = 2131165365;

    public static final int notify_panel_notification_icon_bg = 2131165366;

    private drawable() {
    }
  }

  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 2131099734;

    public static final int compat_button_inset_vertical_material = 2131099735;

    public static final int compat_button_padding_horizontal_material = 2131099736;

    public static final int compat_button_padding_vertical_material = 2131099737;

    public static final int compat_control_corner_material = 2131099738;

    public static final int notification_action_icon_size = 2131099855;

    public static final int notification_action_text_size = 2131099856;

    public static final int notification_big_circle_margin = 2131099857;

    public static final int notification_content_margin_start = 2131099858;

    public static final int notification_large_icon_height = 2131099859;

    public static final int notification_large_icon_width = 2131099860;

    public static final int notification_main_column_padding_top = 2131099861;

    public static final int notification_media_narrow_margin = 2131099862;

    public static final int notification_right_icon_size = 2131099863;

    public static final int notification_right_side_padding_top = 2131099864;

    public static final int notification_small_icon_background_padding = 2131099865;

    public static final int notification_small_icon_size_as_large = 2131099866;

    public static final int notification_subtext_size = 2131099867;

    public static final int notification_top_pad = 2131099868;

    public static final int notification_top_pad_large_text = 2131099869;

    private dimen() {
    }
  }

  public static final class color {
    public static final int notification_action_color_filter = 2131034296;

    public static final int notification_icon_bg_color = 2131034297;

    public static final int ripple_material_light = 2131034324;

    public static final int secondary_text_default_material_light = 2131034327;

    private color() {
    }
  }

  public static final class bool {
    public static final int abc_action_bar_embed_tabs = 2130968576;

    private bool() {
    }
  }

  public static final class attr {
    public static final int font = 2130903279;

    public static final int fontProviderAuthority = 2130903281;

    public static final int fontProviderCerts = 2130903282;

    public static final int fontProviderFetchStrategy = 2130903283;

    public static final int fontProviderFetchTimeout = 2130903284;

    public static final int fontProviderPackage = 2130903285;

    public static final int fontProviderQuery = 2130903286;

    public static final int fontStyle = 2130903287;

    public static final int fontWeight = 2130903289;

    private attr() {
    }
  }
}
