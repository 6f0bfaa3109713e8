/*
 * Exposes device helpers to the Cordova JavaScript side, chosen by the action string in execute.
 * The helpers toggle the soft keyboard, finish the activity, report the last known network
 * location, and launch other apps through intents for web links, dialing, SMS, email, maps and
 * store pages. No fields hold state between calls. Each branch reads its arguments from args and
 * starts its work at once. Unknown actions are handed to the CordovaPlugin base class, whose
 * result is returned.
 */
package com.garnonia.ccore.plugins;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginCommonTools extends CordovaPlugin{
	final static String TAG = PluginCommonTools.class.getSimpleName();
	
	@Override
	public boolean execute(String action, JSONArray args,
			final CallbackContext callbackContext) throws JSONException {
		boolean ret = true;
		// With show flag 0 and HIDE_NOT_ALWAYS this toggles the soft keyboard: it is shown if
		// hidden, and hidden if it was not shown with SHOW_ALWAYS.
		if("hideOr".equals(action)){
			InputMethodManager mInputMethodManager = (InputMethodManager)cordova.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			mInputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
		}else if("exit".equals(action)){
			// The OK result is still sent after finish(), because finish only schedules the
			// activity's teardown.
			cordova.getActivity().finish();
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
		}else if("getLocation".equals(action)){
			System.out.println("----------------->getLocation");
			// All values default to zero, so when no fix is cached the caller receives a JSON
			// object of zeros rather than an error.
			double latitude = 0;
			double longitude = 0;
			double altitude = 0;
			double accuracy = 0;
			float heading = 0;
			double speed = 0;
			double timestamp = 0;
			
			//获取LocationManager对象
			LocationManager locationManager = (LocationManager)cordova.getActivity().getSystemService(Context.LOCATION_SERVICE);
			
			//实例化一个LocationListener对象，用于接收定位信息
			LocationListener locationListener = new LocationListener(){
				@Override
				public void onStatusChanged(String provider, int status,Bundle bundle) {
					System.out.println("---------------->onStatusChanged");
				}
				@Override
				public void onProviderEnabled(String provider) {
					System.out.println("---------------->onProviderEnabled");
				}
				@Override
				public void onProviderDisabled(String provider) {
					System.out.println("---------------->onProviderDisabled");
					// Of the listener's callbacks only this one reports back to the caller, and
					// only when the network provider is turned off; onLocationChanged just logs
					// the fix.
					callbackContext.error("请打开GPS开关");
				}
				@Override
				public void onLocationChanged(Location location) {
					if (location != null){
	                    Log.e("Map", "Location changed : Lat: "+ location.getLatitude() + " Lng: " + location.getLongitude());
	                }
				}
			};
			//用于申请定位数据
			locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER,locationListener,null);
			//获取最近一次的网络定位信息
			Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			// The reply is built from the cached last network location, not from the single update
			// requested just above, whose result reaches only the listener.
			if(null != location){
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				 altitude = location.getAltitude();
				 accuracy = location.getAccuracy();
				 heading = location.getBearing();
				 speed = location.getSpeed();
				 // getTime gives milliseconds since the epoch, stored here as a double.
				 timestamp = location.getTime();
			}
			JSONObject jsonObj = new JSONObject();
			// put fails only on NaN or infinite values; such a failure is printed and the partly
			// filled object is still returned.
			try {
				jsonObj.put("latitude", latitude);
				jsonObj.put("longitude", longitude);
				jsonObj.put("altitude", altitude);
				jsonObj.put("accuracy", accuracy);
				jsonObj.put("heading", heading);
				jsonObj.put("speed", speed);
				jsonObj.put("timestamp", timestamp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			//返回经纬度等信息
			callbackContext.success(jsonObj);
		}else if("openUri".equals(action)){
			// All three arguments must be present, and the third must be a JSON object even for
			// types that ignore it, otherwise org.json throws JSONException out of execute.
			String type = args.getString(0);
			String uriStr = args.getString(1);
			JSONObject exParams = args.getJSONObject(2);
			Intent sendIntent = null;
			if("url".equalsIgnoreCase(type)){
				Uri uri = Uri.parse(uriStr);
		        sendIntent = new Intent(Intent.ACTION_VIEW, uri);
		        cordova.getActivity().startActivity(sendIntent);
		        
			}else if("tel".equalsIgnoreCase(type)){
				// A bare number such as 5550100 becomes tel:5550100; ACTION_DIAL opens the dialer
				// with it filled in and places no call.
				if(!uriStr.startsWith("tel:")){
					uriStr = "tel:"+uriStr;
				}
				Uri uri = Uri.parse(uriStr);
				sendIntent = new Intent(Intent.ACTION_DIAL,uri);
				cordova.getActivity().startActivity(sendIntent);
				
			}else if("sms".equalsIgnoreCase(type)){
				if(!uriStr.startsWith("smsto:")){
					uriStr = "smsto:"+uriStr;
				}
				// sms_body must exist in exParams or getString throws; its value is attached as
				// the message text.
				String smsContent = exParams.getString("sms_body");
				Log.i(TAG, "smsContent:"+smsContent);
				Uri uri = Uri.parse(uriStr);
				sendIntent = new Intent(Intent.ACTION_SENDTO,uri);
				sendIntent.putExtra("sms_body", smsContent);
				cordova.getActivity().startActivity(sendIntent);
				
			}else if("mail".equalsIgnoreCase(type)){
				sendIntent = new Intent(android.content.Intent.ACTION_SEND);
				String[] sendAddress = null; 
				
				// Two comma-separated addresses are split into two EXTRA_EMAIL entries and get the
				// message/rfc822 type; a single address is wrapped in a one-element array and no
				// type is set yet.
				if(uriStr.contains(",")){
					sendAddress = uriStr.split(",");
			         sendIntent.setType("message/rfc822");
				}else{
					sendAddress =new String[1];
					sendAddress[0] = uriStr;
				}
				
				sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, sendAddress);  
				String subject = exParams.getString("subject");
				String body = exParams.getString("text");
				if(!TextUtils.isEmpty(subject)){
		            sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);  
				}
				// Later setType calls win: a non-empty body replaces message/rfc822 with
				// text/plain, and an existing attachment replaces either by its extension.
				if(!TextUtils.isEmpty(body)){
					sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		            sendIntent.setType("text/plain");
				}
				// subject, text and extraFile must all be keys in exParams, though each may be
				// empty; an empty path or a file that does not exist leaves the intent without an
				// attachment.
				String extraFilePath = exParams.getString("extraFile");
				if(!TextUtils.isEmpty(extraFilePath)){
					File file = new File(extraFilePath);
					if(file.exists()){
						sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
						// For example report.gz gets application/x-gzip, notes.txt gets
						// text/plain, and any other name gets application/octet-stream.
						if(file.getName().endsWith(".gz")){
				            sendIntent.setType("application/x-gzip");
				         }else if(file.getName().endsWith(".txt")){
				             sendIntent.setType("text/plain");
				         }else{
				             sendIntent.setType("application/octet-stream");	
				         }
					}
				}
				cordova.getActivity().startActivity(sendIntent);
				
			}else if("map".equalsIgnoreCase(type)){
				double latitude = exParams.getDouble("latitude");
				double longitude = exParams.getDouble("longitude");
				// Coordinates are joined with Java's double formatting, so latitude 31.2 and
				// longitude 121.5 give geo:31.2,121.5.
				Uri uri = Uri.parse("geo:"+latitude+","+longitude);
				sendIntent = new Intent(Intent.ACTION_VIEW,uri);
				cordova.getActivity().startActivity(sendIntent);
			}else if("appRate".equalsIgnoreCase(type)){
		    	Uri uri = Uri.parse("market://details?id=" + uriStr);
				sendIntent = new Intent(Intent.ACTION_VIEW,uri);
				cordova.getActivity().startActivity(sendIntent);
			}
			
		}else{
			// Unknown actions go to the base CordovaPlugin, and its boolean becomes the return
			// value.
			ret = super.execute(action, args, callbackContext);
		}
		return ret;
	}

}
