/*
 * View id resource identifiers. Each is a distinct int that code passes to lookups such as
 * findViewById to locate a view inside an inflated layout.
 */
package com.vv51.base;

public final class R$id {
    public static final int dialog_cancel = 0x7f0a0101;
    public static final int dialog_cancel_tv = 0x7f0a0102;
    public static final int dialog_confirm = 0x7f0a0103;
    public static final int dialog_confirm_tv = 0x7f0a0104;
    public static final int dialog_recycler = 0x7f0a0105;
    public static final int dialog_subTitle = 0x7f0a0106;
    public static final int dialog_title = 0x7f0a0107;
    public static final int dialog_touch_slot = 0x7f0a0108;
    public static final int fl_container = 0x7f0a015d;
    public static final int item_divider = 0x7f0a01bd;
    public static final int item_left_iv = 0x7f0a01c0;
    public static final int item_left_tv = 0x7f0a01c1;
    public static final int item_right_iv = 0x7f0a01c4;
    public static final int item_right_tv = 0x7f0a01c5;
    public static final int refresh_layout = 0x7f0a030a;
    public static final int rlv_list = 0x7f0a032a;
    public static final int sign_tv = 0x7f0a0365;
    /**
     * Because this is a resource id, it can serve as a key for View.setTag(int, Object), which
     * accepts only resource ids as keys.
     */
    public static final int tag_view_click_time = 0x7f0a03b0;
    public static final int title_bar = 0x7f0a03db;
}
