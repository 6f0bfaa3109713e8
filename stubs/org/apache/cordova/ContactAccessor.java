/* Stand-in for Cordova-Android 2.x: org.apache.cordova.ContactAccessor, reads a contact of the phone's address book. */
package org.apache.cordova;

import android.webkit.WebView;

import org.apache.cordova.api.CordovaInterface;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ContactAccessor {

	protected CordovaInterface mApp;
	protected WebView mView;

	/** 按联系人 id 读取联系人 */
	public abstract JSONObject getContactById(String id) throws JSONException;
}
