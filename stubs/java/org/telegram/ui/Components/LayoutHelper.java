package org.telegram.ui.Components;

import android.widget.FrameLayout;

import org.telegram.messenger.AndroidUtilities;

/**
 * Stand-in for the client framework's LayoutHelper: layout params in dp, where -1 and -2 stay
 * MATCH_PARENT and WRAP_CONTENT.
 */
public class LayoutHelper {

    private static int size(float size) {
        return size < 0 ? (int) size : AndroidUtilities.dp(size);
    }

    public static FrameLayout.LayoutParams createFrame(int width, int height, int gravity) {
        return new FrameLayout.LayoutParams(size(width), size(height), gravity);
    }
}
