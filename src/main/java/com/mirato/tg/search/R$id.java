/*
 * Lists int resource-id constants for view ids, one static final field each, with no methods. As
 * constant variables, their values are copied into referencing code at compile time. A changed
 * value therefore applies only after those users are recompiled.
 */
package com.mirato.tg.search;

public final class R$id {
  public static final int areaFlag = 2131361895;
  
  public static final int back_iv = 2131361908;
  
  public static final int clear = 2131361969;
  
  public static final int delete_iv = 2131362029;
  
  /**
   * descTv and desc_tv are two separate ids with different values, not aliases, so a lookup by one
   * never finds a view tagged with the other.
   */
  public static final int descTv = 2131362035;
  
  public static final int desc_tv = 2131362036;
  
  public static final int dividerView = 2131362071;
  
  public static final int history_rv = 2131362197;
  
  /**
   * Same value as icon_iv in the publish package's R$id.
   */
  public static final int icon_iv = 2131362209;
  
  public static final int image_iv = 2131362217;
  
  public static final int item_big = 2131362234;
  
  public static final int item_child_position = 2131362235;
  
  public static final int item_five = 2131362238;
  
  public static final int item_four = 2131362239;
  
  /**
   * item_big and item_one through item_six are seven separate ids, each with its own value.
   */
  public static final int item_one = 2131362242;
  
  public static final int item_position = 2131362243;
  
  public static final int item_six = 2131362246;
  
  public static final int item_three = 2131362248;
  
  public static final int item_two = 2131362249;
  
  public static final int iv_close = 2131362257;
  
  public static final int moreTv = 2131362424;
  
  /**
   * nameTv and name_tv are likewise distinct ids, so code must use the spelling that matches the
   * view it wants.
   */
  public static final int nameTv = 2131362458;
  
  public static final int name_tv = 2131362461;
  
  public static final int photoIv = 2131362523;
  
  public static final int recent_layout = 2131362564;
  
  public static final int recent_tv = 2131362565;
  
  public static final int refresh_layout = 2131362570;
  
  public static final int rlv_list = 2131362602;
  
  public static final int search_content = 2131362630;
  
  public static final int search_page_item = 2131362634;
  
  public static final int search_recent_bg = 2131362636;
  
  public static final int search_recent_title = 2131362637;
  
  public static final int search_tab_rv = 2131362639;
  
  public static final int tablayout = 2131362719;
  
  public static final int tagLayout = 2131362721;
  
  public static final int tag_search_item_click = 2131362731;
  
  public static final int tb_search = 2131362741;
  
  public static final int text = 2131362749;
  
  public static final int tgCodeTv = 2131362771;
  
  public static final int tv_search = 2131362853;
  
  public static final int video_fl = 2131362908;
  
  public static final int viewpager = 2131362935;
  
  public static final int vp_search = 2131362939;
}
