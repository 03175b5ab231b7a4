package com.belvetec.ang.dto;

import android.graphics.drawable.Drawable;

/**
 * An app installed on the device, as the app lists show it: whether it is proxied (isSelected, 1
 * for the stored ones), which isSelect reads and the list's sort orders by.
 */
public class AppInfo {
    private final String appName;
    private final String packageName;
    private final Drawable appIcon;
    private int isSelected;

    public AppInfo(String appName, String packageName, Drawable appIcon, boolean isSelect, int isSelected) {
        this.appName = appName;
        this.packageName = packageName;
        this.appIcon = appIcon;
        this.isSelected = isSelected;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public boolean isSelect() {
        return isSelected == 1;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setSelected(int selected) {
        isSelected = selected;
    }
}
