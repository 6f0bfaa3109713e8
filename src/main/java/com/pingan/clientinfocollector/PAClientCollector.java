/*
 * Static entry point that an app calls to switch on collection and then to feed and send data
 * through one shared CollectorHandler. configureIC must run first: it reads the pa_cc_enabled and
 * pa_cc_host_url string resources, needs a non-empty device id, sets the backend host and builds
 * the handler. Until all of that succeeds, enable stays false and every other method does nothing,
 * with getActionCount returning -1.
 */
package com.pingan.clientinfocollector;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.clientinfocollector.util.HttpThread;
import com.pingan.clientinfocollector.util.PAClientHelper;
import com.pingan.clientinfocollector.util.colloctor.BasicInfoCoolector;
import com.pingan.clientinfocollector.util.log.PAClientLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 信息收集器
 *
 **/
public class PAClientCollector {
	static CollectorHandler handler;
	static Context context;
	static boolean enable = true;					//是否使用这个库，为true时才收集信息并上传信息
	/**
	 * 配置信息收集器
	 * @param _context
	 * @param deviceId
	 */
	public static void configureIC(Context _context, String deviceId){
		context = _context.getApplicationContext();
		PAClientHelper.setContext(_context);
		String value = PAClientHelper.findStringByName("pa_cc_enabled");
		// Collection stays off unless every check below passes; an empty pa_cc_enabled value also
		// leaves it off.
		enable = false;							//初始化完成前不收集
		if(!TextUtils.isEmpty(value)){			//不为空时
			if("false".equals(value)){
				enable = false;					//系统开关函数关闭，不使用收集器
				return;
			}
			//为假，直接退出，不进行信息收集
			if(TextUtils.isEmpty(deviceId)){
				PAClientLog.e("PAClientCollector", "deviceId不能为空，请设置。");
				return;
			}
			//为假，直接退出，不进行信息收集
			String host_url = PAClientHelper.findStringByName("pa_cc_host_url");
			if(TextUtils.isEmpty(host_url)){
				PAClientLog.e("PAClientCollector", "数据采集接口地址不能为空，请设置。");
				return;
			}else{
				// enable is set before setHostAddress because that method ignores the URL while
				// disabled.
				enable = true;
				setHostAddress(host_url);	//设置数据采集后台host
			}
			BasicInfoCoolector.addSysMap(_context, "device_id", deviceId);
			new PAClientCollector().init();
		}
	}

	/**
	 * 在程序退出的时候，调用这个函数，能获取到程序停留在前台的时间
	 */
	public static void destory() {
		// Adds the close time and stores the current action record; only this class's context is
		// cleared, while the handler keeps its own.
		if(enable){//为真才进行信息收集
			handler.updateColseTime();
			context = null;
		}
	}
	/**
	 * 初始化
	 */
	private void init(){
		// Basic info is collected before the action record because the record copies identity
		// fields from it; any failure is only logged.
		try{
			handler = CollectorHandler.getInstence(context);
			handler.collectBasicInfo();	//收集基础信息
			handler.collectorActionInfo();
		}catch(Exception e){
			PAClientLog.e("PAClientCollector", e.toString());
		}
	}
	
	/**
	 * 设置数据采集接口地址
	 * @param host_url
	 */
	public static void setHostAddress(String host_url) {
		if(enable){//为真才进行信息收集和发送
			if(host_url!=null&&!"".equals(host_url)){
				HttpThread.HOST_URL = host_url;
			}
		}
	}
	/**
	 * 发送基础信息到后台
	 */
	public static void sendBasicInfo(){
		if(enable){
			handler.sendBasicInfo("auto_send");
		}
	}
	/**
	 * 手动发送基础信息
	 * @param clientID
	 * @param other
	 */
	public static void sendBasicInfo(String clientID, String other){
		if(enable){
			// Stored in the basic info so both values go into the manual request body.
			handler.editBasicInfo("client_ID", clientID);
			handler.editBasicInfo("other", other);
			handler.sendBasicInfo("manual_send");
		}
		
	}
	
	/**
	 * 设置设备的令牌，通知Notification使用的令牌
	 * @param deviceToken
	 */
	public static void setDeviceToken(String deviceToken) {
		if(enable){
			handler.editBasicInfo("device_token", deviceToken);
		}
	}
	
	/**
	 * 设置事件的属性信息
	 * @param other
	 */
	public static void setActionOtherInfo(String other) {
		if(enable){
			handler.editActionInfo("other", other);
		}
	}
	
	/**
	 * 更新用户开始使用的时间
	 */
	public static void setLastOpenTime() {
		if(enable){
			handler.setLastOpenTime();
		}
	}
	/**
	 * 设置功能使用情况
	 * 
	 * @param functionStr
	 */
	public static void setFunction_use_stat(String functionStr) {
		if(enable){
			handler.editActionInfo("function_use_stat", functionStr);
		}
	}
	

	/**
	 * 收集用户操作信息
	 */
	public static void collectActionInfo(){
		if(enable){
			handler.insertToDB();
		}
	}
	
	/**
	 * 获取用户操作信息的行数，未启用时返回-1
	 * @return
	 */
	public static int getActionCount(){
		if(enable){
			return handler.getTableCount();
		}
		return -1;
	}
	
	/**
	 * 发送用户操作信息
	 */
	public static void sendActionInfo(){
		if(enable){
			// Reads at most 100 stored rows, turns them into the XML body and sends it; the rows
			// are deleted only when the reply reports success.
			ArrayList<HashMap<String,String>> lists =  handler.readActionInfoFromDB();
			String data = handler.initActionInfoSendData(lists);
			handler.sendActionInfo(data);
		}
	}
	
}
