/*
 * Bridges two JavaScript actions to the NativeStorage helper. saveData stores a string under a key
 * and replies OK with no payload, and getData reads the string for a key and returns it as the
 * success value.
 */
package com.garnonia.ccore.plugins;

import com.garnonia.ccore.utils.NativeStorage;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class PluginNativeStorage extends CordovaPlugin {
	final static String TAG = PluginNativeStorage.class.getSimpleName();
	@Override
	public boolean execute(String action, JSONArray args,CallbackContext callbackContext) throws JSONException {
		boolean ret = true;
		if("saveData".equals(action)){
			// Both arguments are required; args.getString throws JSONException if either is
			// missing.
			String key = args.getString(0);
			String data = args.getString(1);
			NativeStorage.save(cordova.getActivity(), key, data);
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
		}else if("getData".equals(action)){
			String key = args.getString(0);
			String data = NativeStorage.get(cordova.getActivity(), key);
			callbackContext.success(data);
		}else{
			ret = super.execute(action, args, callbackContext);
		}
		return ret;
	}

}
