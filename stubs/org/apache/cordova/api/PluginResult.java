/* Stand-in for Cordova-Android 2.x: org.apache.cordova.api.PluginResult, a plugin's answer to the page. */
package org.apache.cordova.api;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginResult {

	public enum Status {
		NO_RESULT, OK, CLASS_NOT_FOUND_EXCEPTION, ILLEGAL_ACCESS_EXCEPTION, INSTANTIATION_EXCEPTION,
		MALFORMED_URL_EXCEPTION, IO_EXCEPTION, INVALID_ACTION, JSON_EXCEPTION, ERROR
	}

	/**
	 * No keepCallback flag here, unlike Cordova's PluginResult, so a result cannot keep its
	 * callback open.
	 */
	private final Status status;
	/** 消息的 JS 字面量形式 */
	private final String message;

	public PluginResult(Status status) {
		this.status = status;
		this.message = "null";
	}

	public PluginResult(Status status, String message) {
		this.status = status;
		this.message = JSONObject.quote(message);
	}

	public PluginResult(Status status, JSONObject message) {
		this.status = status;
		this.message = String.valueOf(message);
	}

	public PluginResult(Status status, JSONArray message) {
		this.status = status;
		this.message = String.valueOf(message);
	}

	/** Status 的序号 */
	public int getStatus() {
		return status.ordinal();
	}

	public String getMessage() {
		return message;
	}
}
