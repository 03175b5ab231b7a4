/*
 * Builds RelativeLayout parameters whose sizes and margins are scaled through AndroidUtilities.dp.
 */
package com.google.android.exoplayer2.player;

import android.widget.RelativeLayout;

import org.telegram.messenger.AndroidUtilities;

public class LayoutHelper {
    /**
     * Negative sizes pass through unscaled, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) keep their
     * meaning; other sizes are scaled and cast to int.
     */
    private static int getSize(float size) {
        return (int) (size < 0 ? size : AndroidUtilities.dp(size));
    }

    public static RelativeLayout.LayoutParams createRelative(float width, float height, int leftMargin, int topMargin, int rightMargin, int bottomMargin, int alignRule1, int alignRule2, int alignTarget2) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getSize(width), getSize(height));
        // A negative rule means none; the second rule also needs a non-negative anchor view id.
        if (alignRule1 >= 0) {
            layoutParams.addRule(alignRule1);
        }
        if (alignRule2 >= 0 && alignTarget2 >= 0) {
            layoutParams.addRule(alignRule2, alignTarget2);
        }
        // Margins are always scaled, unlike sizes.
        layoutParams.leftMargin = AndroidUtilities.dp(leftMargin);
        layoutParams.topMargin = AndroidUtilities.dp(topMargin);
        layoutParams.rightMargin = AndroidUtilities.dp(rightMargin);
        layoutParams.bottomMargin = AndroidUtilities.dp(bottomMargin);
        return layoutParams;
    }

    public static RelativeLayout.LayoutParams createRelative(int width, int height) {
        // Zero margins and -1 for all rule arguments, so no rule is added.
        return createRelative(width, height, 0, 0, 0, 0, -1, -1, -1);
    }

}
