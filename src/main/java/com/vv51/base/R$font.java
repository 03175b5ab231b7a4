/*
 * Font resource identifiers; each name has a separate counterpart with an _fa suffix.
 */
package com.vv51.base;

public final class R$font {
    public static final int bold = 0x7f090000;
    public static final int bold_fa = 0x7f090001;
    public static final int regular = 0x7f090002;
    public static final int regular_fa = 0x7f090003;
}
