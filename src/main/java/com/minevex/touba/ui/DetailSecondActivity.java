/*
 * Sets up the same Cordova web view as DetailActivity: the same clients chosen by API level, the
 * "TBAndroid" bridge and the page from the "url" extra. It forwards the same lifecycle events to
 * the view. It does not re-apply the stored cookie before loading and has no picture or upload
 * handling.
 */
package com.minevex.touba.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;

import com.minevex.touba.R;
import com.minevex.touba.jsApi.MyJSInterfaceImpl;
import com.minevex.touba.ui.base.BaseCordovaActivity;
import com.minevex.touba.view.AppChromeClient;
import com.minevex.touba.view.AppWebViewClient;
import com.garnonia.ccore.js.ExpendJSInterface;

import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;

public class DetailSecondActivity extends BaseCordovaActivity {

	private CordovaWebView appWebView;
	private CordovaWebViewClient webViewClient;
	private CordovaChromeClient webChromeClient;

	@TargetApi(19)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_webview);
		appWebView = (CordovaWebView) this.findViewById(R.id.appWebView);
		initWebView();
	}
	
	@TargetApi(16)
	private void initWebView() {
		// Guarded because the universal file-URL access setting exists only from API 16.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			appWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
		}
		if (Build.VERSION.SDK_INT < 11) {
			webViewClient = new CordovaWebViewClient(this, appWebView);
		} else {
			webViewClient = new AppWebViewClient(this, appWebView);
		}

		appWebView.setWebViewClient(webViewClient);
		webChromeClient = new AppChromeClient(this, appWebView);
		appWebView.setWebChromeClient(webChromeClient);
		webViewClient.setWebView(appWebView);
		webChromeClient.setWebView(appWebView);

		// The bridge is registered before the first loadUrl so it is present when the page's
		// scripts run.
		ExpendJSInterface expendJSInterface = new MyJSInterfaceImpl(this, appWebView,handler);
		appWebView.addJavascriptInterface(expendJSInterface, "TBAndroid");// 增加jsinterFace
		
		// The "url" extra is required; an intent without extras makes getExtras() return null
		// here.
		String url = getIntent().getExtras().getString("url");
		appWebView.loadUrl(url);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onRestart() {
		super.onRestart(appWebView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// These lifecycle forwards use the base activity's keepRunning flags, as in
		// DetailActivity.
		if (appWebView != null)
			appWebView.handleResume(keepRunning, activityResultKeepRunning);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (appWebView != null)
			appWebView.handlePause(keepRunning);
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (appWebView != null)
			appWebView.handleDestroy();
	}

}
