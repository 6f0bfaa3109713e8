/* Stand-in for Tencent Bugly (crash reporting): does nothing. */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

	private CrashReport() {
	}

	/**
	 * The body is empty, so nothing is reported, while Bugly would start crash reporting here.
	 */
	public static void initCrashReport(Context context, String appId, boolean isDebug) {
	}
}
