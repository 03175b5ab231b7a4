/*
 * A static slot for one ILocaleInfoProvider. The getter returns null until a provider is set, and
 * each set replaces the previous one.
 */
package com.vv51.base.locale;

public class LocaleInfoProviderHolder {

    private static ILocaleInfoProvider sLocaleInfoProvider;

    public static ILocaleInfoProvider getLocaleInfoProvider() {
        return sLocaleInfoProvider;
    }

    public static void setLocaleInfoProvider(ILocaleInfoProvider localeInfoProvider) {
        sLocaleInfoProvider = localeInfoProvider;
    }

}
