/*
 * Color resource identifiers, passed to resource lookups rather than used as color values
 * themselves.
 */
package com.vv51.base;

public final class R$color {
    public static final int color_000000 = 0x7f060034;
    public static final int color_0095F6 = 0x7f060036;
    public static final int color_262626 = 0x7f060047;
    public static final int color_FEFFFE = 0x7f060075;
}
