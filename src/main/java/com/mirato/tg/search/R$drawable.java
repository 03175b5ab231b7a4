/*
 * Holds five int resource-id constants for drawables as static final fields, which Java copies
 * into any code that references them.
 */
package com.mirato.tg.search;

public final class R$drawable {
  public static final int ic_ab_search = 2131231162;
  
  public static final int transparent = 2131232156;
  
  public static final int ui_icon_search_atlas_small_nor = 2131232258;
  
  public static final int ui_icon_search_video_big_nor = 2131232261;
  
  public static final int ui_icon_search_video_small_nor = 2131232262;
}
