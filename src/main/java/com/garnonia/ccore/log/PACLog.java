/*
 * Static wrappers over android.util.Log, one per level, that forward a message only while IS_DEBUG
 * is true and turn it into a String first, so a null message prints as "null".
 */
package com.garnonia.ccore.log;

import android.util.Log;

public class PACLog {

	/**
	 * Global switch read on every call; setting it false silences all six methods at once.
	 */
	public static boolean IS_DEBUG = true;

	public static void i(String tag, String info) {
		if (IS_DEBUG) {
			Log.i(tag, String.valueOf(info));
		}
	}

	public static void v(String tag, String info) {
		if (IS_DEBUG) {
			Log.v(tag, String.valueOf(info));
		}
	}

	public static void w(String tag, String info) {
		if (IS_DEBUG) {
			Log.w(tag, String.valueOf(info));
		}
	}

	public static void d(String tag, String info) {
		if (IS_DEBUG) {
			Log.d(tag, String.valueOf(info));
		}
	}

	/**
	 * Overload for int values such as codes, logged at error level through the same String
	 * conversion.
	 */
	public static void e(String tag, int info) {
		if (IS_DEBUG) {
			Log.e(tag, String.valueOf(info));
		}
	}

	public static void e(String tag, String info) {
		if (IS_DEBUG) {
			Log.e(tag, String.valueOf(info));
		}
	}
}
