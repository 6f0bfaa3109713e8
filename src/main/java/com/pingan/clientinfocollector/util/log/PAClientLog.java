/*
 * Static wrappers over android.util.Log that write only while IS_DEBUG is true; String.valueOf
 * logs a null info as the text null.
 */
package com.pingan.clientinfocollector.util.log;

import android.util.Log;

/**
 * 客户端信息采集日志
 */
public class PAClientLog {

	public static boolean IS_DEBUG = true;

	public static void i(String tag, String info) {
		if (IS_DEBUG) {
			Log.i(tag, String.valueOf(info));
		}
	}

	public static void d(String tag, String info) {
		if (IS_DEBUG) {
			Log.d(tag, String.valueOf(info));
		}
	}

	public static void e(String tag, String info) {
		if (IS_DEBUG) {
			Log.e(tag, String.valueOf(info));
		}
	}
}
