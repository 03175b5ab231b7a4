package org.telegram.messenger;

import android.content.res.Resources;

import java.util.Locale;

/**
 * Stand-in for the client framework's LocaleController: answers from the app's own string and
 * plural resources in the current locale. A key names the resource when no id is given.
 */
public class LocaleController {

    public static class LocaleInfo {
        public String name;
    }

    private static final LocaleController instance = new LocaleController();

    public static LocaleController getInstance() {
        return instance;
    }

    public LocaleInfo getCurrentLocaleInfo() {
        LocaleInfo info = new LocaleInfo();
        info.name = Locale.getDefault().getDisplayName(Locale.getDefault());
        return info;
    }

    private static Resources resources() {
        return ApplicationLoader.applicationContext.getResources();
    }

    private static int idOf(String key, String type) {
        Resources res = resources();
        return res.getIdentifier(key, type, ApplicationLoader.applicationContext.getPackageName());
    }

    public static String getString(int res) {
        return resources().getString(res);
    }

    public static String getString(String key, int res) {
        return getString(res);
    }

    public static String getString(String key) {
        int id = idOf(key, "string");
        return id != 0 ? getString(id) : key;
    }

    public static String formatString(int res, Object... args) {
        return String.format(getString(res), args);
    }

    public static String formatString(String key, int res, Object... args) {
        return formatString(res, args);
    }

    /**
     * The plural resource named by the key, in the form for the count; the count is the first
     * format argument, followed by the given ones.
     */
    public static String formatPluralString(String key, int count, Object... args) {
        int id = idOf(key, "plurals");
        if (id == 0) {
            return key;
        }
        Object[] all = new Object[args.length + 1];
        all[0] = count;
        System.arraycopy(args, 0, all, 1, args.length);
        return resources().getQuantityString(id, count, all);
    }
}
