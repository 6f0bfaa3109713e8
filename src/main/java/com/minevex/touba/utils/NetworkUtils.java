/*
 * Checks whether the active network is connected through ConnectivityManager, and opens the system
 * wireless settings screen.
 */
package com.minevex.touba.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * 网络状态
 */
public class NetworkUtils {

	/** 网络是否可用 */
	public static boolean isAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is present but not yet connected, both give false.
		return info != null && info.isConnected();
	}

	/** 打开系统网络设置 */
	public static void goToNetworkSetting(Activity activity) {
		// The intent is started from the given Activity, so no new-task flag is needed for it.
		activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}
