/*
 * Base for one manufacturer rule: isCurrentRom checks the stored manufacturer against the
 * device's, and getPropStr names the system property that OsUtil reads once a rule matches.
 */
package com.valviza.unblock.free.accelerator.top.util.os;

import com.valviza.unblock.free.accelerator.top.util.StringUtil;

/**
 * 基类：作用就是获取系统属性信息：这里只是列出小米/华为/oppo/vivo 4种手机，其他手机系统属性可自定义修改
 * <p>
 * ROM 版本
 */
public abstract class BaseJudgeRomVersion {

    private final String mCurrentManufacturer;

    protected BaseJudgeRomVersion(String currentManufacturer) {
        this.mCurrentManufacturer = currentManufacturer;
    }

    /**
     * 判断当前设备厂商是否与该ROM对应的厂商一致
     */
    public boolean isCurrentRom() {
        // The match is exact and case-sensitive, and an empty manufacturer never matches.
        return !StringUtil.isEmpty(mCurrentManufacturer) && mCurrentManufacturer.equals(OsUtil.getManufacturer());
    }

    /**
     * 返回获取的属性字段
     */
    public String getPropStr() {
        return "ro.build.version.incremental";
    }
}
