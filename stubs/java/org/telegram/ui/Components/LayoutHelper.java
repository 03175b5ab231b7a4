package org.telegram.ui.Components;

import android.widget.FrameLayout;

import org.telegram.messenger.AndroidUtilities;

/**
 * Stand-in for the client framework's LayoutHelper: layout params in dp, MATCH_PARENT and
 * WRAP_CONTENT passing through.
 */
public class LayoutHelper {

    public static final int MATCH_PARENT = -1;
    public static final int WRAP_CONTENT = -2;

    private static int size(float value) {
        return value < 0 ? (int) value : AndroidUtilities.dp(value);
    }

    public static FrameLayout.LayoutParams createFrame(int width, float height, int gravity,
                                                       float leftMargin, float topMargin,
                                                       float rightMargin, float bottomMargin) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size(width), size(height), gravity);
        params.setMargins(AndroidUtilities.dp(leftMargin), AndroidUtilities.dp(topMargin),
                AndroidUtilities.dp(rightMargin), AndroidUtilities.dp(bottomMargin));
        return params;
    }

    public static FrameLayout.LayoutParams createFrame(int width, int height, int gravity) {
        return new FrameLayout.LayoutParams(size(width), size(height), gravity);
    }

    public static FrameLayout.LayoutParams createFrame(int width, float height) {
        return new FrameLayout.LayoutParams(size(width), size(height));
    }
}
