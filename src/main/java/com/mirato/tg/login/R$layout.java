/*
 * Integer ID constants for two layouts, assigned once in a static initializer.
 */
package com.mirato.tg.login;

public final class R$layout {
    public static final int dialog_login_sign;
    public static final int login_sign_view;

    static {
        dialog_login_sign = 2131558489;
        login_sign_view = 2131558566;
    }
}
