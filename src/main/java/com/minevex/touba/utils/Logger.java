/*
 * Wraps android.util.Log so that each level logs only when its number is below LOG_LEVEL; lower
 * numbers are more severe, from ERROR at 1 to VERBOSE at 5.
 */
package com.minevex.touba.utils;

import android.util.Log;

/**
 *  日志输出工具类
 */
public class Logger {
	
	// 只输出级别值小于 LOG_LEVEL 的日志
	public static final int LOG_LEVEL = 0;
	public static int VERBOSE = 5;
	public static int DEBUG = 4;
	public static int INFO = 3;
	public static int WARN = 2;
	public static int ERROR = 1;

	public static void v(String tag, String msg) {
		// With LOG_LEVEL at 0 no level passes, so every call is silent; setting it to 3 would let
		// ERROR and WARN through.
		if (VERBOSE < LOG_LEVEL) {
			Log.v(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (DEBUG < LOG_LEVEL) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (INFO < LOG_LEVEL) {
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (WARN < LOG_LEVEL) {
			Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (ERROR < LOG_LEVEL) {
			Log.e(tag, msg);
		}
	}
}
