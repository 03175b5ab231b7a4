package com.vv51.upgrade.internel;

import androidx.annotation.Keep;

/**
 * The update description in one language (a value of UpdateInfo's updateDescMap, keyed by locale
 * name); filled by fastjson.
 */
@Keep
public class UpdateInfoDesc {
    private String desc;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
