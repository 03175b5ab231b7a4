/*
 * Base for per-manufacturer ROM descriptors: each subclass passes a manufacturer string,
 * isCurrentRom compares it with the device's, and getPropStr names the system property OSUtils
 * reads as that ROM's version. The version fields start as "unknown" and are read only by
 * toString.
 */
package com.vv51.base.util.os;

import com.vv51.base.util.StringUtil;
import com.draravio.kangaroo.logger.Logger;

/**
 * 针对每个系统做一个类，定义了当前是否是该系统，关于每个系统的属性可能也要在这待定义。
 */
public abstract class IJudgeROMVersion
{
    private final String currentManufacturer;
    private String mRomVersion = "unknown";//rom的版本
    private String mSoftVersion = "unknown";//系统版本


    public IJudgeROMVersion(String currentManufacturer)
    {
        Logger.createOnlineDebugLogger(getClass());
        this.currentManufacturer = currentManufacturer;
    }

    public boolean isCurrentRom() {
        // equals is case-sensitive, so the subclass string must match Build.MANUFACTURER exactly.
        return !StringUtil.isEmpty(currentManufacturer) && currentManufacturer.equals(OSUtils.getManufacturer());
    }

    public String getPropStr()
    {
        return  "ro.build.version.incremental";
    }

    @Override
    public String toString()
    {
        return "{"
                + "currentManufacturer='" + currentManufacturer + '\''
                + ", romVersion='" + mRomVersion + '\''
                + ", softVersion='" + mSoftVersion + '\'' + '}';
    }


}
