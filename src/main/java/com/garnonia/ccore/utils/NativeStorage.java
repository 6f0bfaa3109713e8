/*
 * Stores and reads single strings by key in one private SharedPreferences file, opening it through
 * the passed Context on each call.
 */
package com.garnonia.ccore.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 页面数据本地存储（按 key 保存一个字符串）
 */
public class NativeStorage {

	private static final String SP_NAME = "native_storage";

	public static void save(Context context, String key, String data) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously on the calling thread, and its success flag is dropped.
		sp.edit().putString(key, data).commit();
	}

	public static String get(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		return sp.getString(key, null);
	}
}
