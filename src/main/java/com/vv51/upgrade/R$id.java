/*
 * Constant integer ids naming the views of the upgrade dialog, one field per view.
 */
package com.vv51.upgrade;

public final class R$id {
    public static final int cancel = 2131361946;
    public static final int confirm = 2131361986;
    public static final int desc = 2131362034;
    public static final int progress_bar = 2131362554;
    public static final int title = 2131362776;
}
