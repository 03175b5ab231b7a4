/*
 * Supplies the current LocaleInfo; DEFAULT is a shared fallback named "en".
 */
package com.vv51.base.locale;

public interface ILocaleInfoProvider {

    LocaleInfo DEFAULT = new LocaleInfo("en");

    LocaleInfo getCurrent();

}
