/*
 * Static lookup of extra colors and drawable resource ids by name, with separate light and night
 * tables. The table is chosen on each call by Theme.isCurrentThemeDay(). All tables are filled
 * once in the static initializer. A name missing from the chosen table yields 0xff000000 from
 * either getter.
 */
package org.telegram.ui.self;

import java.util.HashMap;

import org.telegram.messenger.R;
import org.telegram.ui.ActionBar.Theme;

public class ThemeSelf {

    /**
     * The light and night color tables hold the same nine keys, so each name resolves in both
     * themes.
     */
    private static HashMap<String, Integer> lightColors = new HashMap<>();
    private static HashMap<String, Integer> nightColors = new HashMap<>();

    private static HashMap<String, Integer> lightDrawables = new HashMap<>();
    private static HashMap<String, Integer> nightDrawables = new HashMap<>();

    static {
        lightColors.put("discoverName", 0xff222222);
        lightColors.put("discoverNumber", 0xff3c7eb0);
        lightColors.put("discoverType", 0xff838c96);
        lightColors.put("discoverLanguage", 0xff838c96);
        lightColors.put("discoverDivide", 0xffcecdd1);
        lightColors.put("key_search_tab_normal", 0xffc5e1fc);
        lightColors.put("key_search_recent_bg", 0xfff7f7f7);
        lightColors.put("key_search_recent_text", 0xff999999);
        // Unlike the other colors, this one has alpha 0x3e instead of 0xff, so it is drawn partly
        // transparent.
        lightColors.put("key_live_join_call", 0x3effffff);

        nightColors.put("discoverName", 0xffeff0fc);
        nightColors.put("discoverNumber", 0xff337aff);
        nightColors.put("discoverType", 0xff858a97);
        nightColors.put("discoverLanguage", 0xff858a97);
        nightColors.put("discoverDivide", 0xff151b27);
        nightColors.put("key_search_tab_normal", 0xff768198);
        nightColors.put("key_search_recent_bg", 0xff262626);
        nightColors.put("key_search_recent_text", 0xffa8a8a8);
        nightColors.put("key_live_join_call", 0x3e151b27);

        lightDrawables.put("discoverTag", R.drawable.text_gray_bg);
        lightDrawables.put("searchBackground", R.drawable.bg_ripple_search_item);
        lightDrawables.put("avatarDefault", R.drawable.avatar_default);

        nightDrawables.put("discoverTag", R.drawable.text_gray_bg_night);
        nightDrawables.put("searchBackground", R.drawable.bg_ripple_search_item_dark);
        nightDrawables.put("avatarDefault", R.drawable.avatar_default_dark);
    }


    /**
     * The night table is used whenever the theme is not day. For example, in night mode
     * getColor("discoverName") returns 0xffeff0fc. The other table is never consulted, so a name
     * found only there still falls back to opaque black.
     */
    public static int getColor(String name) {
        if (!Theme.isCurrentThemeDay()) {
            if (nightColors.containsKey(name))
                return nightColors.get(name);
        } else {
            if (lightColors.containsKey(name))
                return lightColors.get(name);
        }
        return 0xff000000;
    }

    /**
     * Returns a drawable resource id from the table for the current theme, with the same
     * 0xff000000 fallback as getColor when the name is not found.
     */
    public static int getDrawable(String name) {
        if (!Theme.isCurrentThemeDay()) {
            if (nightDrawables.containsKey(name))
                return nightDrawables.get(name);
        } else {
            if (lightDrawables.containsKey(name))
                return lightDrawables.get(name);
        }
        return 0xff000000;
    }

}
