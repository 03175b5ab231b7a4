package com.vv51.base.util;

import android.content.Context;

/**
 * Converts sizes given in dp to pixels of the context's screen.
 */
public class DisplayUtil {

    /**
     * Rounds to the nearest pixel, e.g. 10dp at density 2.75 is 28px.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
