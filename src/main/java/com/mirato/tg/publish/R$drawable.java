/*
 * Holds four int resource-id constants for drawables as static final fields. The class has no
 * methods or state beyond these fields.
 */
package com.mirato.tg.publish;

public final class R$drawable {
  public static final int item_select_wrap_selected_icon_bg = 2131231300;
  
  public static final int item_select_wrap_unselected_icon_bg = 2131231301;
  
  public static final int ui_plussign_icon_atlas_sun_nor = 2131232313;
  
  public static final int ui_plussign_icon_atlas_sun_sel = 2131232314;
}
