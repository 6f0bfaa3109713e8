/*
 * Builds a string map of app and device attributes: app label, version name and code, a stored
 * device id, manufacturer, model, OS name and release, screen size in pixels and a publishing
 * channel resource. Most getters read PackageManager, Build or WindowManager and substitute
 * "unknown" for an empty result. The device id is read from a private SharedPreferences file named
 * "basicInfo", the same file addSysMap writes to, so the map gets an empty string unless a
 * device_id was stored there earlier. The version code is cached in a static field after the first
 * successful lookup.
 */
package com.pingan.clientinfocollector.util.colloctor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.pingan.clientinfocollector.db.PA_Constants;
import com.pingan.clientinfocollector.util.PAClientHelper;
import com.pingan.clientinfocollector.util.log.PAClientLog;

import java.util.HashMap;

public class BasicInfoCoolector implements PA_Constants{
	
	private static final String TAG = BasicInfoCoolector.class.getSimpleName();
	
	/**
	 * Version code shared across all instances: -1 means not fetched yet, and any value above 0
	 * short-circuits later lookups.
	 */
	private static int currCode = -1 ;
	
	public HashMap<String , String> getBasicInfo(Context context){
		HashMap<String , String> maps =new HashMap<String , String>();
		maps.put("app_name", getAppName(context));
		maps.put("app_version", getVersionName(context));
		maps.put("app_versionCode", Integer.toString(getCurrAppVersionCode(context)));
		maps.put("device_id", getDeviceID(context));
		maps.put("manufacturer", getManufacturer());
		maps.put("device_type", getDevicesModel());
		maps.put("device_token", getDeviceToken());
		maps.put("first_use_time", PAClientHelper.getCurrentTime(PAClientHelper.FIRST_USE_TIME));
		maps.put("os_type", getOSType());
		maps.put("os_version", getOSVersion());
		maps.put("screen_resolution", getScreenResolution(context));
		maps.put("publish_channel", PAClientHelper.findStringByName("pa_cc_publish_channel"));
		return maps;
	}
	
	private String getAppName(Context context){
		String appName = null;
		
		try {  
			PackageManager packageManager = context.getPackageManager();  
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0); 
			int labelRes = packageInfo.applicationInfo.labelRes;  
			// The resource branch resolves the label by id through PAClientHelper; if the package
			// lookup fails, appName stays null.
			appName = labelRes != 0 ? PAClientHelper.findStringById(labelRes)
					: packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();	//label为字面字符串时没有资源id
		} catch (PackageManager.NameNotFoundException e) {  
			e.printStackTrace();
		}
		return appName;
	}
	
	private String getVersionName(Context context){
		String versionName = null;
	    try {
	    	PackageManager packageManager = context.getPackageManager();  
	    	PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
	    	versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			PAClientLog.d(TAG, e.toString());
		}  
	    
	    return versionName;
	}
	
	private static String getManufacturer(){
		String manufacturer = android.os.Build.MANUFACTURER;
		if(manufacturer == null || manufacturer.equals("")){
			manufacturer = "unknown";
		}
		return manufacturer;
	}
	
	private String getDevicesModel(){
		 String model = null;
		 try {
			 model = Build.MODEL;
			 if(model == null || model.equals("")){
				 model = "unknown";
			 }
		 } catch(Exception e ) {
			 
		 }
		 return model;
	}
	
	private String getScreenResolution(Context context){
		String resolution = null;
		try{
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			@SuppressWarnings("deprecation")
			int width = display.getWidth();
			@SuppressWarnings("deprecation")
			int height = display.getHeight();
			// For example, width 1080 and height 1920 give "1080x1920"; a zero-by-zero display is
			// reported as "unknown", and an exception leaves the result null.
			resolution = new StringBuilder(String.valueOf(width)).append("x")
					.append(height).toString();
			if (resolution == null || resolution.equals("") || resolution.equals("x") || resolution.equals("0x0"))
				resolution = "unknown";
		}catch (Exception e) {
			
		}
		return resolution;
	}
	
	private String getOSType(){
		return "Android";
	}
	
	private String getOSVersion(){
		String version = null;
		try {
			version = Build.VERSION.RELEASE;
			if (version == null || version.equals(""))
				version = "unknown";
		} catch (Exception e) { }
		return version;
	}
	
	private String getDeviceToken() {
		return "";
	}
	
	private String getDeviceID(Context context){
		// Looks up the key "device_id" with an empty-string default, so nothing stored yields "".
		String deviceId = BasicInfoCoolector.getSysMap(context, "device_id");
		PAClientLog.e("PAClientCollector","deviceId : " + deviceId);
		return deviceId;
	}

	// deviceId
	public static SharedPreferences getSysShare(Context context) {
		// MODE_PRIVATE keeps the file to this app; addSysMap and getSysMap both go through here,
		// so they share one file.
		return context.getSharedPreferences("basicInfo",
				Context.MODE_PRIVATE);
	}

	public static void addSysMap(Context context, String key, String value) {
		SharedPreferences.Editor sysEdit = getSysShare(context).edit();
		sysEdit.putString(key, value);
		// commit writes to disk on the calling thread before returning, so a later getSysMap sees
		// the value.
		sysEdit.commit();

	}

	public static String getSysMap(Context context, String key) {
		return getSysMap(context, key, "");
	}

	public static String getSysMap(Context context, String key,
			String defValue) {
		SharedPreferences share = getSysShare(context);
		// When share is null, the caller's default comes back unchanged; otherwise the result is
		// the stored string, or the default if the key is absent.
		if (share != null) {
			defValue = share.getString(key,defValue);
		}
		return defValue;
	}
	
	public static int getCurrAppVersionCode(Context context){
		// On the first call this falls through to read PackageInfo.versionCode. If that lookup
		// fails, currCode stays -1 and the map receives "-1"; a version code of 0 is fetched again
		// on every call.
		if(currCode > 0){
			return currCode;
		}
		
		try {
			PackageManager packageManager = context.getPackageManager();  
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			currCode =packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			PAClientLog.d(TAG, e.toString());
		}
		
		return currCode;
	}

}
