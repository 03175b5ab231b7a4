/*
 * Reads strings, dimensions and colors from the application's Resources, obtained through
 * ApplicationHolder, so callers need no Context of their own.
 */
package com.vv51.base.util;

import android.content.res.Resources;

import androidx.core.content.res.ResourcesCompat;

import com.vv51.base.ApplicationHolder;
import com.draravio.kangaroo.logger.Logger;

/**
 * 资源工具类。
 *
 */
public class RsrcsUtils {

    static {
        Logger.createOnlineDebugLogger(RsrcsUtils.class);
    }

    public static String getString(int id) {
        return getResources().getString(id);
    }

    public static Resources getResources() {
        return ApplicationHolder.getApplicationLike().getResources();
    }

    public static int getDimensionPixelSize(int id) {
        return getResources().getDimensionPixelSize(id);
    }

    public static int getColor(int id) {
        // A null theme resolves the color without theme attributes; ResourcesCompat also covers
        // older API levels.
        return ResourcesCompat.getColor(getResources(), id, null);
    }

}
