/*
 * Holds process-wide settings for offline web-app caching in a lazily created singleton. initApp
 * stores the application context and runs init. init picks a writable storage directory, then
 * reads the "apps" list through PAConfig and turns each entry into a WebAppConfig, tracking the
 * last non-empty host root. getAppConfig matches a URL against the configured host roots with the
 * scheme stripped, and runs init again if the list is empty. setWebAppConfig updates the cache
 * flag of an existing app id or registers a default entry. Until initApp runs, the context is null
 * and init loads no configs.
 */
package com.pingan.core.manifest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.pingan.core.manifest.log.AppLog;
import com.pingan.core.manifest.utils.FileUtils;
import com.pingan.core.manifest.utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 全局变量实体类
 *
 */
@SuppressLint("NewApi")
public class AppGlobal {  
	
	/** 初始化root路径 ***/
	private static String HOST_WEBROOT = "";
	
	/**
	 * config_manifest 配置集合
	 */
	public List<WebAppConfig> appConfigs = new ArrayList<WebAppConfig>();  

	private static final String TAG =  AppGlobal.class.getSimpleName();
	private static AppGlobal sInstance = null;  
	private Context applicationContext;
	private String appPackageName = "";				//不同项目包名，用来做离线缓存标示
	private String cacheFile = "_manifest_cache";	//离线缓存临时存储文件夹
	private String sdcardRoot = "manifest_root";	//sdcard文件路径 
	private String storageDirectory = "";           //存储主路径
	private boolean isStorageEnable = false;        //外部存储卡是否正常
	/**
	 * Replaced with a fresh empty set on every init call, discarding anything passed to
	 * setManifestList.
	 */
	private Set<String> manifestList;
	
	public Set<String> getManifestList() {
		return manifestList;
	}

	public void setManifestList(Set<String> manifestList) {
		this.manifestList = manifestList;
	}

	private AppGlobal() { 
	} 

	/**
	 * Double-checked creation under the class lock, so concurrent first callers get one shared
	 * instance.
	 */
	public static AppGlobal getInstance() {  
		if (sInstance == null) {  
			synchronized (AppGlobal.class) {  
				if (sInstance == null) {  
					sInstance = new AppGlobal();
				}
			}
		}
		return sInstance;
	}

	public void initApp(Context applicationContext){
		this.applicationContext=applicationContext;
		init();
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	private void init(){
		manifestList = new HashSet<String>();
		if(applicationContext != null){
			appPackageName = applicationContext.getPackageName();
			
			// A null app-specific external directory sends the code to the shared external storage
			// root instead.
			File f = applicationContext.getExternalFilesDir(null);
			// Set to true up front and cleared only when no writable directory can be found.
			isStorageEnable = true;
			if(f == null) {
				storageDirectory  =  Environment.getExternalStorageDirectory().toString();
				//检测 storageDirectory 权限
				File fDir = new File(storageDirectory);
				if ( ! fDir.canWrite() ){
					//取最大可用空间
					storageDirectory = getSDCardDir();  
					// Returning here skips config loading, so appConfigs keeps whatever it held
					// before this call.
					if (storageDirectory == null ){
						isStorageEnable = false;
						AppLog.e(TAG, "没有可写入的sdcard控件，关闭离线缓存");
						return;
					} else {
						AppLog.w(TAG, "通过非正常渠道获取sdcard存储路径： "+ storageDirectory);
					}
				}
			} else {
				storageDirectory = f.getAbsolutePath();
			} 

			//加载文件配置信息
			appConfigs = new ArrayList<WebAppConfig>();

			// configName is assigned before PAConfig.init receives the context; the lookups below
			// then read through PAConfig.
			PAConfig.configName = "config_manifest";//选配文件名称不用加后缀
			PAConfig.init(applicationContext);
			ArrayList<HashMap<String,String>> apps = PAConfig.getList("apps");
			AppLog.e(TAG, "获取应用配置信息列表：" + apps.size() );
			
	        // Flags count as true only for the exact string "true", so a missing key reads as
	        // false.
	        for(HashMap<String,String > appConfgMap : apps){
				WebAppConfig appConfig = new WebAppConfig();
				//app 实体
				appConfig.setAppId(appConfgMap.get("APP_ID"));
				appConfig.setOpenCache("true".equals(appConfgMap.get("IS_OPEN_CACHE")));
				appConfig.setHostWebroot(appConfgMap.get("HOST_WEBROOT"));
				appConfig.setVersion(appConfgMap.get("VERSION"));
				appConfig.setManifest(appConfgMap.get("MANIFEST"));
				appConfig.setInterceptRequestFiles(appConfgMap.get("INTERCEPT_REQUEST_FILES"));
				appConfig.setReplaceLocalpath("true".equals(appConfgMap.get("IS_REPLACE_LOCALPATH")));
				appConfig.setJavascriptInterfaceName(appConfgMap.get("JAVASCRIPT_INTERFACE_NAME"));
				appConfig.setOfflineEnable("true".equals(appConfgMap.get("IS_OFFLINE_ENABLE")));
				appConfig.setSupportUnder30Api("true".equals(appConfgMap.get("IS_SUPPORT_UNDER_30API")));
				// These three values come from PAConfig.getConfig rather than from the app entry,
				// so every app receives the same ones.
				appConfig.setSdcardRoot(PAConfig.getConfig("SDCARD_ROOT"));
				appConfig.setAssetsCacheFolder(PAConfig.getConfig("ASSETS_CACHE_FOLDER"));
				String timeout = PAConfig.getConfig("LOAD_TIMEOUT");
				try {
					// A missing or non-numeric timeout throws here, and the exception is
					// swallowed, so setLoadTimeout is not called for this config.
					int time = Integer.parseInt(timeout);
					appConfig.setLoadTimeout(time);
				} catch (Exception e) {} 

				appConfigs.add(appConfig);
	            //根域名设置，以最后一个有效的HOST_WEBROOT 为准
	            if (!TextUtils.isEmpty(appConfig.getHostWebroot())){
	            	HOST_WEBROOT = appConfig.getHostWebroot();
					if (!HOST_WEBROOT.endsWith("/")){
						HOST_WEBROOT = HOST_WEBROOT + "/";
					}
	            }
	            AppLog.e(TAG, "设置当前app访问主机名："+ HOST_WEBROOT );
	        }
		}  
	}

	/***
	 * 检查所有可写入的File, 返回最大可用空间的路径
	 * */
	private static String getSDCardDir() {   
		// Scans the siblings of the external storage directory and keeps the writable one with the
		// largest free size. A tie keeps the first one found. A size of 0 or less never wins, so
		// null comes back when no writable sibling reports free space.
		long MaxBlockSize = 0;
		String tempPathDir = null;
		String pathDir = null;
		long tempSize;
		File sdfile = Environment.getExternalStorageDirectory();
		File parentFile = sdfile.getParentFile();
		File[] listFiles = parentFile.listFiles();
		// listFiles gives null when the parent cannot be listed; init treats the null result as no
		// usable storage.
		if (listFiles == null) {
			return null;
		}
		for ( int i=0; i<listFiles.length ; i++ ){
			if ( listFiles[i].canWrite() ){
				tempPathDir = listFiles[i].getAbsolutePath(); 
				tempSize = FileUtils.getSDFreeSize(tempPathDir);
				AppLog.w(TAG, "目录：" + tempPathDir  + "可用大小：" + tempSize);
				if (tempSize > MaxBlockSize) {
					MaxBlockSize = tempSize;
					pathDir = tempPathDir;
				}
			}
		} 
		return pathDir;     
	}


	public String getAppPackageName() {
		return appPackageName;
	}

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}

	public String getCacheFile() {
		return cacheFile;
	}

	public void setCacheFile(String cacheFile) {
		this.cacheFile = cacheFile;
	}

	public String getSdcardRoot() {
		return sdcardRoot;
	}

	public void setSdcardRoot(String sdcardRoot) {
		this.sdcardRoot = sdcardRoot;
	}

	public String getStorageDirectory() {
		return storageDirectory;
	}

	public void setStorageDirectory(String storageDirectory) {
		this.storageDirectory = storageDirectory;
	}

	public boolean isStorageEnable() {
		return isStorageEnable;
	}

	public void setStorageEnable(boolean isStorageEnable) {
		this.isStorageEnable = isStorageEnable;
	}

	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	public List<WebAppConfig> getAppConfigs() {
		return appConfigs;
	}

	/***
	 * 获取当前URL所匹配成功的WebAppConfig实体
	 * */
	public WebAppConfig getAppConfig(String url){
		// An empty list triggers init again, which rereads the config and also resets
		// manifestList.
		if( appConfigs == null || appConfigs.size() <= 0 ){
			init();
		}

		if( appConfigs != null && appConfigs.size() > 0 ) {
			// The first config in list order whose host root prefixes the URL wins, so an earlier
			// shorter root shadows a later, longer one.
			for (WebAppConfig app : appConfigs) {
				if (app != null) {
					String host = app.getHostWebroot();
					if (!TextUtils.isEmpty(host)) {
						if (isConfigHostURL(url, host)) {
							return app;
						}
					}
				}
			}
			return null;
		}
		return null;

	}
	/**
	 * 检测当前URL在不在配置来的HOST列表中
	 * */
	public boolean isConfigHostURL(String url , String hostUrl){
		String tempUrl = "";
		if (url.startsWith("https:")) {
			tempUrl = url.replace("https:", "");
		} else if (url.startsWith("http:")) {
			tempUrl = url.replace("http:", "");
		}

		String tempHostUrl = "";
		if (hostUrl.startsWith("https:")) {
			tempHostUrl = hostUrl.replace("https:", "");
		} else if (hostUrl.startsWith("http:")) {
			tempHostUrl = hostUrl.replace("http:", "");
		}

		return tempUrl.startsWith(tempHostUrl);

	}

	/***
	 * 添加一个WebAppConfig
	 * */
	public void addWebAppConfig(WebAppConfig webAppConfig) {
		//设置首次copy文件状态
		Tools.setAppCopyFileDone(applicationContext, webAppConfig.getAppId(), true);
		//添加到集合
		appConfigs.add(webAppConfig);
	}


	/***
	 * 初始化默认WebAppConfig
	 * */
	public void setWebAppConfig(String appid, boolean isOpenManifestCache, String host_url) {
		// Every entry with a matching id gets the flag, duplicates included; each stored appId
		// must be non-null because equals is called on it.
		boolean isExist = false;
		if(appConfigs != null && appConfigs.size() > 0){
			for( WebAppConfig appConfig : appConfigs ){
				if( appConfig.getAppId().equals(appid)){
					isExist = true;
					appConfig.setOpenCache(isOpenManifestCache);
				}
			}
		}
		// The new entry uses fixed defaults with the optional features off. addWebAppConfig also
		// records its first file copy as done before adding it.
		if( !isExist ){
			//还不存在;创建一个默认配置
			WebAppConfig webAppConfig = new WebAppConfig();
			webAppConfig.setAppId(appid);
			webAppConfig.setHostWebroot(host_url);
			webAppConfig.setOpenCache(isOpenManifestCache);
			webAppConfig.setVersion("webVersion.json");
			webAppConfig.setManifest("manifest.json");
			webAppConfig.setInterceptRequestFiles("");
			webAppConfig.setReplaceLocalpath(false);
			webAppConfig.setJavascriptInterfaceName("manifestAndroid");
			webAppConfig.setOfflineEnable(false);
			webAppConfig.setSupportUnder30Api(false);
			addWebAppConfig(webAppConfig);
		}
	}
}
