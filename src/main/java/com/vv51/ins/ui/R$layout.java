/*
 * Holds two integer layout resource identifiers, referenced by field name.
 */
package com.vv51.ins.ui;

public final class R$layout {
    public static final int snackbar_layout = 2131558667;
    public static final int titlebar_layout = 2131558689;
}
