/*
 * Maps string resource names to the fixed int IDs used to look those strings up at run time, so
 * code can write R$string.app_name instead of a bare number and pass it to Context.getString or
 * Resources.getString. The class holds only static final int constants and a private constructor,
 * so it has no mutable state and no call order to respect. Every value shares the high half
 * 0x7f10, and the low 16 bits go up by one per field in listing order, from 0x0000 on the first
 * field to 0x01e1 on the last. The text behind each ID is not here; it lives in the app's packaged
 * resources and is fetched by ID on demand.
 */
package hk.braderix.m6.activity;

/**
 * Declared final and given only a private constructor, so it can be neither subclassed nor
 * instantiated; it serves purely as a namespace, read as R$string.name. The dollar sign is an
 * ordinary legal character in a Java identifier, so referring code must spell the class name
 * exactly this way.
 */
public final class R$string {
  /**
   * Resource IDs follow the Android package-type-entry layout, read here as 0x7f100000 = package
   * byte 0x7f, type byte 0x10, entry index 0x0000. Package byte 0x7f marks the app's own
   * resources, as opposed to the framework's under 0x01. Every field in the class carries type
   * byte 0x10, so all of them name entries of the same resource type.
   */
  public static final int abc_action_bar_home_description = 0x7f100000;

  /**
   * Each following field adds one to the entry index, so the entry index equals the field's
   * zero-based position in the listing. Here the second field gets 0x7f100000 + 1 = 0x7f100001,
   * and the pattern holds through the final field.
   */
  public static final int abc_action_bar_up_description = 0x7f100001;

  public static final int abc_action_menu_overflow_description = 0x7f100002;

  public static final int abc_action_mode_done = 0x7f100003;

  public static final int abc_activity_chooser_view_see_all = 0x7f100004;

  public static final int abc_activitychooserview_choose_application = 0x7f100005;

  public static final int abc_capital_off = 0x7f100006;

  public static final int abc_capital_on = 0x7f100007;

  public static final int abc_font_family_body_1_material = 0x7f100008;

  public static final int abc_font_family_body_2_material = 0x7f100009;

  public static final int abc_font_family_button_material = 0x7f10000a;

  public static final int abc_font_family_caption_material = 0x7f10000b;

  public static final int abc_font_family_display_1_material = 0x7f10000c;

  public static final int abc_font_family_display_2_material = 0x7f10000d;

  public static final int abc_font_family_display_3_material = 0x7f10000e;

  public static final int abc_font_family_display_4_material = 0x7f10000f;

  public static final int abc_font_family_headline_material = 0x7f100010;

  public static final int abc_font_family_menu_material = 0x7f100011;

  public static final int abc_font_family_subhead_material = 0x7f100012;

  public static final int abc_font_family_title_material = 0x7f100013;

  public static final int abc_menu_alt_shortcut_label = 0x7f100014;

  public static final int abc_menu_ctrl_shortcut_label = 0x7f100015;

  public static final int abc_menu_delete_shortcut_label = 0x7f100016;

  public static final int abc_menu_enter_shortcut_label = 0x7f100017;

  public static final int abc_menu_function_shortcut_label = 0x7f100018;

  public static final int abc_menu_meta_shortcut_label = 0x7f100019;

  public static final int abc_menu_shift_shortcut_label = 0x7f10001a;

  public static final int abc_menu_space_shortcut_label = 0x7f10001b;

  public static final int abc_menu_sym_shortcut_label = 0x7f10001c;

  public static final int abc_prepend_shortcut_label = 0x7f10001d;

  /**
   * As a Java int, 0x7f100000 is 127 × 16^6 + 0x100000 = 2130706432 + 1048576 = 2131755008. This
   * entry adds 0x1e = 30, giving 2131755038. The top byte 0x7f keeps the sign bit clear, so every
   * ID in the class is a positive int and none is zero, the value that resource lookups reserve
   * for no resource at all.
   */
  public static final int abc_search_hint = 0x7f10001e;

  public static final int abc_searchview_description_clear = 0x7f10001f;

  public static final int abc_searchview_description_query = 0x7f100020;

  public static final int abc_searchview_description_search = 0x7f100021;

  public static final int abc_searchview_description_submit = 0x7f100022;

  public static final int abc_searchview_description_voice = 0x7f100023;

  public static final int abc_shareactionprovider_share_with = 0x7f100024;

  public static final int abc_shareactionprovider_share_with_application = 0x7f100025;

  public static final int abc_toolbar_collapse_description = 0x7f100026;

  public static final int add = 0x7f100027;

  /**
   * An ID identifies a string entry, not its text. At lookup time Resources picks the variant of
   * the entry that best matches the device configuration, such as its locale, so the same constant
   * can yield different text on different devices without any code change.
   */
  public static final int adunit_banner = 0x7f100028;

  public static final int adunit_banner_dev = 0x7f100029;

  public static final int adunit_interstitual = 0x7f10002a;

  public static final int adunit_interstitual_dev = 0x7f10002b;

  public static final int adunit_native = 0x7f10002c;

  public static final int adunit_native_dev = 0x7f10002d;

  public static final int agree = 0x7f10002e;

  public static final int album_view = 0x7f10002f;

  public static final int alert_no_record = 0x7f100030;

  public static final int alert_no_record_msg = 0x7f100031;

  public static final int alert_null_status = 0x7f100032;

  public static final int alert_type_init = 0x7f100033;

  public static final int alert_type_init_content = 0x7f100034;

  /**
   * Because each field is static final with a constant initializer, it is a compile-time constant.
   * Java copies its value directly into every class that references it, so a changed value here
   * reaches those classes only after they are recompiled, and they otherwise keep the old number.
   */
  public static final int app_id = 0x7f100035;

  public static final int app_market = 0x7f100036;

  public static final int app_menu_surelogout_content = 0x7f100037;

  /**
   * Worked example of the position rule: app_name holds 0x7f100038, entry index 0x38 = 56. Exactly
   * 56 fields precede it, from abc_action_bar_home_description at index 0 through app_market at
   * index 55. As a plain int the ID equals 2131755008 + 56 = 2131755064.
   */
  public static final int app_name = 0x7f100038;

  public static final int appbar_scrolling_view_behavior = 0x7f100039;

  public static final int bet_amount = 0x7f10003a;

  public static final int bottom_sheet_behavior = 0x7f10003b;

  public static final int buffering = 0x7f10003c;

  public static final int calendar_calendar_month = 0x7f10003d;

  public static final int calendar_date = 0x7f10003e;

  public static final int calendar_jdb_date = 0x7f10003f;

  public static final int calendar_kei = 0x7f100040;

  public static final int calendar_record = 0x7f100041;

  public static final int cancle = 0x7f100042;

  public static final int car = 0x7f100043;

  public static final int character_counter_content_description = 0x7f100044;

  /**
   * The ID reveals nothing about whether the stored text contains format placeholders.
   * Context.getString(int, Object...) substitutes arguments only into placeholders actually
   * present in the text, so a caller must match the argument count to the stored string, not to
   * anything in this class.
   */
  public static final int character_counter_pattern = 0x7f100045;

  public static final int checking = 0x7f100046;

  public static final int china_hao = 0x7f100047;

  public static final int china_shared_url = 0x7f100048;

  /**
   * Fields sharing the common_google_play_services_ prefix sit in one run of adjacent IDs, from
   * index 0x49 here to 0x57 on common_google_play_services_wear_update_text. That is 15
   * consecutive entries, though nothing in this class requires callers to treat them as a range.
   */
  public static final int common_google_play_services_enable_button = 0x7f100049;

  public static final int common_google_play_services_enable_text = 0x7f10004a;

  public static final int common_google_play_services_enable_title = 0x7f10004b;

  public static final int common_google_play_services_install_button = 0x7f10004c;

  public static final int common_google_play_services_install_text = 0x7f10004d;

  public static final int common_google_play_services_install_title = 0x7f10004e;

  public static final int common_google_play_services_notification_channel_name = 0x7f10004f;

  public static final int common_google_play_services_notification_ticker = 0x7f100050;

  public static final int common_google_play_services_unknown_issue = 0x7f100051;

  public static final int common_google_play_services_unsupported_text = 0x7f100052;

  public static final int common_google_play_services_update_button = 0x7f100053;

  public static final int common_google_play_services_update_text = 0x7f100054;

  public static final int common_google_play_services_update_title = 0x7f100055;

  public static final int common_google_play_services_updating_text = 0x7f100056;

  public static final int common_google_play_services_wear_update_text = 0x7f100057;

  public static final int common_open_on_phone = 0x7f100058;

  public static final int common_signin_button_text = 0x7f100059;

  public static final int common_signin_button_text_long = 0x7f10005a;

  public static final int confirm = 0x7f10005b;

  public static final int confirm_delete_selected = 0x7f10005c;

  public static final int created_time = 0x7f10005d;

  /**
   * Passing an ID that the packaged resource table lacks does not return null. Resources.getString
   * throws Resources.NotFoundException for it, so any int that did not come from these fields,
   * including 0, fails at lookup time instead of yielding an empty result.
   */
  public static final int default_web_client_id = 0x7f10005e;

  public static final int di = 0x7f10005f;

  public static final int disagree = 0x7f100060;

  public static final int downloading = 0x7f100061;

  public static final int downloading_new_version = 0x7f100062;

  public static final int draw_date_long_pattern = 0x7f100063;

  public static final int draw_date_short_pattern = 0x7f100064;

  public static final int drawing_soon_content = 0x7f100065;

  public static final int drawing_soon_title = 0x7f100066;

  public static final int dummy_his_title = 0x7f100067;

  public static final int dummy_keyboard_title = 0x7f100068;

  public static final int dummy_long = 0x7f100069;

  public static final int dummy_long_date = 0x7f10006a;

  public static final int dummy_long_num = 0x7f10006b;

  public static final int dummy_long_prize = 0x7f10006c;

  public static final int dummy_long_text = 0x7f10006d;

  public static final int dummy_medium = 0x7f10006e;

  public static final int dummy_medium_date = 0x7f10006f;

  public static final int dummy_medium_num = 0x7f100070;

  public static final int dummy_medium_prize = 0x7f100071;

  public static final int dummy_short = 0x7f100072;

  public static final int dummy_short_date = 0x7f100073;

  public static final int dummy_short_num = 0x7f100074;

  public static final int dummy_short_prize = 0x7f100075;

  public static final int dummy_wx = 0x7f100076;

  public static final int dummy_xiao = 0x7f100077;

  public static final int duplicate_like = 0x7f100078;

  public static final int edit = 0x7f100079;

  public static final int edit_avatar = 0x7f10007a;

  public static final int edit_email = 0x7f10007b;

  public static final int edit_line = 0x7f10007c;

  public static final int edit_nickname = 0x7f10007d;

  public static final int edit_password = 0x7f10007e;

  public static final int edit_wechat = 0x7f10007f;

  public static final int edit_whatsapp = 0x7f100080;

  public static final int email = 0x7f100081;

  public static final int empty = 0x7f100082;

  public static final int err_empty_content = 0x7f100083;

  public static final int err_file_not_existed = 0x7f100084;

  public static final int exit = 0x7f100085;

  public static final int fab_transformation_scrim_behavior = 0x7f100086;

  public static final int fab_transformation_sheet_behavior = 0x7f100087;

  public static final int fcm_fallback_notification_channel_label = 0x7f100088;

  public static final int firebase_database_url = 0x7f100089;

  /**
   * Entries prefixed forum_login_ run from index 0x8a here to 0x97 on forum_login_title, 14
   * adjacent values. Names misspelled as they stand, such as forum_login_hint_nickanme, must be
   * referenced with exactly that spelling, since the field name is the only link between code and
   * the entry.
   */
  public static final int forum_login_cancel = 0x7f10008a;

  public static final int forum_login_confirm_password = 0x7f10008b;

  public static final int forum_login_email = 0x7f10008c;

  public static final int forum_login_hint_confirm_password = 0x7f10008d;

  public static final int forum_login_hint_email_only = 0x7f10008e;

  public static final int forum_login_hint_nickanme = 0x7f10008f;

  public static final int forum_login_hint_nickanme_only = 0x7f100090;

  public static final int forum_login_hint_password = 0x7f100091;

  public static final int forum_login_login = 0x7f100092;

  public static final int forum_login_nickname = 0x7f100093;

  public static final int forum_login_password = 0x7f100094;

  public static final int forum_login_register = 0x7f100095;

  public static final int forum_login_reset = 0x7f100096;

  public static final int forum_login_title = 0x7f100097;

  /**
   * The forum_my_info_ group follows directly, from index 0x98 here to 0xac on
   * forum_my_info_whatsapp_hint, 21 values. Paired names such as forum_my_info_email and
   * forum_my_info_email_hint are separate entries with distinct IDs, 0x9b and 0x9c, and must be
   * looked up individually.
   */
  public static final int forum_my_info_confirm_new_password = 0x7f100098;

  public static final int forum_my_info_confirm_password_hint = 0x7f100099;

  public static final int forum_my_info_create_time = 0x7f10009a;

  public static final int forum_my_info_email = 0x7f10009b;

  public static final int forum_my_info_email_hint = 0x7f10009c;

  public static final int forum_my_info_like = 0x7f10009d;

  public static final int forum_my_info_line = 0x7f10009e;

  public static final int forum_my_info_line_hint = 0x7f10009f;

  public static final int forum_my_info_na = 0x7f1000a0;

  public static final int forum_my_info_new_password = 0x7f1000a1;

  public static final int forum_my_info_nickname = 0x7f1000a2;

  public static final int forum_my_info_nickname_hint = 0x7f1000a3;

  public static final int forum_my_info_password = 0x7f1000a4;

  public static final int forum_my_info_password_hint = 0x7f1000a5;

  public static final int forum_my_info_post = 0x7f1000a6;

  public static final int forum_my_info_title = 0x7f1000a7;

  public static final int forum_my_info_topic = 0x7f1000a8;

  public static final int forum_my_info_wechat = 0x7f1000a9;

  public static final int forum_my_info_wechat_hint = 0x7f1000aa;

  public static final int forum_my_info_whatsapp = 0x7f1000ab;

  public static final int forum_my_info_whatsapp_hint = 0x7f1000ac;

  public static final int forum_region_item_avatar = 0x7f1000ad;

  public static final int forum_region_item_search = 0x7f1000ae;

  public static final int forum_user_info_title = 0x7f1000af;

  public static final int four_star = 0x7f1000b0;

  /**
   * Field names keep the resource names' mixed case exactly, and Java identifiers are
   * case-sensitive. gcm_defaultSenderId must therefore be written with its capital S and I; a
   * differently cased spelling names a field that does not exist and fails to compile rather than
   * falling back to this entry.
   */
  public static final int gcm_defaultSenderId = 0x7f1000b1;

  public static final int general_error = 0x7f1000b2;

  public static final int general_success = 0x7f1000b3;

  public static final int google_api_key = 0x7f1000b4;

  public static final int google_app_id = 0x7f1000b5;

  public static final int google_crash_reporting_api_key = 0x7f1000b6;

  public static final int google_servver_no_find = 0x7f1000b7;

  public static final int google_servver_no_find_download = 0x7f1000b8;

  public static final int google_servver_no_find_market = 0x7f1000b9;

  public static final int google_servver_no_find_no_liulanqi = 0x7f1000ba;

  public static final int google_servver_no_find_title = 0x7f1000bb;

  public static final int google_servver_no_find_web_url = 0x7f1000bc;

  public static final int google_storage_bucket = 0x7f1000bd;

  public static final int hello_blank_fragment = 0x7f1000be;

  public static final int hide_bottom_view_on_scroll_behavior = 0x7f1000bf;

  public static final int his_title = 0x7f1000c0;

  public static final int history_t3w_label = 0x7f1000c1;

  public static final int image_view = 0x7f1000c2;

  public static final int initializing = 0x7f1000c3;

  public static final int install_confirm = 0x7f1000c4;

  public static final int install_content = 0x7f1000c5;

  public static final int install_notice = 0x7f1000c6;

  public static final int kei = 0x7f1000c7;

  /**
   * keyboard_2_in_2 and keyboard_2in2 differ only by underscores, yet they are separate entries at
   * 0xc8 and 0xca, with keyboard_2_in_2_item at 0xc9 between them. Picking the wrong one still
   * compiles and resolves, but to a different string.
   */
  public static final int keyboard_2_in_2 = 0x7f1000c8;

  public static final int keyboard_2_in_2_item = 0x7f1000c9;

  public static final int keyboard_2in2 = 0x7f1000ca;

  public static final int keyboard_3_in_2 = 0x7f1000cb;

  public static final int keyboard_3_in_3 = 0x7f1000cc;

  public static final int keyboard_3in3 = 0x7f1000cd;

  public static final int keyboard_date_kei = 0x7f1000ce;

  public static final int keyboard_di = 0x7f1000cf;

  /**
   * The keyboard_error_msg_ entries form one run from index 0xd0 here to 0xe0 on
   * keyboard_error_msg_tiandi_no_option_selected, 17 adjacent values. Since every constant is a
   * compile-time int, any of them may serve as a case label in a switch over resource IDs, with
   * each label distinct because no two fields share a value.
   */
  public static final int keyboard_error_msg_3in2 = 0x7f1000d0;

  public static final int keyboard_error_msg_3in3 = 0x7f1000d1;

  public static final int keyboard_error_msg_3in3_no_option_selected = 0x7f1000d2;

  public static final int keyboard_error_msg_empty_input = 0x7f1000d3;

  public static final int keyboard_error_msg_hkhao_no_option_selected = 0x7f1000d4;

  public static final int keyboard_error_msg_hkhao_star_1 = 0x7f1000d5;

  public static final int keyboard_error_msg_hkhao_star_2 = 0x7f1000d6;

  public static final int keyboard_error_msg_hkhao_star_3 = 0x7f1000d7;

  public static final int keyboard_error_msg_hkhao_star_4 = 0x7f1000d8;

  public static final int keyboard_error_msg_number_existed = 0x7f1000d9;

  public static final int keyboard_error_msg_pt = 0x7f1000da;

  public static final int keyboard_error_msg_pt_ma_no_option_selected = 0x7f1000db;

  public static final int keyboard_error_msg_pt_xiao_no_option_selected = 0x7f1000dc;

  public static final int keyboard_error_msg_select_num_first = 0x7f1000dd;

  public static final int keyboard_error_msg_taindi_2 = 0x7f1000de;

  public static final int keyboard_error_msg_taindi_3 = 0x7f1000df;

  public static final int keyboard_error_msg_tiandi_no_option_selected = 0x7f1000e0;

  public static final int keyboard_hk = 0x7f1000e1;

  public static final int keyboard_hk_star_1 = 0x7f1000e2;

  public static final int keyboard_hk_star_2 = 0x7f1000e3;

  public static final int keyboard_hk_star_3 = 0x7f1000e4;

  public static final int keyboard_hk_star_4 = 0x7f1000e5;

  public static final int keyboard_include_special = 0x7f1000e6;

  public static final int keyboard_no_data = 0x7f1000e7;

  public static final int keyboard_p_ma = 0x7f1000e8;

  public static final int keyboard_p_xiao = 0x7f1000e9;

  public static final int keyboard_pt_ma = 0x7f1000ea;

  public static final int keyboard_resort = 0x7f1000eb;

  public static final int keyboard_setting = 0x7f1000ec;

  public static final int keyboard_sure_clear_input = 0x7f1000ed;

  public static final int keyboard_t3w = 0x7f1000ee;

  public static final int keyboard_t3w_item = 0x7f1000ef;

  public static final int keyboard_t3w_star_1 = 0x7f1000f0;

  public static final int keyboard_t_ma = 0x7f1000f1;

  public static final int keyboard_t_xiao = 0x7f1000f2;

  public static final int keyboard_taindi_2 = 0x7f1000f3;

  public static final int keyboard_taindi_3 = 0x7f1000f4;

  public static final int keyboard_tbh = 0x7f1000f5;

  public static final int keyboard_tian = 0x7f1000f6;

  public static final int keyboard_tiandi = 0x7f1000f7;

  public static final int keyboard_tw = 0x7f1000f8;

  public static final int keyboard_tw_star_1 = 0x7f1000f9;

  public static final int keyboard_twhao_item = 0x7f1000fa;

  public static final int keyboard_xiao = 0x7f1000fb;

  public static final int kong_hao = 0x7f1000fc;

  public static final int last_update = 0x7f1000fd;

  public static final int latest_version = 0x7f1000fe;

  /**
   * Mixed-case names sort among the lower-case ones by character code: lblContent, lblPreview and
   * lblSubject (0xff, 0x100, 0x101) come before lbl_bingo_msg at 0x102 because upper-case letters
   * precede the underscore. Here lblContent holds 0x7f1000ff, index 255, the last index that fits
   * in one hexadecimal byte; the next field carries into 0x100.
   */
  public static final int lblContent = 0x7f1000ff;

  public static final int lblPreview = 0x7f100100;

  public static final int lblSubject = 0x7f100101;

  public static final int lbl_bingo_msg = 0x7f100102;

  public static final int lbl_first_prize = 0x7f100103;

  public static final int lbl_next_draw_bet_amount = 0x7f100104;

  public static final int lbl_next_draw_date = 0x7f100105;

  public static final int lbl_next_draw_first_prize = 0x7f100106;

  public static final int lbl_next_draw_jackpot = 0x7f100107;

  public static final int lbl_next_draw_kei = 0x7f100108;

  public static final int lbl_next_draw_time = 0x7f100109;

  public static final int lbl_per_prize = 0x7f10010a;

  public static final int lbl_prize = 0x7f10010b;

  public static final int lbl_second_prize = 0x7f10010c;

  public static final int lbl_third_prize = 0x7f10010d;

  public static final int lbl_total_score = 0x7f10010e;

  public static final int lbl_tw_t3w = 0x7f10010f;

  public static final int lbl_zhu = 0x7f100110;

  public static final int limit_exceeded = 0x7f100111;

  public static final int liu = 0x7f100112;

  public static final int liu_zhu = 0x7f100113;

  public static final int login_empty_error = 0x7f100114;

  public static final int logout = 0x7f100115;

  public static final int menu_channel = 0x7f100116;

  public static final int more_item_setting = 0x7f100117;

  public static final int more_item_share = 0x7f100118;

  public static final int more_item_star = 0x7f100119;

  public static final int more_item_update = 0x7f10011a;

  public static final int more_load = 0x7f10011b;

  public static final int more_load_complete = 0x7f10011c;

  public static final int msg_compress_failed = 0x7f10011d;

  public static final int msg_crop_canceled = 0x7f10011e;

  public static final int msg_crop_failed = 0x7f10011f;

  public static final int msg_operation_canceled = 0x7f100120;

  public static final int msg_save_failed = 0x7f100121;

  public static final int msg_save_success = 0x7f100122;

  public static final int msg_type_notice = 0x7f100123;

  public static final int mtrl_chip_close_icon_content_description = 0x7f100124;

  public static final int new_topic_back_confirm_content = 0x7f100125;

  public static final int newspaper_download_msg = 0x7f100126;

  public static final int next_draw_date = 0x7f100127;

  public static final int no_avatar = 0x7f100128;

  public static final int no_data = 0x7f100129;

  public static final int no_latest_version_msg = 0x7f10012a;

  /**
   * Each ID is a single int with no link to its neighbours; notify_bingo_msg (0x12b) and
   * notify_no_bingo_msg (0x12d) are unrelated entries that happen to lie two apart, with
   * notify_draw_tick at 0x12c between them.
   */
  public static final int notify_bingo_msg = 0x7f10012b;

  public static final int notify_draw_tick = 0x7f10012c;

  public static final int notify_no_bingo_msg = 0x7f10012d;

  public static final int number_of_ji = 0x7f10012e;

  public static final int number_of_pong = 0x7f10012f;

  public static final int number_of_zhu = 0x7f100130;

  public static final int odd_item_col_2_1 = 0x7f100131;

  public static final int odd_item_col_2_2 = 0x7f100132;

  public static final int odd_item_col_3_1 = 0x7f100133;

  public static final int odd_item_col_3_2 = 0x7f100134;

  public static final int odd_item_col_3_3 = 0x7f100135;

  public static final int odd_item_hk_hao_odd = 0x7f100136;

  public static final int odd_item_t3w_odd = 0x7f100137;

  public static final int odd_item_tb_hao_odd = 0x7f100138;

  public static final int odd_item_tiandi_odd = 0x7f100139;

  public static final int odd_item_tw_hao_odd = 0x7f10013a;

  public static final int odd_query_hint = 0x7f10013b;

  public static final int odd_remark = 0x7f10013c;

  public static final int one_star = 0x7f10013d;

  public static final int password_toggle_content_description = 0x7f10013e;

  public static final int path_password_eye = 0x7f10013f;

  public static final int path_password_eye_mask_strike_through = 0x7f100140;

  public static final int path_password_eye_mask_visible = 0x7f100141;

  public static final int path_password_strike_through = 0x7f100142;

  public static final int permission_deny_content_login = 0x7f100143;

  public static final int permission_deny_content_take_album = 0x7f100144;

  public static final int permission_deny_content_take_photo = 0x7f100145;

  public static final int permission_deny_title = 0x7f100146;

  public static final int piece = 0x7f100147;

  public static final int pin_ma = 0x7f100148;

  public static final int pin_te_ma = 0x7f100149;

  public static final int pin_xiao = 0x7f10014a;

  public static final int please_wait = 0x7f10014b;

  public static final int predraw_date_kei = 0x7f10014c;

  public static final int project_id = 0x7f10014d;

  public static final int register_password_not_same_error = 0x7f10014e;

  public static final int reply = 0x7f10014f;

  public static final int reply_success = 0x7f100150;

  public static final int reply_tag = 0x7f100151;

  public static final int report = 0x7f100152;

  public static final int report_content = 0x7f100153;

  public static final int retry = 0x7f100154;

  /**
   * s1 through s7 hold 0x7f100155 through 0x7f10015b, one apart in order, so s1 + 6 == s7 for the
   * values shown. That equality depends only on these seven numbers staying adjacent and is not
   * enforced anywhere in this class.
   */
  public static final int s1 = 0x7f100155;

  public static final int s2 = 0x7f100156;

  public static final int s3 = 0x7f100157;

  public static final int s4 = 0x7f100158;

  public static final int s5 = 0x7f100159;

  public static final int s6 = 0x7f10015a;

  public static final int s7 = 0x7f10015b;

  public static final int san_xiao = 0x7f10015c;

  public static final int save = 0x7f10015d;

  public static final int screen = 0x7f10015e;

  public static final int search = 0x7f10015f;

  public static final int search_menu_title = 0x7f100160;

  public static final int selected = 0x7f100161;

  public static final int send = 0x7f100162;

  /**
   * The setting_ entries run from index 0x163 here to 0x180 on setting_value_stop, 30 adjacent
   * values. Within them, setting_value_on and setting_value_off are separate entries at 0x17e and
   * 0x17d, so a boolean has to be mapped to one ID or the other explicitly.
   */
  public static final int setting_alert_before_draw = 0x7f100163;

  public static final int setting_alert_danpai = 0x7f100164;

  public static final int setting_alert_instant = 0x7f100165;

  public static final int setting_alert_reply = 0x7f100166;

  public static final int setting_alert_ringtone = 0x7f100167;

  public static final int setting_alert_speak = 0x7f100168;

  public static final int setting_alert_speak_language = 0x7f100169;

  public static final int setting_alert_speak_volumne = 0x7f10016a;

  public static final int setting_alert_vibration = 0x7f10016b;

  public static final int setting_forum_font_size = 0x7f10016c;

  public static final int setting_forum_setting = 0x7f10016d;

  public static final int setting_forum_style = 0x7f10016e;

  public static final int setting_homepage_setting = 0x7f10016f;

  public static final int setting_homepage_show_twhao = 0x7f100170;

  public static final int setting_homepage_show_xiao = 0x7f100171;

  public static final int setting_info = 0x7f100172;

  public static final int setting_info_aboutus = 0x7f100173;

  public static final int setting_info_aboutus_description = 0x7f100174;

  public static final int setting_info_app_name = 0x7f100175;

  public static final int setting_info_email = 0x7f100176;

  public static final int setting_info_email_enquiry_title = 0x7f100177;

  public static final int setting_info_line = 0x7f100178;

  public static final int setting_info_privacy = 0x7f100179;

  public static final int setting_info_privacy_url = 0x7f10017a;

  public static final int setting_info_version = 0x7f10017b;

  public static final int setting_notifiction_setting = 0x7f10017c;

  public static final int setting_value_off = 0x7f10017d;

  public static final int setting_value_on = 0x7f10017e;

  public static final int setting_value_play = 0x7f10017f;

  public static final int setting_value_stop = 0x7f100180;

  public static final int share_apps = 0x7f100181;

  public static final int share_bingo_subject = 0x7f100182;

  public static final int share_record = 0x7f100183;

  public static final int share_result = 0x7f100184;

  public static final int share_subject = 0x7f100185;

  public static final int share_title = 0x7f100186;

  public static final int shared_url = 0x7f100187;

  public static final int sorted_order = 0x7f100188;

  public static final int speak_from_firebase = 0x7f100189;

  public static final int speak_from_websocket = 0x7f10018a;

  public static final int status_bar_notification_info_overflow = 0x7f10018b;

  public static final int submitting = 0x7f10018c;

  public static final int system_title = 0x7f10018d;

  public static final int t3w = 0x7f10018e;

  public static final int tai_hao = 0x7f10018f;

  public static final int te3wei = 0x7f100190;

  public static final int te_ma = 0x7f100191;

  public static final int te_xiao = 0x7f100192;

  public static final int terms_and_conditions = 0x7f100193;

  public static final int three_in_one = 0x7f100194;

  public static final int three_in_three = 0x7f100195;

  public static final int three_in_two = 0x7f100196;

  public static final int three_star = 0x7f100197;

  public static final int thx_for_like = 0x7f100198;

  public static final int tian = 0x7f100199;

  /**
   * Digits may follow the first character of an identifier, so tian, tian2 and tian3 are three
   * distinct fields holding 0x199, 0x19a and 0x19b, with tiandi at 0x19c after them because digits
   * sort before letters.
   */
  public static final int tian2 = 0x7f10019a;

  public static final int tian3 = 0x7f10019b;

  public static final int tiandi = 0x7f10019c;

  public static final int tip_compress = 0x7f10019d;

  public static final int tip_compress_failed = 0x7f10019e;

  public static final int tip_no_camera = 0x7f10019f;

  public static final int tip_permission_camera = 0x7f1001a0;

  public static final int tip_permission_camera_storage = 0x7f1001a1;

  public static final int tip_permission_storage = 0x7f1001a2;

  public static final int tip_tips = 0x7f1001a3;

  public static final int tip_type_not_image = 0x7f1001a4;

  public static final int tips = 0x7f1001a5;

  public static final int tips_close = 0x7f1001a6;

  public static final int tips_live = 0x7f1001a7;

  public static final int title_edit = 0x7f1001a8;

  public static final int title_forum = 0x7f1001a9;

  public static final int title_home = 0x7f1001aa;

  public static final int title_live = 0x7f1001ab;

  public static final int title_more = 0x7f1001ac;

  public static final int title_refresh = 0x7f1001ad;

  public static final int title_share = 0x7f1001ae;

  public static final int title_speak = 0x7f1001af;

  public static final int title_tools = 0x7f1001b0;

  public static final int title_topic_detail = 0x7f1001b1;

  public static final int title_user_search = 0x7f1001b2;

  public static final int title_video = 0x7f1001b3;

  public static final int tools_item_dan_pai = 0x7f1001b4;

  public static final int tools_item_fixture = 0x7f1001b5;

  public static final int tools_item_history = 0x7f1001b6;

  public static final int tools_item_keyboard = 0x7f1001b7;

  public static final int tools_item_kjd = 0x7f1001b8;

  public static final int tools_item_newspaper = 0x7f1001b9;

  public static final int tools_item_odd = 0x7f1001ba;

  public static final int topic_content_hint = 0x7f1001bb;

  public static final int topic_title_hint = 0x7f1001bc;

  public static final int total_score = 0x7f1001bd;

  public static final int transparent_100 = 0x7f1001be;

  public static final int transparent_50 = 0x7f1001bf;

  public static final int tw_hao = 0x7f1001c0;

  public static final int tw_unsorted_order = 0x7f1001c1;

  public static final int two_in_two = 0x7f1001c2;

  public static final int two_star = 0x7f1001c3;

  public static final int unsorted_order = 0x7f1001c4;

  public static final int upgrade_notice = 0x7f1001c5;

  public static final int uploading = 0x7f1001c6;

  public static final int user_query_hint = 0x7f1001c7;

  public static final int user_status_block = 0x7f1001c8;

  public static final int user_status_normal = 0x7f1001c9;

  public static final int user_topic_show_recent_record_only = 0x7f1001ca;

  public static final int version_update_content = 0x7f1001cb;

  public static final int video_complete = 0x7f1001cc;

  public static final int video_error_content = 0x7f1001cd;

  public static final int video_error_title = 0x7f1001ce;

  public static final int website_url = 0x7f1001cf;

  /**
   * weekdate_1 through weekdate_7 hold 0x7f1001d0 through 0x7f1001d6. For a day number d from 1 to
   * 7, weekdate_1 + (d - 1) gives the matching field's value here; with d = 3 that is 0x7f1001d2,
   * the value of weekdate_3. A d outside 1 to 7 lands on some other field's ID or on none at all.
   */
  public static final int weekdate_1 = 0x7f1001d0;

  public static final int weekdate_2 = 0x7f1001d1;

  public static final int weekdate_3 = 0x7f1001d2;

  public static final int weekdate_4 = 0x7f1001d3;

  public static final int weekdate_5 = 0x7f1001d4;

  public static final int weekdate_6 = 0x7f1001d5;

  public static final int weekdate_7 = 0x7f1001d6;

  /**
   * The short forms follow immediately, 0x7f1001d7 through 0x7f1001dd, so weekdate_short_1 -
   * weekdate_1 equals 7 for the values shown. Code that relies on that gap depends on both
   * seven-value runs staying adjacent and in this order.
   */
  public static final int weekdate_short_1 = 0x7f1001d7;

  public static final int weekdate_short_2 = 0x7f1001d8;

  public static final int weekdate_short_3 = 0x7f1001d9;

  public static final int weekdate_short_4 = 0x7f1001da;

  public static final int weekdate_short_5 = 0x7f1001db;

  public static final int weekdate_short_6 = 0x7f1001dc;

  public static final int weekdate_short_7 = 0x7f1001dd;

  public static final int widget_text = 0x7f1001de;

  public static final int wu_xin = 0x7f1001df;

  public static final int wx = 0x7f1001e0;

  /**
   * Last field in the listing: entry index 0x1e1 = 481, so counting from index 0 the class defines
   * 482 string IDs. As a plain int this one equals 2131755008 + 481 = 2131755489.
   */
  public static final int xiao = 0x7f1001e1;

  /**
   * The only constructor, and private, so no code outside the class can create an instance. None
   * would be useful anyway, since every member is static and is read through the class name.
   */
  private R$string() {
  }
}
