/*
 * Reads process and package facts through system services: whether this app's own process is at
 * foreground importance, and the installed versionCode.
 */
package com.minevex.touba.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.List;

/**
 * 设备、应用信息
 */
public class DeviceUtils {

	/** 应用是否在前台 */
	public static boolean isAppInForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// A missing ActivityManager and a null process list both lead to false below.
		List<RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (RunningAppProcessInfo p : processes) {
			// Only a process whose name equals the package name is checked, so a process named
			// with a suffix such as package:remote never matches.
			if (p.processName.equals(context.getPackageName())) {
				return p.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	/** 当前版本号 versionCode */
	public static int getCurrentVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// Any lookup failure gives 0, which callers can't tell apart from a real versionCode
			// of 0.
			return 0;
		}
	}
}
