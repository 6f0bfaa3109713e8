/*
 * Gathers device and app information once into the "basicInfo" SharedPreferences, keeps one
 * in-memory record of user activity that is written to a local table, and sends both to a backend
 * through HttpThread. A single shared instance registers itself as the HTTP listener, so
 * basicResponse and actionResponse run when those requests answer. collectBasicInfo must run
 * before any other method that reads preferences, because it is the only place that field is
 * assigned. Basic info goes out as an ampersand-joined query string and is marked sent on success;
 * action rows are read in batches, sent as XML, and deleted by their _id range only after a
 * success reply.
 */
package com.pingan.clientinfocollector;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pingan.clientinfocollector.db.PAClientAndroidDataStore;
import com.pingan.clientinfocollector.db.PA_Constants;
import com.pingan.clientinfocollector.util.HttpListenser;
import com.pingan.clientinfocollector.util.HttpThread;
import com.pingan.clientinfocollector.util.PAClientHelper;
import com.pingan.clientinfocollector.util.colloctor.ActionInfoCollector;
import com.pingan.clientinfocollector.util.colloctor.BasicInfoCoolector;
import com.pingan.clientinfocollector.util.log.PAClientLog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 信息收集Handler类
 * @classname CollectorHandler
 *
 **/
final class CollectorHandler implements PA_Constants, HttpListenser{
	private static final String TAG = PA_Constants.class.getSimpleName().toUpperCase();
	static CollectorHandler handler = null;

	private SharedPreferences preferences;
	private static Context context;
	
	/**
	 * Remembers which flag the last sendBasicInfo used, so basicResponse marks that same flag when
	 * the reply arrives.
	 */
	private String currentSendType = "";//当前发送类型：auto手动或自动
	/**
	 * Current activity record; null until collectorActionInfo runs, then filled by the edit and
	 * time setters and written out by insertToDB.
	 */
	HashMap<String, String> curActionInfo;
	/**
	 * Set by readActionInfoFromDB and used by actionResponse as an inclusive delete range; both
	 * stay "0" until a batch has been read.
	 */
	private String sentMinId = "0", sentMaxId = "0";//最近一次读取发送的操作信息的_id范围
	
	/**
	 * Only the first call creates the instance, registers it with HttpThread and stores the
	 * context; later calls return the same object and ignore their argument.
	 */
	protected static CollectorHandler getInstence(Context _context){
		if(handler == null){
			handler = new CollectorHandler();
			HttpThread.setHttpListenser(handler);
			context = _context;
		}
		return handler;
	}
	/**
	 * 收集参数信息
	 */
	protected void collectBasicInfo(){
		// This is the only assignment of preferences, so this method must run before
		// sendBasicInfo, editBasicInfo or collectorActionInfo use it.
		preferences = context.getSharedPreferences("basicInfo", context.MODE_PRIVATE);
		boolean collected = preferences.getBoolean("collected", false);//是否已收集过
		
		// The collected flag makes collection happen once; sendBasicInfo clears it after an app
		// version change to force a fresh pass.
		if(!collected){
			BasicInfoCoolector infoCoolector = new BasicInfoCoolector();
			HashMap<String, String> map = infoCoolector.getBasicInfo(context);
			saveToPreferences(preferences, map);
		}
	}
	/**
	 * 保存map到sharedPreferences
	 * @param preference
	 * @param map
	 */
	protected void saveToPreferences(SharedPreferences preference, HashMap<String, String> map){
		SharedPreferences.Editor editor = preference.edit();
		Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry<String, String> entry = iterator.next();
			editor.putString(entry.getKey(), entry.getValue());
		}
		// The flags are written after the map, so they override any same-named keys, and both send
		// flags restart at false, meaning each fresh collection is sent again.
		editor.putBoolean("collected", true); 	//标记为已收集
		editor.putBoolean("auto_send",false);	//初始化自动发送状态,为发送
		editor.putBoolean("manual_send",false);	//手动发送状态初始化
		
		editor.commit();
	}
	
	/**
	 * 编辑基础信息
	 * @param key
	 * @param value
	 */
	protected void editBasicInfo(String key, String value){
		// Writes straight into the stored basic info, so the value appears in the next request
		// body built from getAll.
		preferences.edit().putString(key, value).commit();
	}
	
	/**
	 * 发送基础信息到后台
	 * @param sendtype
	 */
	protected void sendBasicInfo(String sendtype){
		boolean collected = preferences.getBoolean("collected", false);//是否已收集过
		boolean sended = false;//是否已发送过,默认false：为发送
		currentSendType = sendtype;
			
		if(sendtype.equals("auto_send")){						//判断是自动发送信息
			sended = preferences.getBoolean("auto_send", false);
				
		}else if(sendtype.equals("manual_send")){				//判断是手动发送信息
			sended = preferences.getBoolean("manual_send", false);
		}
		// A missing stored version yields -2, and the check below needs a positive old value, so a
		// first send is not treated as an upgrade. Example: stored "3" and current 4 gives
		// isRefresh true; stored "-2" gives false.
		int oldAppVersion = Integer.parseInt(preferences.getString("app_versionCode", "-2"));
		int currentAppVersion = BasicInfoCoolector.getCurrAppVersionCode(context);
		boolean isRefresh = false;
		if(currentAppVersion != oldAppVersion && oldAppVersion>0){
			isRefresh = true;
		}
		// Sends when info exists and either this send type has not yet succeeded or the app
		// version changed since the last successful send.
		if(collected && (!sended || isRefresh)){
			if(isRefresh){
				// Clearing collected lets collectBasicInfo collect again, and that fresh
				// collection resets both send flags; isUpdate=1 is stored so it travels with the
				// info sent.
				preferences.edit().putBoolean("collected", false).commit();//已收集过为false
				preferences.edit().putBoolean("auto_send", false).commit();//默认false：未发送
				editBasicInfo("isUpdate", "1");
				collectBasicInfo();//收集基本信息并保存到sharedPreferences中
			}
			HashMap<String, Object> map = getInfoFormPreferences(preferences);	//获取基本信息
			String data = initBasicInfoSendData(map);
			// Asynchronous; the outcome arrives in basicResponse.
			HttpThread.sendRequest(HttpThread.URL_BASICINFO, data);
		}
		
	}
	
	/**
	 * 改变发送状态
	 * @param preferences
	 * @param sendType 	发送类型，自动还是手动
	 */
	private void changeSendState(SharedPreferences preferences, String sendType){
		// Storing the current version code here is what later lets sendBasicInfo detect an
		// upgrade, and it is written only after a successful reply.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(sendType, true);
		editor.putString("app_versionCode", Integer.toString(BasicInfoCoolector.getCurrAppVersionCode(context)));
		editor.commit();
	}
	
	/**
	 * 将要发送的基本信息数据转成字符串
	 * @param map
	 * @return String 参数部分
	 */
	@SuppressWarnings("unchecked")
	private String initBasicInfoSendData(HashMap<String, Object> map){
		// Joins key=value pairs with &, skipping null values and the three flag keys; keys go in
		// as they are and values are URL-encoded from toString. Example: {os_type=android,
		// collected=true, app_name=a b} yields os_type=android&app_name=a+b, in HashMap iteration
		// order.
		StringBuffer buf = new StringBuffer();
		if(map!=null && !map.isEmpty()){
			Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
			PAClientLog.e(TAG, "maps.size = "+ map.size());
			int i= 1;
			while (iterator.hasNext()){
				PAClientLog.e(TAG, "entry.size = "+ i ++);
				Map.Entry<String, Object> entry = iterator.next();
				String key = entry.getKey();
				Object value = entry.getValue();	//获取基础信息		
				if(value!=null && !"auto_send".equals(key) && !"collected".equals(key)
						&& !"manual_send".equals(key)){
					PAClientLog.e(TAG, "key = "+ key);
					if(buf.length() != 0){
						buf.append("&");
					}
					buf.append(key).append("=");
					//必须使用URLEncoder编码，解决中文乱码问题。
					buf.append(URLEncoder.encode(value.toString()));
				}
			}
		}	
		PAClientLog.e(TAG, "reqeustBody = "+ buf.toString());
		return buf.toString();
	}
	
	/**
	 * 从sharedPreferences中提取信息
	 * @param preferences
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String, Object> getInfoFormPreferences(SharedPreferences preferences){
		// getAll holds every stored key, including the Boolean flags, which is why the request
		// builder filters by key and converts each value with toString.
		return (HashMap<String, Object>) preferences.getAll();
	}
	/**
	 * 收集用户操作信息
	 */
	protected void collectorActionInfo(){
		// Starts a fresh record from the collector's map and copies identity fields from the basic
		// info, using an empty string for any that is missing; collectBasicInfo must have run
		// first.
		ActionInfoCollector collector = new ActionInfoCollector();
		curActionInfo = null ;
		curActionInfo = collector.getActionInfoMap(context);
		curActionInfo.put("last_open_time", PAClientHelper.getCurrentTime(PAClientHelper.ACTION_USE_TIME));
		curActionInfo.put("device_id", preferences.getString("device_id", ""));
		curActionInfo.put("app_name", preferences.getString("app_name", ""));
		curActionInfo.put("app_version", preferences.getString("app_version", ""));
		curActionInfo.put("os_type", preferences.getString("os_type", ""));
		curActionInfo.put("publish_channel", preferences.getString("publish_channel", ""));
		curActionInfo.put("os_version", preferences.getString("os_version", ""));
	}
	
	/**
	 * 编辑操作信息
	 * @param key
	 * @param value
	 */
	protected void editActionInfo(String key, String value){
		// Requires collectorActionInfo to have run, since curActionInfo starts out null.
		curActionInfo.put(key, value);
	}
	
	/**
	 * 设置最新的打开时间
	 */
	protected void setLastOpenTime(){
		curActionInfo.put("last_open_time", PAClientHelper.getCurrentTime(PAClientHelper.ACTION_USE_TIME));
	}
	
	/**
	 * 插入数据
	 */
	protected void insertToDB(){
		// Opens a new store for each call and writes the whole current record.
		PAClientAndroidDataStore dbhandler = new PAClientAndroidDataStore(context);
		dbhandler.insertActionData(dbhandler, curActionInfo);
	}
	
	/**
	 * 修改关闭时间
	 */
	protected void updateColseTime(){
		// Adds the close time to the same record and stores it again, so the record written here
		// carries both the open and close times.
		curActionInfo.put("last_close_time", PAClientHelper.getCurrentTime(PAClientHelper.ACTION_USE_TIME));
		insertToDB();
	}
	
	/**
	 * 获取用户操作信息表的行数
	 * @return
	 */
	protected int getTableCount(){
		PAClientAndroidDataStore dbhandler = new PAClientAndroidDataStore(context);
		return dbhandler.getTableCount("actionInfoTable");
	}
	
	/**
	 * 从数据库读取行为数据
	 */
	protected ArrayList<HashMap<String, String>>  readActionInfoFromDB(){
		ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String,String>> ();
		PAClientAndroidDataStore dbhandler = null;
		Cursor cursor = null;
		try{
			dbhandler = new PAClientAndroidDataStore(context);
			cursor = dbhandler.query();
			// A null cursor yields null rather than an empty list.
			if(cursor ==null) return null;
			
			//数据从第0行开始
			cursor.moveToFirst();
			int count = 0;
			while(true){
				String _id = cursor.getString(cursor.getColumnIndex(ACTION_INFO_TABLE_FROM[0]));
				PAClientLog.e(TAG, "_id = " + _id);
				// The first row's _id becomes the max and every later row overwrites the min; for
				// rows read as 57, 56 down to 12, the range ends as 12..57.
				if(count == 0) sentMaxId = _id;		//按_id倒序读取，第一行最大
				sentMinId = _id;
				HashMap<String,String> map  = new HashMap<String,String>() ;
				//0是id，从1开始读数据
				for(int i = 1; i < ACTION_INFO_TABLE_FROM.length; i++) {
					String column = ACTION_INFO_TABLE_FROM[i];
					String value = cursor.getString(cursor.getColumnIndex(column));
					map.put(column, value);
				}
				if (map != null) {
					list.add(map);
					count++;
				}
				// Stops at the last row or after 100 rows, so one request carries at most 100
				// records and the remaining rows wait for a later send.
				if(!cursor.moveToNext() || count >=100){
					break;
				}
			}
			PAClientLog.e("lists.size();",list.size()+"");
			return list;
		}catch(Exception e){
			//出错时返回已读取的数据
		}finally{
			// Runs on every exit path, including the early null return and the caught failure.
			if(cursor!=null){
				cursor.close();
			}
			if(dbhandler !=null){
				dbhandler.getReadableDatabase().close();	//关闭连接
			}
		}
		return list;
	}
	
	/**
	 * 将要发送的操作信息数据转成字符串
	 * Data部分(没有包含编码以及HTTP请求头)
	 * @return
	 */
	protected String initActionInfoSendData(ArrayList<HashMap<String,String>> lists ){
		// Produces body= followed by the helper's XML header and a Data element holding one
		// Element per map, each non-null value written as a tag named by its key with the value
		// wrapped by coverStringWithCDATA. Example: one map {os_type=android} gives body=, the
		// header, then Data, Element, an os_type tag around the wrapped "android", and the closing
		// tags.
		StringBuffer buf = new StringBuffer();
		buf.append("body=");
		buf.append(PAClientHelper.XMLHead());
		buf.append("<Data>");
		Iterator<HashMap<String,String>> iterator = lists.iterator();
		while(iterator.hasNext()){
			HashMap<String, String> map = iterator.next();
			buf.append("<Element>");
			Iterator<Map.Entry<String, String>> iterator2 = map.entrySet().iterator();
			while(iterator2.hasNext()){
				Map.Entry<String, String> entry = iterator2.next();
				String key = entry.getKey();
				String value = entry.getValue();	//key + value键值对
				if(value != null) {
					PAClientLog.e(TAG, "key = "+ key);
					buf.append("<").append(key).append(">");
					buf.append(PAClientHelper.coverStringWithCDATA(value));
					buf.append("</").append(key).append(">");
				}
			}
			buf.append("</Element>");
		}
		buf.append("</Data>");
		PAClientLog.e(TAG, "actionInfo requestBody = "+ buf.toString());
		return buf.toString();
	}
	
	/**
	 * 发送用户操作数据到后台
	 * @param data
	 */
	protected void sendActionInfo(String data){
		// Asynchronous; actionResponse deletes the sent rows once the reply reports success.
		HttpThread.sendRequest(HttpThread.URL_ACTIONINFO, data);
	}
	/**
	 * 基础信息发送数据成功后的回调
	 */
	public void basicResponse(String response) {
		// Only code 0 counts as success; any other code leaves the send flag unset, so the next
		// sendBasicInfo call sends again.
		int code = PAClientHelper.getErrorCode(response);
		//code为0时，发送成功
		if(code==0){
			changeSendState(preferences, currentSendType);//修改发送状态
		}
	}
	/**
	 * 用户操作信息发送数据后的回调
	 */
	public void actionResponse(String response) {
		int code = PAClientHelper.getErrorCode(response);
		//code为0时，发送成功
		if(code==0){
			PAClientAndroidDataStore dbhandler = new PAClientAndroidDataStore(context);
			SQLiteDatabase db = dbhandler.getWritableDatabase();
			// Removes rows whose _id lies in the inclusive range recorded by the last
			// readActionInfoFromDB, with both bounds bound as strings; for a range of 12..57 both
			// 12 and 57 are removed.
			db.delete(ACTION_TABLE, _ID + " BETWEEN ? AND ?", new String[]{sentMinId, sentMaxId});//只删除已发送的行
			db.close();
		}
	}

}
