package com.vv51.base.locale;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The app's ILocaleInfoProvider (LocaleInfoProviderHolder): the language the app's resources are
 * shown in now, e.g. "en" or "fa" (DEFAULT when there is none).
 */
public class AppLocaleInfoProvider implements ILocaleInfoProvider {

    private final Context mContext;

    public AppLocaleInfoProvider(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public LocaleInfo getCurrent() {
        Locale locale = mContext.getResources().getConfiguration().locale;
        if (locale == null || TextUtils.isEmpty(locale.getLanguage())) {
            return DEFAULT;
        }
        return new LocaleInfo(locale.getLanguage());
    }
}
