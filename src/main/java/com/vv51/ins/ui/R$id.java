/*
 * Integer view identifiers used to find views by field name in inflated layouts.
 */
package com.vv51.ins.ui;

public final class R$id {
    /**
     * The start_, end_ and title_ prefixes each group a container id with the ids of the views
     * named alongside it.
     */
    public static final int end_container = 2131362099;
    public static final int end_iv = 2131362101;
    public static final int end_tv = 2131362103;
    public static final int iv_snackbar = 2131362299;
    public static final int start_container = 2131362696;
    public static final int start_iv = 2131362697;
    public static final int start_tv = 2131362698;
    public static final int title_container = 2131362780;
    public static final int title_tv = 2131362782;
    public static final int tv_action = 2131362800;
    public static final int tv_snackbar = 2131362859;
    public static final int tv_snackbar_subtitle = 2131362860;
}
