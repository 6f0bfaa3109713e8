/*
 * Date and axis helpers for trend charts: converting between millisecond timestamp strings,
 * yyyy-MM-dd strings and Date objects, chart axis dates relative to today, calendar-day gaps, and
 * rounding integer ranges out to multiples of 200 or 4. All parsing and formatting go through
 * format(), in the default time zone. Several public methods are plain aliases of others.
 */
package com.minevex.touba.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 走势图用到的时间、坐标工具
 * 时间戳都是毫秒；日期字符串格式 yyyy-MM-dd
 */
public class UnlityUtil {
	/**
	 * Milliseconds in 24 hours: 86,400,000.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private static SimpleDateFormat format() {
		// A new instance per call keeps SimpleDateFormat, which is not thread-safe, from being
		// shared.
		return new SimpleDateFormat("yyyy-MM-dd");
	}

	/** 时间戳字符串 -> yyyy-MM-dd（大盘预测时间） */
	public static String getStrTimeString(String time) {
		try {
			// " 0" trims to 0 and gives 1970-01-01 in UTC or east of it; a null or non-numeric
			// input is caught and returned unchanged.
			return format().format(new Date(Long.parseLong(time.trim())));
		} catch (Exception e) {
			return time;
		}
	}

	/** 时间戳字符串 -> yyyy-MM-dd（走势图提示） */
	public static String getDateToString(String time) {
		return getStrTimeString(time);
	}

	/**
	 * 大盘预测走势图横轴的日期（yyyy-MM-dd），横轴共 40 天，每 10 天一个刻度
	 * '9' 起点(今天-20天)，'7' 今天-10天，'6' 今天，'8' 今天+10天
	 */
	public static String getPeriodDate(char type) {
		int days = 0;
		// Any other char, '6' included, leaves days at 0 and gives today's date.
		switch (type) {
		case '9':
			days = -20;
			break;
		case '7':
			days = -10;
			break;
		case '8':
			days = 10;
			break;
		default:
			break;
		}
		Calendar c = Calendar.getInstance();
		// Calendar.add carries into the month and year, so adding 10 days near a month's end lands
		// in the next month.
		c.add(Calendar.DAY_OF_MONTH, days);
		return format().format(c.getTime());
	}

	/** yyyy-MM-dd -> 时间戳 */
	public static long getDataString(String date) {
		try {
			// A parsed date gives local midnight of that day; an unparseable string gives 0, the
			// same as the epoch.
			return format().parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** 时间戳字符串 -> Date */
	public static Date getStrTime(String time) {
		// Unlike getStrTimeString, bad input throws NumberFormatException and null throws
		// NullPointerException.
		return new Date(Long.parseLong(time.trim()));
	}

	/** yyyy-MM-dd -> Date */
	public static Date ConverToDate(String date) throws ParseException {
		// Throws ParseException to the caller instead of substituting a value.
		return format().parse(date);
	}

	/** Date -> yyyy-MM-dd */
	public static String ConverToString(Date date) {
		return format().format(date);
	}

	/** yyyy-MM-dd -> Date */
	public static Date getDateOfTime(String date) {
		try {
			return format().parse(date);
		} catch (ParseException e) {
			// An unparseable string gives the epoch Date instead of throwing.
			return new Date(0);
		}
	}

	/** yyyy-MM-dd -> 时间戳 */
	public static long getTimeZoonTo(String date) {
		return getDataString(date);
	}

	/** 之后第 day 天 */
	public static Date getDateAfter(Date date, int day) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_MONTH, day);
		return c.getTime();
	}

	/** 两个日期相差的天数（按日计） */
	public static int getGapCount(Date startDate, Date endDate) {
		// Both dates are cut to local midnight first, so 23:59 one day to 00:01 the next counts as
		// 1. Rounding absorbs a 23 or 25 hour day at a daylight-saving change: 23 hours is 0.958
		// of DAY and rounds to 1. The result is negative when endDate is earlier.
		return (int) Math.round((dayStart(endDate) - dayStart(startDate)) / (double) DAY);
	}

	private static long dayStart(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** 最大值，空列表为 0 */
	public static int getMax(List<Integer> list) {
		// Collections.max throws NoSuchElementException on an empty list, hence the 0 fallback.
		return list.isEmpty() ? 0 : Collections.max(list);
	}

	/** 最小值，空列表为 0 */
	public static int getMin(List<Integer> list) {
		return list.isEmpty() ? 0 : Collections.min(list);
	}

	/** Y 轴上限（200 的整数倍） */
	public static String getYmax(int max) {
		// The result is always strictly above max: 350 gives 400, and exactly 400 gives 600.
		// Division truncates toward zero, so -150 gives 200.
		return String.valueOf((max / 200 + 1) * 200);
	}

	/** Y 轴下限（200 的整数倍） */
	public static String getYmin(int min) {
		// Division truncates toward zero: 350 gives 200, and -150 gives 0.
		return String.valueOf(min / 200 * 200);
	}

	/** Y 轴上限（4 的整数倍） */
	public static int getYmax4(int max) {
		// Same rule with a step of 4: 7 gives 8, and 8 gives 12.
		return (max / 4 + 1) * 4;
	}

	/** Y 轴下限（4 的整数倍） */
	public static int getYmin4(int min) {
		// 7 gives 4; -3 gives 0, since division truncates toward zero.
		return min / 4 * 4;
	}
}
