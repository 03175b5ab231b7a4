/*
 * Gives the default time zone's ID and a local-time day number.
 */
package com.vv51.base.util;

import java.util.Calendar;
import java.util.TimeZone;

public class DateUtil {

	/**
	 * 返回当前默认时区的ID
	 */
	public static String getTimeZoneId() {
		TimeZone timeZone = Calendar.getInstance().getTimeZone();
		return timeZone.getID();
	}

	public static long toDay(long time) {
		int zoneOffset = TimeZone.getDefault().getOffset(time); // 获得时区和 GMT-0 的时间差
		// Example at offset +8 h: 57,600,000 plus 28,800,000 gives day 1.
		return (time + zoneOffset) / (24 * 3600 * 1000); // 时间差转化为天数
	}

}
