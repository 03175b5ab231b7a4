/*
 * Layout resource identifiers, passed to inflation or setContentView. fragment_common_list shares
 * its name with the layout that DataBinderMapperImpl binds.
 */
package com.vv51.base;

public final class R$layout {
    public static final int design_layout_tab_icon = 0x7f0d0044;
    public static final int design_layout_tab_text = 0x7f0d0045;
    public static final int dialog_a1 = 0x7f0d004f;
    public static final int dialog_a2 = 0x7f0d0050;
    public static final int dialog_a3 = 0x7f0d0051;
    public static final int dialog_bottom_layout = 0x7f0d0052;
    public static final int dialog_item_a3 = 0x7f0d0057;
    public static final int fragment_common_list = 0x7f0d006d;
    public static final int item_refresh_footer = 0x7f0d0090;
    public static final int item_refresh_header = 0x7f0d0091;
}
