/* Stand-in for Cordova-Android 2.x: org.apache.cordova.CordovaWebViewClient, the WebViewClient of a CordovaWebView.
 * Plain WebViewClient behaviour; keeps the CordovaInterface and the web view for subclasses. */
package org.apache.cordova;

import android.webkit.WebViewClient;

import org.apache.cordova.api.CordovaInterface;

/**
 * Unlike Cordova's client, this stub has no tel: or mailto: handling and fires no page events.
 */
public class CordovaWebViewClient extends WebViewClient {

	protected CordovaInterface cordova;
	protected CordovaWebView appView;

	public CordovaWebViewClient(CordovaInterface cordova) {
		this.cordova = cordova;
	}

	public CordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
		this.cordova = cordova;
		this.appView = view;
	}

	public void setWebView(CordovaWebView view) {
		this.appView = view;
	}
}
