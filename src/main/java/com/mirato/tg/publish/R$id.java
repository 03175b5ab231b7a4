/*
 * Lists int resource-id constants for view ids, one static final field each, with no methods or
 * mutable state. The fields are compile-time constants, so Java copies their values into any code
 * that references them. Changing a value here therefore takes effect only after every user is
 * recompiled.
 */
package com.mirato.tg.publish;

public final class R$id {
  public static final int btn = 2131361921;
  
  public static final int container = 2131362000;
  
  public static final int duration_tv = 2131362087;
  
  public static final int duration_tv_bg = 2131362088;
  
  public static final int empty_view = 2131362096;
  
  public static final int et = 2131362108;
  
  /**
   * icon_iv has the same value as icon_iv in the search package's R$id, so both names denote one
   * id.
   */
  public static final int icon_iv = 2131362209;
  
  public static final int iv = 2131362250;
  
  public static final int list_cate_select = 2131362337;
  
  public static final int loading_view = 2131362369;
  
  public static final int mask_view = 2131362373;
  
  public static final int media_list = 2131362399;
  
  public static final int multi_select = 2131362453;
  
  public static final int no_permission_layout = 2131362471;
  
  public static final int photo_rv = 2131362526;
  
  public static final int photo_viewer = 2131362529;
  
  public static final int preview_container = 2131362548;
  
  public static final int request_permission_tv = 2131362572;
  
  public static final int reset_btn = 2131362573;
  
  public static final int scroll_view = 2131362623;
  
  public static final int select_icon = 2131362644;
  
  public static final int title_bar = 2131362779;
  
  public static final int video_viewer = 2131362919;
  
  public static final int viewer_container = 2131362934;
}
