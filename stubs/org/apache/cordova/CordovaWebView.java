/* Stand-in for Cordova-Android 2.x: org.apache.cordova.CordovaWebView, the WebView that hosts the app's H5 pages.
 * A plain WebView with JavaScript on; the lifecycle hooks tell the page through document events. */
package org.apache.cordova;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CordovaWebView extends WebView {

	public CordovaWebView(Context context) {
		super(context);
		setup();
	}

	public CordovaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setup() {
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
	}

	/** 页面回到前台 */
	public void handleResume(boolean keepRunning, boolean activityResultKeepRunning) {
		resumeTimers();
		loadUrl("javascript:try{cordova.fireDocumentEvent('resume');}catch(e){};");
	}

	/** 页面进入后台, keepRunning 为 false 时暂停 JS 计时器 */
	public void handlePause(boolean keepRunning) {
		loadUrl("javascript:try{cordova.fireDocumentEvent('pause');}catch(e){};");
		if (!keepRunning) {
			pauseTimers();
		}
	}

	/** Activity 销毁时清空页面 */
	public void handleDestroy() {
		// Unlike Cordova, plugins are not told of the destroy here.
		loadUrl("about:blank");
	}
}
