package org.telegram.ui.ActionBar;

import android.content.res.Configuration;

import org.telegram.messenger.ApplicationLoader;

/**
 * Stand-in for the client framework's Theme: the current theme is the day one unless the system
 * is in night mode.
 */
public class Theme {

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
