/*
 * Constant integer ids of the text resources for the upgrade flow, covering update checks,
 * downloading, installing, failures, retry and exit.
 */
package com.vv51.upgrade;

public final class R$string {
    public static final int app_exit = 2131827765;
    public static final int cancel = 2131827808;
    public static final int check_update = 2131827815;
    /**
     * Failure messages come in numbered pairs, _1 and _2, and each is a separate resource id.
     */
    public static final int download_failed_1 = 2131827885;
    public static final int download_failed_2 = 2131827886;
    public static final int download_new_version = 2131827887;
    public static final int downloading = 2131827888;
    public static final int error = 2131827893;
    public static final int install = 2131828026;
    public static final int install_failed_1 = 2131828027;
    public static final int install_failed_2 = 2131828028;
    public static final int retry = 2131828266;
    public static final int start_install = 2131828329;
    public static final int update = 2131828423;
}
