/*
 * A Cordova plugin that handles only the setLoginStatusNative action itself: it logs the raw
 * argument string and replies OK with no payload. Every other action is handed to the
 * CordovaPlugin base class, and its return value is passed back.
 */
package com.minevex.touba.plugin;

import android.util.Log;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONException;

public class AccountPlugin extends CordovaPlugin {
    private final static String TAG = AccountPlugin.class.getSimpleName();

    @Override
    public boolean execute(String action, String args, CallbackContext callbackContext) throws JSONException {
        boolean ret = false;
        if ("setLoginStatusNative".equals(action)) {
            // 客户端与h5客户端写登录状态接口
            Log.e(TAG, "-----------写登录状态--------------");
            Log.e(TAG, "------" + args + "----------");
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
            // Returning true tells Cordova the action was recognised.
            ret = true;
        } else {
            ret = super.execute(action, args, callbackContext);
        }
        return ret;
    }
}
