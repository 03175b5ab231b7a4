/*
 * Constant integer id of the single upgrade dialog layout resource.
 */
package com.vv51.upgrade;

public final class R$layout {
    public static final int view_upgrade_dialog = 2131558710;
}
