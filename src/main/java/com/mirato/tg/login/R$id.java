/*
 * Integer ID constants for four views, each final and assigned once in a static initializer.
 */
package com.mirato.tg.login;

public final class R$id {
    public static final int iv_icon;
    public static final int pb_loading;
    public static final int tv_ok;
    public static final int tv_sign;

    static {
        iv_icon = 2131362268;
        pb_loading = 2131362515;
        tv_ok = 2131362842;
        tv_sign = 2131362858;
    }
}
