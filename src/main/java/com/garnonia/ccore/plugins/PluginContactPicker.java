/*
 * Lets the JavaScript side pick one contact through the system contact picker and returns its full
 * record. execute stores the callback and launches the picker with request code 0.
 * onActivityResult later matches that code, reads the chosen contact's id, loads its details
 * through Cordova's ContactAccessorSdk5 and answers the stored callback. Only one callback is
 * kept, so a second selectContact before the first result replaces it.
 */
package com.garnonia.ccore.plugins;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import org.apache.cordova.ContactAccessor;
import org.apache.cordova.ContactAccessorSdk5;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginContactPicker extends CordovaPlugin{
	final static String TAG = PluginContactPicker.class.getSimpleName();
	private CallbackContext mCallbackContext;
	private ContactAccessor contactAccessor;
	@Override
	public boolean execute(String action, JSONArray args,CallbackContext callbackContext) throws JSONException {
		boolean ret = true;
		mCallbackContext = callbackContext;
		// Created on the first call and reused on later ones.
		if(contactAccessor == null){
			contactAccessor = new ContactAccessorSdk5(this.webView, cordova);
		}
		
		if("selectContact".equals(action)){
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setData(ContactsContract.Contacts.CONTENT_URI);
			cordova.startActivityForResult(this, intent, 0);
			
		}else{
			ret = super.execute(action, args, callbackContext);
		}
		
		return ret;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 0) {
			try {
				if(resultCode == Activity.RESULT_OK){
					Uri phoneUri = intent.getData();
					// 得到ContentResolver对象
					ContentResolver cr = cordova.getActivity().getContentResolver();
					// 查询所选联系人的光标
					Cursor cursor = cr.query(phoneUri, null, null, null, null);
					if (cursor != null) {
						// Only the first row is read; its _ID is passed to the accessor to load
						// the full contact.
						cursor.moveToFirst();
						String contactsId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
						cursor.close();
						 
						try {
							JSONObject person = contactAccessor.getContactById(contactsId);
							JSONObject contactDetail = new JSONObject();
							// The reply wraps the contact under personProperty next to an empty
							// selectItem entry.
							contactDetail.put("personProperty", person);
							contactDetail.put("selectItem ", "");
							Log.i(TAG, ""+person);
							mCallbackContext.success(contactDetail);
						} catch (JSONException e) {
							mCallbackContext.error("get Contacts is fail");
						}
					}else{
						Log.i(TAG, "get Contacts is fail");
						mCallbackContext.error("get Contacts is fail");
					}
				}else{
					mCallbackContext.error("user cancel");
				}			
			} catch (Exception e) {
				mCallbackContext.error("get Contacts is fail");
			}
		}
	
	}
	
}
