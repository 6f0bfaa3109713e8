/*
 * Colors an Activity's status bar from a color resource on API 21 and above.
 * setStatusBarTintEnabled(true) must be called before setStatusBarTintResource, or the color call
 * does nothing.
 */
package com.minevex.touba.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

/**
 * 状态栏着色（API 21 起直接设置 window 的状态栏颜色）
 */
public class SystemBarTintManager {
	private Activity mActivity;
	private boolean mStatusBarTintEnabled;

	public SystemBarTintManager(Activity activity) {
		mActivity = activity;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintEnabled = enabled;
	}

	@TargetApi(21)
	public void setStatusBarTintResource(int res) {
		// Window.setStatusBarColor exists only from API 21, so the version check avoids calling a
		// missing method on older devices.
		if (mStatusBarTintEnabled && Build.VERSION.SDK_INT >= 21) {
			mActivity.getWindow().setStatusBarColor(mActivity.getResources().getColor(res));
		}
	}
}
