/* Stand-in for Cordova-Android 2.x: org.apache.cordova.CordovaChromeClient, the WebChromeClient of a CordovaWebView.
 * Plain WebChromeClient behaviour; keeps the CordovaInterface and the web view for subclasses. */
package org.apache.cordova;

import android.webkit.WebChromeClient;

import org.apache.cordova.api.CordovaInterface;

/**
 * Unlike Cordova's client, this stub has no onJsPrompt plugin bridge.
 */
public class CordovaChromeClient extends WebChromeClient {

	protected CordovaInterface cordova;
	protected CordovaWebView appView;

	public CordovaChromeClient(CordovaInterface cordova) {
		this.cordova = cordova;
	}

	public CordovaChromeClient(CordovaInterface cordova, CordovaWebView view) {
		this.cordova = cordova;
		this.appView = view;
	}

	public void setWebView(CordovaWebView view) {
		this.appView = view;
	}
}
