package com.valviza.unblock.free.accelerator.top.util;

/**
 * Http请求相关常量
 */
public class Const$OkHttpHeader {
    /**
     * 时区id
     */
    public static final String TIMEZONE_VALUE       = DateUtil.getTimeZoneId();
   
}
