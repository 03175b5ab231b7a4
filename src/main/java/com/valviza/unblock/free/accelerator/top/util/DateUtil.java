/*
 * Returns the ID of the default time zone, read from a fresh Calendar instance.
 */
package com.valviza.unblock.free.accelerator.top.util;

import java.util.Calendar;

/**
 * 封装日期类
 */
public class DateUtil {

    /**
     * 获取时区Id
     */
    public static String getTimeZoneId() {
        return Calendar.getInstance().getTimeZone().getID();
    }
}
