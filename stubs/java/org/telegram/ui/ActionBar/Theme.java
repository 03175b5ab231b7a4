package org.telegram.ui.ActionBar;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import org.telegram.messenger.AndroidUtilities;

import org.telegram.messenger.ApplicationLoader;

/**
 * Stand-in for the client framework's Theme: the current theme is the day one unless the system
 * is in night mode; the colours of the keys the pages read.
 */
public class Theme {

    public static final String key_text_RedBold = "text_RedBold";

    /**
     * The current theme's colour of a key: black for keys it doesn't know.
     */
    public static int getColor(String key) {
        if (key_text_RedBold.equals(key)) {
            return isCurrentThemeDay() ? 0xffcc2929 : 0xffef5350;
        }
        return 0xff000000;
    }

    public static class ThemeInfo {
        private final boolean dark;

        ThemeInfo(boolean dark) {
            this.dark = dark;
        }

        public boolean isDark() {
            return dark;
        }
    }

    public static final int key_featuredStickers_buttonText = 0;
    public static final int key_featuredStickers_addButton = 1;
    public static final int key_voipgroup_listeningText = 2;

    /**
     * The colours of the keys above: white button text on a blue button, light blue text of the
     * group call screen.
     */
    public static int getColor(int key) {
        switch (key) {
            case key_featuredStickers_buttonText:
                return 0xffffffff;
            case key_featuredStickers_addButton:
                return 0xff4ca8ea;
            case key_voipgroup_listeningText:
                return 0xff4db8ff;
            default:
                return 0xff000000;
        }
    }

    public static class AdaptiveRipple {
        /**
         * A rectangle filled with the key's colour, its corners rounded by radius dp.
         */
        public static Drawable filledRectByKey(int key, float radius) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(getColor(key));
            drawable.setCornerRadius(AndroidUtilities.dp(radius));
            return drawable;
        }
    }

    public static ThemeInfo getCurrentTheme() {
        return new ThemeInfo(!isCurrentThemeDay());
    }

    public static boolean isCurrentThemeDay() {
        int mode = ApplicationLoader.applicationContext.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return mode != Configuration.UI_MODE_NIGHT_YES;
    }
}
