/*
 * The time zone id sent as an HTTP header value, read once at class load.
 */
package com.vv51.base.net;

import com.vv51.base.util.DateUtil;

public class Const {

	/**
	 * APP特有的头信息
	 */
	public static class OkHttpHeader {

		/** 系统设置头信息 时区的字段 */
		public static final String TIMEZONE_VALUE = DateUtil.getTimeZoneId();
	}
}
