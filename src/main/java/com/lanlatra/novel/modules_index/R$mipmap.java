/*
 * Maps each mipmap image resource name to the integer id that Android resource lookups expect, so
 * code can refer to an image by a compile-time name rather than a raw number. The class holds only
 * static final int fields and has no methods or shared mutable state. Names are sorted
 * lexicographically, and the ids rise by exactly one in that same order, from the first field to
 * the last, so no two names share an id.
 */
package com.lanlatra.novel.modules_index;

/** @noinspection all*/
public final class R$mipmap {
  /**
   * Being static final int with a literal value, each field is a compile-time constant that Java
   * copies into any class using it, so a changed value here is only seen by callers recompiled
   * against it.
   */
  public static final int bg_add_find_book_top = 2131623936;

  /**
   * Ids are consecutive with no gaps: this one is one more than the field above, and the same
   * holds for every field down to the end.
   */
  public static final int bg_index_bookshelf_empty = 2131623937;

  /**
   * The three banner ids differ only by their numeric suffix; code picking one by position would
   * need ids 2131623938, 2131623939 and 2131623940 in that order, which the consecutive numbering
   * gives.
   */
  public static final int bg_index_bookstore_child_banner_1 = 2131623938;

  public static final int bg_index_bookstore_child_banner_2 = 2131623939;

  public static final int bg_index_bookstore_child_banner_3 = 2131623940;

  /**
   * A name and its _screen variant are separate resources with separate ids, so swapping between
   * them means choosing a different constant, not changing a value.
   */
  public static final int bg_popularize_bg = 2131623941;

  public static final int bg_popularize_bg_screen = 2131623942;

  public static final int bg_popularize_invite = 2131623943;

  public static final int bg_popularize_top = 2131623944;

  /**
   * Sorting is by character, not by number: top1, top10 and top11 come before top2, so their ids
   * run 2131623945, 2131623946, 2131623947, then 2131623948 for top2.
   */
  public static final int bg_popularize_top1 = 2131623945;

  /**
   * Adding a new name in sorted position would shift the ids of every later name by one; callers
   * compiled against the old constants would then point at a neighbouring image.
   */
  public static final int bg_popularize_top10 = 2131623946;

  public static final int bg_popularize_top11 = 2131623947;

  public static final int bg_popularize_top2 = 2131623948;

  public static final int bg_popularize_top_content_bg = 2131623949;

  public static final int bg_popularize_top_content_bg2 = 2131623950;

  public static final int bg_popularize_top_content_bg_screen = 2131623951;

  public static final int bg_popularize_top_content_title_1 = 2131623952;

  public static final int bg_popularize_top_content_title_2 = 2131623953;

  public static final int bg_popularize_top_decorate1 = 2131623954;

  public static final int bg_popularize_top_decorate2 = 2131623955;

  public static final int bg_popularize_top_decorate2_2 = 2131623956;

  public static final int bg_popularize_top_decorate3 = 2131623957;

  public static final int bg_popularize_top_decorate3_2 = 2131623958;

  /**
   * The _hor suffix marks a distinct resource from the plain name, with its own id one higher
   * because it sorts directly after it.
   */
  public static final int bg_read_first_cover_frame = 2131623959;

  public static final int bg_read_first_cover_frame_hor = 2131623960;

  public static final int bg_reading_preferences_gender = 2131623961;

  public static final int bg_receive_gold_dialog = 2131623962;

  /**
   * The fl_ group starts here, right after the last bg_ name, and continues the same sequence
   * without a gap.
   */
  public static final int fl_about = 2131623963;

  public static final int fl_feedback_findbook = 2131623964;

  public static final int fl_help_feedback = 2131623965;

  public static final int fl_reading_pref = 2131623966;

  public static final int fl_skin_change = 2131623967;

  /**
   * The ic_ group is the largest block; from here its ids continue upward until the id_ names
   * begin.
   */
  public static final int ic_arrow_back_common = 2131623968;

  public static final int ic_back_comic_classify = 2131623969;

  public static final int ic_backpress_default_arrow = 2131623970;

  public static final int ic_backpress_default_arrow2 = 2131623971;

  public static final int ic_backpress_night_arrow = 2131623972;

  public static final int ic_book_comment_write = 2131623973;

  public static final int ic_book_detail_menu_share = 2131623974;

  public static final int ic_book_store_filter = 2131623975;

  public static final int ic_bookshelf_menu_bookshelf_mod_grid = 2131623976;

  public static final int ic_bookshelf_menu_bookshelf_mod_list = 2131623977;

  public static final int ic_bookshelf_menu_download = 2131623978;

  public static final int ic_bookshelf_menu_his = 2131623979;

  public static final int ic_bookshelf_menu_his2 = 2131623980;

  public static final int ic_bookshelf_menu_manage = 2131623981;

  public static final int ic_bookshelf_menu_over = 2131623982;

  public static final int ic_classify_tag_menu = 2131623983;

  public static final int ic_empty_tip = 2131623984;

  public static final int ic_empty_tip_error = 2131623985;

  public static final int ic_et_clear = 2131623986;

  /**
   * Names here, including their spelling, must match the resource names exactly, since each
   * constant stands for the resource with that name.
   */
  public static final int ic_gender_famale = 2131623987;

  public static final int ic_gender_famale_normal = 2131623988;

  public static final int ic_gender_male = 2131623989;

  public static final int ic_gender_male_normal = 2131623990;

  public static final int ic_gender_switch = 2131623991;

  public static final int ic_gender_switch2 = 2131623992;

  public static final int ic_index_bookshelf_list_chapter = 2131623993;

  public static final int ic_index_bookstore_more = 2131623994;

  public static final int ic_index_bookstore_recomment_star = 2131623995;

  public static final int ic_index_bookstore_search = 2131623996;

  /**
   * Checked and normal states are two resources with ids one apart, so a view showing a selected
   * state has to switch between both constants.
   */
  public static final int ic_index_bottom_nav_welfare_checked = 2131623997;

  public static final int ic_index_bottom_nav_welfare_normal = 2131623998;

  public static final int ic_index_list_adv_close = 2131623999;

  public static final int ic_index_me_download = 2131624000;

  public static final int ic_index_me_feedback_findbbook = 2131624001;

  public static final int ic_index_me_head_img_edit = 2131624002;

  public static final int ic_index_me_help_feedback = 2131624003;

  public static final int ic_index_me_intro_friend = 2131624004;

  public static final int ic_index_me_my_setting = 2131624005;

  public static final int ic_index_me_night_mod = 2131624006;

  public static final int ic_index_me_notify_msg = 2131624007;

  public static final int ic_index_me_read_gender = 2131624008;

  public static final int ic_index_me_read_his = 2131624009;

  public static final int ic_index_me_skin_change = 2131624010;

  public static final int ic_index_multi_menu = 2131624011;

  public static final int ic_index_search = 2131624012;

  /**
   * ic_launcher is an ordinary entry in the sequence; nothing in this class treats it differently
   * from the other names.
   */
  public static final int ic_launcher = 2131624013;

  public static final int ic_loadend_line = 2131624014;

  public static final int ic_more_down = 2131624015;

  public static final int ic_popularize_left = 2131624016;

  public static final int ic_random_btn = 2131624017;

  public static final int ic_read_bgcolor_checked = 2131624018;

  public static final int ic_read_bookmark_trash = 2131624019;

  /**
   * Selected and unselected variants sort together because they share a prefix, which keeps paired
   * states next to each other.
   */
  public static final int ic_read_bottom_menu_auto_brightness_selected = 2131624020;

  public static final int ic_read_bottom_menu_auto_brightness_unselected = 2131624021;

  public static final int ic_read_bottom_menu_brightness = 2131624022;

  public static final int ic_read_bottom_menu_brightness_light = 2131624023;

  public static final int ic_read_chapter_unlock_img = 2131624024;

  public static final int ic_read_top_menu_listener = 2131624025;

  public static final int ic_read_top_menu_refresh = 2131624026;

  public static final int ic_read_top_multi_menu = 2131624027;

  public static final int ic_reader_catelog_chapter_selected = 2131624028;

  public static final int ic_reader_listen_close = 2131624029;

  /**
   * Colour-named variants such as gray, hy, night, pink and yello are each a separate id; a theme
   * switch must choose among these constants by name.
   */
  public static final int ic_reader_making_money_gray = 2131624030;

  public static final int ic_reader_making_money_hy = 2131624031;

  public static final int ic_reader_making_money_night = 2131624032;

  public static final int ic_reader_making_money_night2 = 2131624033;

  public static final int ic_reader_making_money_pink = 2131624034;

  public static final int ic_reader_making_money_pink_new = 2131624035;

  public static final int ic_reader_making_money_yello = 2131624036;

  public static final int ic_reader_making_money_yello2 = 2131624037;

  public static final int ic_reader_popup_menu_detail = 2131624038;

  public static final int ic_reader_popup_menu_listen = 2131624039;

  public static final int ic_reader_popup_menu_share = 2131624040;

  /**
   * Boy, girl, checked and unchecked images sit side by side; "checked_boys" sorts after "checked"
   * because a longer name sharing a prefix sorts after the shorter one.
   */
  public static final int ic_reading_preferer_boys = 2131624041;

  public static final int ic_reading_preferer_checked = 2131624042;

  public static final int ic_reading_preferer_checked_boys = 2131624043;

  public static final int ic_reading_preferer_girl = 2131624044;

  public static final int ic_reading_preferer_unchecked = 2131624045;

  public static final int ic_right_arrow_gray = 2131624046;

  public static final int ic_right_arrow_gray2 = 2131624047;

  public static final int ic_signin_cup = 2131624048;

  public static final int ic_signin_give = 2131624049;

  public static final int ic_signin_gold = 2131624050;

  /**
   * Background and foreground star images, plus their 1 variants, form two pairs with ids
   * 2131624051 to 2131624054.
   */
  public static final int ic_star_background = 2131624051;

  public static final int ic_star_background1 = 2131624052;

  public static final int ic_star_foreground = 2131624053;

  public static final int ic_star_foreground1 = 2131624054;

  public static final int ic_toast_succ = 2131624055;

  public static final int ic_user_login_phone = 2131624056;

  public static final int ic_user_login_pwd = 2131624057;

  public static final int ic_welfare_task_reward_gold = 2131624058;

  /**
   * The id_ names follow the ic_ names because "d" sorts after "c".
   */
  public static final int id_themes_menu_tag_add = 2131624059;

  public static final int id_themes_menu_tag_close = 2131624060;

  /**
   * The item_ names close the sequence, since "t" sorts after "d".
   */
  public static final int item_index_bookstore_recommend_list_inner1 = 2131624061;

  /**
   * This is the highest id, 2131624062, which is 126 more than the first field, matching the 127
   * names declared.
   */
  public static final int item_index_bookstore_recommend_list_inner11 = 2131624062;
}
