/*
 * Formats millisecond timestamps as date strings in the device's default time zone, using one of
 * two shared SimpleDateFormat patterns.
 */
package com.minevex.touba.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 */
public class DateUtils {
	public static final SimpleDateFormat sdfyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd");
	public static final SimpleDateFormat sdfyy_MM_dd_HH_mm = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/** 毫秒时间戳 -> yyyy-MM-dd HH:mm */
	public static String getDateString(long time) {
		return getDateString(time, sdfyy_MM_dd_HH_mm);
	}

	public static String getDateString(long time, SimpleDateFormat format) {
		// time is milliseconds since the epoch; for example 0 gives 1970-01-01 08:00 in a UTC+8
		// zone.
		return format.format(new Date(time));
	}
}
