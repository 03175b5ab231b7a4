/*
 * A single dimension resource identifier; resolve it through Resources to get a size.
 */
package com.vv51.base;

public final class R$dimen {
    public static final int design_tab_scrollable_min_width = 0x7f07008d;
}
