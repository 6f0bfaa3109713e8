/*
 * Cordova chrome client with no behavior of its own; the constructor passes the Cordova interface
 * and web view straight to CordovaChromeClient.
 */
package com.minevex.touba.view;

import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CordovaInterface;

/**
 * 详情页WebView的WebChromeClient
 */
public class AppChromeClient extends CordovaChromeClient {

	public AppChromeClient(CordovaInterface cordova, CordovaWebView view) {
		super(cordova, view);
	}
}
