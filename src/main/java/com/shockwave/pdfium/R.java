package com.shockwave.pdfium;

public final class R {
  private R() {
  }
  
  public static final class style {
    private style() {
    }

    public static final int TextAppearance_Compat_Notification = 0x7f1201b7;

    public static final int TextAppearance_Compat_Notification_Info = 0x7f1201b8;

    public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f1201b9;

    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f1201ba;

    public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f1201bb;

    public static final int TextAppearance_Compat_Notification_Media = 0x7f1201bc;

    public static final int TextAppearance_Compat_Notification_Time = 0x7f1201bd;

    public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f1201be;

    public static final int TextAppearance_Compat_Notification_Title = 0x7f1201bf;

    public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f1201c0;

    public static final int Widget_Compat_NotificationActionContainer = 0x7f12026b;

    public static final int Widget_Compat_NotificationActionText = 0x7f12026c;
  }

  public static final class styleable {
    private styleable() {
    }

    public static final int[] FontFamily = { 0x7f04011a, 0x7f04011b, 0x7f04011c, 0x7f04011d, 0x7f04011e, 0x7f04011f, 0x7f040120 };

    public static final int FontFamilyFont_android_font = 0;

    public static final int FontFamilyFont_android_fontStyle = 2;

    public static final int FontFamilyFont_android_fontVariationSettings = 4;

    public static final int FontFamilyFont_android_fontWeight = 1;

    public static final int FontFamilyFont_android_ttcIndex = 3;

    public static final int[] FontFamilyFont = { 0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f040118, 0x7f040121, 0x7f040122, 0x7f040123, 0x7f0402d1 };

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

    public static final int FontFamily_fontProviderSystemFontFamily = 6;
  }

  public static final class string {
    private string() {
    }

    public static final int status_bar_notification_info_overflow = 0x7f110339;
  }

  public static final class layout {
    private layout() {
    }

    public static final int notification_action = 0x7f0c00f3;

    public static final int notification_action_tombstone = 0x7f0c00f4;

    public static final int notification_media_action = 0x7f0c00f8;

    public static final int notification_media_cancel_action = 0x7f0c00f9;

    public static final int notification_template_big_media = 0x7f0c00fa;

    public static final int notification_template_big_media_custom = 0x7f0c00fb;

    public static final int notification_template_big_media_narrow = 0x7f0c00fc;

    public static final int notification_template_big_media_narrow_custom = 0x7f0c00fd;

    public static final int notification_template_custom_big = 0x7f0c00fe;

    public static final int notification_template_icon_group = 0x7f0c00ff;

    public static final int notification_template_lines_media = 0x7f0c0100;

    public static final int notification_template_media = 0x7f0c0101;

    public static final int notification_template_media_custom = 0x7f0c0102;

    public static final int notification_template_part_chronometer = 0x7f0c0103;

    public static final int notification_template_part_time = 0x7f0c0104;
  }

  public static final class integer {
    private integer() {
    }

    public static final int cancel_button_image_alpha = 0x7f0a0010;

    public static final int status_bar_notification_info_maxnum = 0x7f0a001f;
  }

  public static final class id {
    private id() {
    }

    public static final int action0 = 0x7f09002a;

    public static final int action_container = 0x7f090032;

    public static final int action_divider = 0x7f090034;

    public static final int action_image = 0x7f090035;

    public static final int action_text = 0x7f09003b;

    public static final int actions = 0x7f09003c;

    public static final int async = 0x7f09005b;

    public static final int blocking = 0x7f09007b;

    public static final int cancel_action = 0x7f0900a6;

    public static final int chronometer = 0x7f0900b8;

    public static final int end_padder = 0x7f09017e;

    public static final int forever = 0x7f09019c;

    public static final int icon = 0x7f0901cd;

    public static final int icon_group = 0x7f0901ce;

    public static final int info = 0x7f0901da;

    public static final int italic = 0x7f0901e1;

    public static final int line1 = 0x7f09020c;

    public static final int line3 = 0x7f09020d;

    public static final int media_actions = 0x7f090256;

    public static final int normal = 0x7f090288;

    public static final int notification_background = 0x7f09028c;

    public static final int notification_main_column = 0x7f090293;

    public static final int notification_main_column_container = 0x7f090294;

    public static final int right_icon = 0x7f090333;

    public static final int right_side = 0x7f090334;

    public static final int status_bar_latest_event_content = 0x7f0903c9;

    public static final int text = 0x7f0903fe;

    public static final int text2 = 0x7f0903ff;

    public static final int time = 0x7f09040d;

    public static final int title = 0x7f090416;
  }

  public static final class drawable {
    private drawable() {
    }

    public static final int notification_action_background = 0x7f08036f;

    public static final int notification_bg = 0x7f080371;

    public static final int notification_bg_low = 0x7f080372;

    public static final int notification_bg_low_normal = 0x7f080373;

    public static final int notification_bg_low_pressed = 0x7f080374;

    public static final int notification_bg_normal = 0x7f080375;

    public static final int notification_bg_normal_pressed = 0x7f080376;

    public static final int notification_icon_background = 0x7f080379;

    public static final int notification_template_icon_bg = 0x7f08037f;

    public static final int notification_template_icon_low_bg = 0x7f080380;

    public static final int notification_tile_bg = 0x7f080381;

    public static final int notify_panel_notification_icon_bg = 0x7f080384;
  }

  public static final class dimen {
    private dimen() {
    }

    public static final int compat_button_inset_horizontal_material = 0x7f070064;

    public static final int compat_button_inset_vertical_material = 0x7f070065;

    public static final int compat_button_padding_horizontal_material = 0x7f070066;

    public static final int compat_button_padding_vertical_material = 0x7f070067;

    public static final int compat_control_corner_material = 0x7f070068;

    public static final int notification_action_icon_size = 0x7f070143;

    public static final int notification_action_text_size = 0x7f070144;

    public static final int notification_big_circle_margin = 0x7f070145;

    public static final int notification_content_margin_start = 0x7f070146;

    public static final int notification_large_icon_height = 0x7f070149;

    public static final int notification_large_icon_width = 0x7f07014a;

    public static final int notification_main_column_padding_top = 0x7f07014b;

    public static final int notification_media_narrow_margin = 0x7f07014c;

    public static final int notification_right_icon_size = 0x7f07014d;

    public static final int notification_right_side_padding_top = 0x7f07014e;

    public static final int notification_small_icon_background_padding = 0x7f07014f;

    public static final int notification_small_icon_size_as_large = 0x7f070150;

    public static final int notification_subtext_size = 0x7f070151;

    public static final int notification_top_pad = 0x7f070152;

    public static final int notification_top_pad_large_text = 0x7f070153;
  }

  public static final class color {
    private color() {
    }

    public static final int notification_action_color_filter = 0x7f0600f4;

    public static final int notification_icon_bg_color = 0x7f0600f6;

    public static final int notification_material_background_media_default_color = 0x7f0600f7;

    public static final int primary_text_default_material_dark = 0x7f06011c;

    public static final int ripple_material_light = 0x7f060279;

    public static final int secondary_text_default_material_dark = 0x7f060284;

    public static final int secondary_text_default_material_light = 0x7f060285;
  }

  public static final class bool {
    private bool() {
    }

    public static final int abc_action_bar_embed_tabs = 0x7f050000;
  }

  public static final class attr {
    private attr() {
    }

    public static final int font = 0x7f040118;

    public static final int fontProviderAuthority = 0x7f04011a;

    public static final int fontProviderCerts = 0x7f04011b;

    public static final int fontProviderFetchStrategy = 0x7f04011c;

    public static final int fontProviderFetchTimeout = 0x7f04011d;

    public static final int fontProviderPackage = 0x7f04011e;

    public static final int fontProviderQuery = 0x7f04011f;

    public static final int fontStyle = 0x7f040121;

    public static final int fontWeight = 0x7f040123;
  }
}
