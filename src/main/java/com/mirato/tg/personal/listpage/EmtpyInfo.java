package com.mirato.tg.personal.listpage;

/**
 * What a list page shows in its empty layout when the first page comes back empty: an icon and two
 * texts.
 */
public class EmtpyInfo {
    private int icon;
    private String title;
    private String subTitle;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
}
