/* Stand-in for Cordova-Android 2.x: org.apache.cordova.api.CallbackContext, sends one plugin result back to the page as
 * javascript:cordova.callbackFromNative('<callbackId>', <success>, <status>, <message>, false);
 * The result it sent stays readable (getPluginResult, isFinished). */
package org.apache.cordova.api;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONObject;

public class CallbackContext {

	private final String callbackId;
	private final CordovaWebView webView;
	private PluginResult pluginResult;

	public CallbackContext(String callbackId, CordovaWebView webView) {
		this.callbackId = callbackId;
		this.webView = webView;
	}

	public String getCallbackId() {
		return callbackId;
	}

	/** 已回传过结果 */
	public boolean isFinished() {
		return pluginResult != null;
	}

	public PluginResult getPluginResult() {
		return pluginResult;
	}

	public void sendPluginResult(PluginResult result) {
		// Any result ends the callback here, unlike Cordova, where a result with keepCallback set
		// leaves it open for more.
		if (pluginResult != null) {
			return;
		}
		pluginResult = result;
		if (webView != null) {
			boolean success = result.getStatus() == PluginResult.Status.OK.ordinal()
					|| result.getStatus() == PluginResult.Status.NO_RESULT.ordinal();
			webView.loadUrl("javascript:cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + success + ","
					+ result.getStatus() + "," + result.getMessage() + ",false);");
		}
	}

	public void success(String message) {
		sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
	}

	public void success(JSONObject message) {
		sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
	}

	public void success(JSONArray message) {
		sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
	}

	public void error(String message) {
		sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
	}
}
