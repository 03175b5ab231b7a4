/*
 * Chooses the app's external files directory. It falls back to internal files storage when
 * getExternalFilesDir returns null, for example when shared storage is unavailable.
 */
package com.vv51.base.util;

import com.vv51.base.ApplicationHolder;

import java.io.File;

/**
 * 文件目录路径的管理
 *
 */
public class RootDirectoryStrategy {

    public static String getFilesDir() {
        File extDir = ApplicationHolder.getApplicationLike().getExternalFilesDir("");
        if (extDir != null) {
            return extDir.getAbsolutePath();
        }
        return ApplicationHolder.getApplicationLike().getFilesDir().getAbsolutePath();
    }

    public static String getFilesConfigDir() {
        // The result ends with a separator, for example ".../files/config/", so callers append
        // file names directly.
        return getFilesDir() + File.separator + "config" + File.separator;
    }
}
