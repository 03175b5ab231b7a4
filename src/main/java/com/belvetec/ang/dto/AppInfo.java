package com.belvetec.ang.dto;

import android.graphics.drawable.Drawable;

/**
 * An app installed on the device, as the app lists show it: whether it is proxied (isSelect) and
 * its place in the list's sort (isSelected, 1 for the stored ones).
 */
public class AppInfo {
    private final String appName;
    private final String packageName;
    private final Drawable appIcon;
    private boolean isSelect;
    private int isSelected;

    public AppInfo(String appName, String packageName, Drawable appIcon, boolean isSelect, int isSelected) {
        this.appName = appName;
        this.packageName = packageName;
        this.appIcon = appIcon;
        this.isSelect = isSelect;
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
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setSelected(int selected) {
        isSelected = selected;
    }
}
