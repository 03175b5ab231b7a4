/*
 * Holds a locale name string that is fixed at construction.
 */
package com.vv51.base.locale;

public class LocaleInfo {

    private final String name;

    public LocaleInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
