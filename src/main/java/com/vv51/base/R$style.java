/*
 * Style resource identifiers, passed where an API takes a style or theme id.
 */
package com.vv51.base;

public final class R$style {
    public static final int BottomInputDialogStyle = 0x7f1200ee;
    public static final int BottomSheetDialogStyle = 0x7f1200f0;
    public static final int NoTitleDialog = 0x7f120104;
    public static final int TextAppearance_Design_Tab = 0x7f1201ae;
}
