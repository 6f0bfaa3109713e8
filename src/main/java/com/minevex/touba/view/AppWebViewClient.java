/*
 * Cordova web view client with no behavior of its own; the constructor passes the Cordova
 * interface and web view straight to CordovaWebViewClient.
 */
package com.minevex.touba.view;

import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CordovaInterface;

/**
 * 详情页WebView的WebViewClient
 */
public class AppWebViewClient extends CordovaWebViewClient {

	public AppWebViewClient(CordovaInterface cordova, CordovaWebView view) {
		super(cordova, view);
	}
}
