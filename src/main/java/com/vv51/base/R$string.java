/*
 * String resource identifiers; resolve them with getString to get the text.
 */
package com.vv51.base;

public final class R$string {
    public static final int net_fail = 0x7f111db9;
    public static final int operate_failed = 0x7f111dc7;
}
