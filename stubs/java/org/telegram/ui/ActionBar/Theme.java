package org.telegram.ui.ActionBar;

import android.content.res.Configuration;

import org.telegram.messenger.ApplicationLoader;

/**
 * Stand-in for the client framework's Theme: the current theme is the day one unless the system
 * is in night mode.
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

    public static ThemeInfo getCurrentTheme() {
        return new ThemeInfo(!isCurrentThemeDay());
    }

    public static boolean isCurrentThemeDay() {
        int mode = ApplicationLoader.applicationContext.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return mode != Configuration.UI_MODE_NIGHT_YES;
    }
}
