/*
 * Names of the local action table and its columns, shared by implementing this interface;
 * extending BaseColumns supplies _ID. ACTION_INFO_TABLE_FROM fixes the column order that
 * PAClientAndroidDataStore uses to create actionInfoTable, to fill inserts and to select columns
 * in queries, with _ID first as the key.
 */
package com.pingan.clientinfocollector.db;

import android.provider.BaseColumns;

/**
 * 定义数据库用常量
 * 
 */
public interface PA_Constants extends BaseColumns {
	/**
	 * 表名
	 */
	public static final String ACTION_TABLE 					= "actionInfoTable";
	/**
	 * 是否已采集
	 */
	public static final String COLLECTED						= "collected";
	/**
	 * 设备ID
	 */
	public static final String DEVICE_ID 						= "device_id";
	/**
	 * 推送令牌
	 */
	public static final String DEVICE_TOKEN						= "device_token";
	/**
	 * 应用名称
	 */
	public static final String APP_NAME 						= "app_name";
	/**
	 * 应用版本
	 */
	public static final String APP_VERSION 						= "app_version";
	/**
	 * 应用版本号（数值）
	 */
	public static final String APP_VERSIONCODE					= "app_versionCode";
	/**
	 * 操作系统类型
	 */
	public static final String OS_TYPE 							= "os_type";
	/**
	 * 操作系统版本
	 */
	public static final String OS_VERSION						= "os_version";
	/**
	 * 发布渠道
	 */
	public static final String PUBLISH_CHANNEL					= "publish_channel";
	/**
	 * 用户地址
	 */
	public static final String USER_LOCATION 					= "user_location";
	/**
	 * 第一次使用时间
	 */
	public static final String FIRST_USE_TIME					= "first_use_time";
	/**
	 * 终端类型
	 */
	public static final String DEVICE_TYPE						= "device_type";
	/**
	 * 设备生产商
	 */
	public static final String MANUFACTURER						= "manufacturer";
	/**
	 * 分辨率
	 */
	public static final String SCREEN_RESOLUTION 				= "screen_resolution";
	/**
	 * 最后打开时间
	 */
	public static final String LAST_OPEN_TIME 					= "last_open_time";
	/**
	 * 最后关闭时间
	 */
	public static final String LAST_CLOSE_TIME 					= "last_close_time";
	/**
	 * 用户终端ID
	 */
	public static final String CLIENTID							= "client_ID";
	/**
	 * 网络连接类型
	 */
	public static final String ACCESS_INTERNET_TYPE 			= "access_internet_type";
	/**
	 * 功能使用统计
	 */
	public static final String FUNCTION_USE_STAT 				= "function_use_stat";
	/**
	 * 其他
	 */
	public static final String OTHER 							= "other";
	/**
	 * 设备唯一码
	 */
	public static final String DEVICEID							= "deviceid";
	/**
	 * 是否手动采集
	 */
	public static final String	MANUAL_SEND						= "manual_send";
	/**
	 * 是否自动采集
	 */
	public static final String	AUTO_SEND						= "auto_send";
	/**
	 * 是否更新动作数据
	 */
	public static final String	ISUPDATE						= "isUpdate";
	
	/**
	 * Only these thirteen names become columns, so constants above such as COLLECTED or
	 * DEVICE_TOKEN are not stored in the table. Index 0 must stay _ID because the store makes it
	 * the primary key and skips it on insert. Adding a name here changes the schema only when the
	 * database is newly created, since onCreate does not run again for an existing database at the
	 * same version.
	 */
	public static final String ACTION_INFO_TABLE_FROM[] = {_ID, DEVICE_ID, APP_NAME, APP_VERSION, OS_TYPE, PUBLISH_CHANNEL,
			OS_VERSION, LAST_OPEN_TIME, LAST_CLOSE_TIME, ACCESS_INTERNET_TYPE,USER_LOCATION,
			FUNCTION_USE_STAT, OTHER};
	
	/**
	 * Three columns: _id, plus a name and a value for each state variable.
	 */
	public static final String STATE_VAR_TABLE_FROM[] = {_ID, "state_var_name", "state_var_value"};
	
	/**
	 * Sort fragments on an event_utc column, oldest first here and newest first below.
	 */
	public static final String MAIN_QUEUE_TABLE_ORDER_BY = "event_utc ASC ";
	public static final String MAIN_QUEUE_TABLE_ORDER_BY_DESC = "event_utc DESC ";
}
