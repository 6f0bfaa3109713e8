/*
 * Holds the manifest module's settings as mutable static fields and fills them once, through init.
 * init stores the listener, picks a writable storage root, then walks the app's res/xml
 * config_manifest resource with a pull parser. Each known element overrides a default from its
 * "valuse" attribute, and log settings are pushed into AppLog and the host into HttpHelper. With
 * the cache on, it saves directory names on first launch, starts an AsyncDataTask copy if none is
 * marked done, and reloads the names from preferences. Other classes read the fields after init
 * returns.
 */
package com.garnonia.ccore.manifest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Environment;
import android.util.Log;

import com.garnonia.ccore.manifest.http.HttpHelper;
import com.garnonia.ccore.manifest.log.AppLog;
import com.garnonia.ccore.manifest.utils.FileUtil;
import com.garnonia.ccore.manifest.utils.Md5Util;
import com.garnonia.ccore.manifest.utils.Tools;

import java.io.File;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * manifest 配置类
 */
public class ManifestConfig {
	/**
	 * Log tag for this class, also used by AsyncDataTask.
	 */
	protected static final String TAG = ManifestConfig.class.getSimpleName();

	/**
	 * 是否开启manifest模块,如果false 则模块不对外提供功能
	 */
	public static boolean IS_OPEN_CACHE = false;

	/**
	 * 模块使用模式,如果是true 则优先从sd卡获取manifest
	 * config_manifest.xml中cache_position配置= sdcard
	 */
	public static boolean IS_SDCARD_CACHE = true;
	/**
	 * 应用的包名
	 */
	public static String APP_PACKAGE_NAME = "";

	/**
	 * 缓存配置名 config_manifest.xml中cache_file配置
	 */
	public static String CACHE_FILE = "_manifest_cache";

	/**
	 * sdcard根目录的名字 config_manifest.xml中sdcard_root配置
	 */
	public static String SDCARD_ROOT = "manifest_root";

	/**
	 * 压缩文件解压的目录
	 */
	public static String PATH_WWWROOT = "wwwroot";

	/**
	 * 压缩文件解压的临时目录
	 */
	public static String PATH_WWWROOT_TEMP = "wwwroot_temp";

	/**
	 * 是否已初始化
	 */
	private static boolean IS_INIT = false;

	/**
	 * 版本文件名 config_manifest.xml中version配置
	 */
	public static String VERSION = "version.json";

	/**
	 * 清单文件名 config_manifest.xml中manifest配置
	 */
	public static String MANIFEST = "manifest.json";

	/**
	 * 客户端安装后预置压缩文件目录 config_manifest.xml中assets_cache_folder配置
	 */
	public static String ASSETS_CACHE_FOLDER = "manifest_cache";

	/**
	 * 服务器域名
	 */
	private static String HOST_WEBROOT = "http://www.demo.com/wwwroot/";

	/**
	 * web View 加载超时
	 */
	public static int LOAD_TIMEOUT = 0;

	/**
	 * 设置自定义js接口名字
	 */
	public static String JAVASCRIPT_INTERFACE_NAME = "manifestAndroid";

	/**
	 * 预置资源包的md5值
	 */
	public static String ASSETS_CACHE_MD5 = "";

	/**
	 * 是否校验预置资源包
	 */
	public static boolean IS_CHECK_ASSETS_MD5 = false;

	/**
	 * 离线模式是否使用，true表示使用离线模式
	 * 若无网络情况下，仍然访问本地资源文件
	 */
	public static boolean IS_OFFLINE_ENABLE = false; 

	/**
	 * 存储根目录
	 */
	public static String STORAGE_DIRECTORY = "";

	/**
	 * Told by AsyncDataTask once the bundled assets have been copied into wwwroot.
	 */
	interface UnZipFile2WwwrooListener {
		void unZipFinish();
	}

	/**
	 * Replaced on every init call, even when the config has already been read.
	 */
	protected static UnZipFile2WwwrooListener mUnZipFile2WwwrooListener;

	/**
	 * 需要进行MD5校验的文件后缀<br/>
	 * 数组内添加的后缀类型可自己扩展
	 */
	public static String[] SECURE_MD5_FILES = new String[] { ".js", ".html",
			".htm" };

	/**
	 * Public entry point with no copy-finished listener.
	 */
	public static void init(Context action) {
		init(action, null);
	}

	/**
	 * 初始化mainfest需要读取的数据，建议在启动页调用初始化<br/>
	 * 1,manifest 的path信息，及各种路径别名<br/>
	 * manifest模块的主目录配置<br/>
	 * manifest插件功能的启用与关闭配置<br/>
	 * 
	 * @param action
	 */
	@SuppressLint("NewApi")
	protected static void init(Context action, UnZipFile2WwwrooListener listener) {
		AppLog.w(TAG, "ManifestConfig.init() IS_INIT=" + IS_INIT + ": "
				+ action + "  listener=" + listener);

		// Set before the null and IS_INIT checks, so a second call still swaps the listener.
		mUnZipFile2WwwrooListener = listener;

		if (action == null) {
			AppLog.i(TAG, "There is no Context. Is this on the lock screen?");
			return;
		}

		// 防止多次调用时重复读取配置文件
		if (IS_INIT) {
			// Config, storage root and the copy task are set up at most once per process.
			return;
		}
		// Set before the storage check, so if no writable storage is found the module stays off
		// and later calls do not retry.
		IS_INIT = true;

		APP_PACKAGE_NAME = action.getPackageName();

		// Prefers the app's own external files directory. If that is null, it falls back to the
		// public external storage root, and if that is not writable, to the sibling volume with
		// the most free space.
		File f = action.getExternalFilesDir(null);
		if (f == null) {
			STORAGE_DIRECTORY = Environment.getExternalStorageDirectory()
					.toString();
			File fDir = new File(STORAGE_DIRECTORY);
			if (!fDir.canWrite()) {
				STORAGE_DIRECTORY = getSDCardDir();
				if (STORAGE_DIRECTORY == null) {
					IS_OPEN_CACHE = false;
					AppLog.e(TAG, "没有可写入的sdcard控件，关闭离线缓存");
					return;
				} else {
					AppLog.w(TAG, "通过非正常渠道获取sdcard存储路径： "
							+ STORAGE_DIRECTORY);
				}

			}
		} else {
			STORAGE_DIRECTORY = f.getAbsolutePath();
		}
		AppLog.d(TAG, "STORAGE_DIRECTORY=" + STORAGE_DIRECTORY);

		// 获取Apk包名其下面的资源id
		int id = action.getResources().getIdentifier("config_manifest", "xml",
				action.getPackageName());

		// An id of 0 means the package has no res/xml/config_manifest resource.
		if (id != 0) {
			Log.i(TAG, "init ManifestConfig begin =======================");
			XmlResourceParser xml = action.getResources().getXml(id);
			// Starts at -1, so the first pass only advances the parser before any tag is read.
			int eventCode = -1;
			while (eventCode != XmlResourceParser.END_DOCUMENT) {
				if (eventCode == XmlResourceParser.START_TAG) {
					String strNode = xml.getName();
					if (strNode.equalsIgnoreCase("log")) {
						String debug = xml.getAttributeValue(null, "debug");
						String level = xml.getAttributeValue(null, "level");
						String tag = xml.getAttributeValue(null, "tag");

						// Any value but exactly "true", including a missing attribute, turns
						// AppLog output off.
						if ("true".equals(debug)) {
							AppLog.IS_DEBUG = true;
						} else {
							AppLog.d(TAG, "The AppLog debug has closed ~! ");
							AppLog.IS_DEBUG = false;
						}
						if (tag != null && !"".equals(tag.trim())) {
							AppLog.LOG_TAG = tag;
						}

						// Maps v, d, i, w, e to 1 through 5. Any other or missing level keeps the
						// current DEBUG_LEVEL.
						if ("v".equals(level)) {
							AppLog.DEBUG_LEVEL = 1;
						} else if ("d".equals(level)) {
							AppLog.DEBUG_LEVEL = 2;
						} else if ("i".equals(level)) {
							AppLog.DEBUG_LEVEL = 3;
						} else if ("w".equals(level)) {
							AppLog.DEBUG_LEVEL = 4;
						} else if ("e".equals(level)) {
							AppLog.DEBUG_LEVEL = 5;
						}
						AppLog.i(TAG, "IS_DEBUG = " + AppLog.IS_DEBUG
								+ " level=" + level);
					} else if (strNode.equalsIgnoreCase("sdcard_root"))// sdcard的path别名
					{
						String sdcard_root = xml
								.getAttributeValue(null, "valuse");
						if (sdcard_root != null && !"".equals(sdcard_root)) {
							SDCARD_ROOT = sdcard_root;
						}
						AppLog.i(TAG, "SDCARD_ROOT = " + SDCARD_ROOT);
					} else if (strNode.equalsIgnoreCase("cache_file"))// 缓存配置名
					{
						String cache_file = xml.getAttributeValue(null, "valuse");
						if (cache_file != null && !"".equals(cache_file)) {
							CACHE_FILE = cache_file;
						}
						AppLog.i(TAG, "CACHE_FILE = " + CACHE_FILE);
					} else if (strNode.equalsIgnoreCase("version")) {// 版本文件名
						String valuse = xml.getAttributeValue(null, "valuse");
						if (valuse != null && !"".equals(valuse)) {
							VERSION = valuse;
						}
						AppLog.i(TAG, "VERSION = " + VERSION);
					} else if (strNode.equalsIgnoreCase("manifest")) {// 清单文件名
						String valuse = xml.getAttributeValue(null, "valuse");
						if (valuse != null && !"".equals(valuse)) {
							MANIFEST = valuse;
						}
						AppLog.i(TAG, "MANIFEST = " + MANIFEST);
					} else if (strNode.equalsIgnoreCase("cache_position")) {// 模块工作模式
						String valuse = xml.getAttributeValue(null, "valuse");
						// Only switches sdcard mode on; any other value leaves IS_SDCARD_CACHE as
						// it was.
						if (valuse != null && "sdcard".equals(valuse)) {// sdcard模式
							IS_SDCARD_CACHE = true;
						}
						AppLog.i(TAG, "IS_SDCARD_CACHE = " + IS_SDCARD_CACHE);
					} else if (strNode.equalsIgnoreCase("is_open_cache")) {// 是否开启manifest模块
						String valuse = xml.getAttributeValue(null, "valuse");
						// Absent or not "true" turns the module off, whatever the earlier value
						// was.
						if (valuse != null && "true".equals(valuse)) {
							IS_OPEN_CACHE = true;
						} else {
							IS_OPEN_CACHE = false;
						}
						AppLog.i(TAG, "IS_OPEN_CACHE = " + IS_OPEN_CACHE);
					} else if (strNode.equalsIgnoreCase("assets_cache_folder")) {// 预置资源目录
						String valuse = xml.getAttributeValue(null, "valuse");
						if (valuse != null && !"".equals(valuse)) {
							ASSETS_CACHE_FOLDER = valuse;
						}
						AppLog.i(TAG, "ASSETS_CACHE_FOLDER = "
								+ ASSETS_CACHE_FOLDER);
					} else if (strNode.equalsIgnoreCase("host_webroot")) {// 服务器域名
						String valuse = xml.getAttributeValue(null, "valuse");
						if (valuse != null && !"".equals(valuse)) {
							HOST_WEBROOT = valuse;

							if (!HOST_WEBROOT.endsWith("/")) {// 如果后方没有斜杠，加上
								HOST_WEBROOT = HOST_WEBROOT + "/";
							}

							// HttpHelper only gets a host when this element sets one; otherwise
							// the default HOST_WEBROOT is never passed to it.
							HttpHelper.setHostUrl(ManifestConfig.HOST_WEBROOT);
						}
						AppLog.i(TAG, "HOST_WEBROOT = " + HOST_WEBROOT);
					} else if (strNode.equalsIgnoreCase("load_timeout")) {// 页加载超时时间
						String valuse = xml.getAttributeValue(null, "valuse");
						if (valuse != null && !"".equals(valuse)) {
							// 检查是否为数字
							try {
								// "30" gives 30. A non-numeric value such as "abc" is ignored and
								// leaves LOAD_TIMEOUT unchanged.
								LOAD_TIMEOUT = Integer.parseInt(valuse);
							} catch (Exception e) {
							}
						}
						AppLog.i(TAG, "LOAD_TIMEOUT = " + LOAD_TIMEOUT);
					} else if (strNode
							.equalsIgnoreCase("javascript_interface_name")) {// js
																				// native注入的别名
						String valuse = xml.getAttributeValue(null, "valuse");
						if (valuse != null && !"".equals(valuse)) {
							JAVASCRIPT_INTERFACE_NAME = valuse;
						}
						AppLog.i(TAG, "JAVASCRIPT_INTERFACE_NAME = "
								+ JAVASCRIPT_INTERFACE_NAME);
					}else if (strNode.equalsIgnoreCase("is_offline_enable")) { //是否使用本地离线模式,只使用本地资源文件
						String valuse = xml.getAttributeValue(null, "valuse");
						// Can only be turned on here; a missing or other value keeps the current
						// setting.
						if (valuse != null && "true".equals(valuse)) {
							IS_OFFLINE_ENABLE = true;
						}
						AppLog.i(TAG, "IS_OFFLINE_ENABLE = " + IS_OFFLINE_ENABLE);
					}
				}// end if
				try {
					eventCode = xml.next();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}// end while

			// 采用Asyn 拷贝cache进缓存
			if (IS_OPEN_CACHE) {
				// Runs only after the whole config has been parsed, so the saved MANIFEST and
				// VERSION names and the IS_DEBUG check below reflect the XML.
				if (Tools.isFirstLunch(action)) {
					AppLog.i(TAG, "应用第一次启动初始化");
					// 保存当前清单文件名及版本文件名
					Tools.saveCurrentManifestFile(action,
							ManifestConfig.MANIFEST);
					Tools.saveCurrentVersionFile(action,
							ManifestConfig.VERSION);
					// With logging off, directory names become the MD5 of a prefix plus the
					// current time in milliseconds, so they differ per install; in debug mode they
					// stay readable.
					if (!AppLog.IS_DEBUG) {
						PATH_WWWROOT = Md5Util.makeMd5Sum("wwwroot"
								+ System.currentTimeMillis());
						PATH_WWWROOT_TEMP = Md5Util
								.makeMd5Sum("wwwroot_temp"
										+ System.currentTimeMillis());
					}
					// 保存目录名
					Tools.saveSysMap(action, CACHE_FILE, "wwwroot",
							PATH_WWWROOT);
					// Stored under the keys "wwwroot" and "wwwroot_temp" in the CACHE_FILE
					// preferences. Clearing the first-launch flag fixes these names for every
					// later launch.
					Tools.saveSysMap(action, CACHE_FILE, "wwwroot_temp",
							PATH_WWWROOT_TEMP);
					Tools.setFirstLunch(action, false);
				}

				// 拷贝压缩包到指定目录
				boolean isCreateDone = Tools.isCopyFileDone(action);

				// The copy runs asynchronously, so init returns before the files are in place;
				// callers wait for the listener.
				if (!isCreateDone) {
					initCacheFile(action);
				}

				SharedPreferences sp = Tools.getSysShare(action, CACHE_FILE);
				// Names are always read back from preferences, so the first-launch names win over
				// the field defaults. Missing keys fall back to "wwwroot" and "wwwroot_temp".
				PATH_WWWROOT = sp.getString("wwwroot", "wwwroot");
				PATH_WWWROOT_TEMP = sp.getString("wwwroot_temp", "wwwroot_temp");

				AppLog.i(TAG, "PATH_WWWROOT=" + PATH_WWWROOT);
				AppLog.i(TAG, "PATH_WWWROOT_TEMP=" + PATH_WWWROOT_TEMP);
				Log.i(TAG, "init ManifestConfig end =======================");
			}
		} else {// id==0
			// Without the config resource the module is off, whatever default IS_OPEN_CACHE held.
			IS_OPEN_CACHE = false;
			AppLog.w(TAG, "manifestconfig.xml missing. Ignoring...");
			AppLog.w(TAG, "IS_DEBUG = " + AppLog.IS_DEBUG + " level="
					+ AppLog.DEBUG_LEVEL);
			AppLog.w(TAG, "SDCARD_ROOT = " + SDCARD_ROOT);
			AppLog.w(TAG, "PATH_WWWROOT = " + PATH_WWWROOT);
			AppLog.w(TAG, "PATH_WWWROOT_TEMP = " + PATH_WWWROOT_TEMP);
			AppLog.w(TAG, "CACHE_FILE = " + CACHE_FILE);
		}
	}

	/**
	 * 异步拷贝预置资源到缓存目录
	 */
	private static boolean initCacheFile(Context context) {

		// AsyncDataTask itself marks the copy done, which stops init from starting a second copy
		// on later launches.
		AsyncDataTask mAsyncDataTask = new AsyncDataTask(context);
		mAsyncDataTask.execute();

		// Returns true as soon as the task is started, not when the copy succeeds.
		return true;
	}

	/**
	 * 判断外部存储同级目录是否可写入以及可用大小，
	 * 返回其中可用大小最大的可写入目录，例如 /storage/sdcard0 /storage/sdcard1
	 */
	private static String getSDCardDir() {
		String pathDir = null;
		long freeSizeMax = 0;
		File sdfile = Environment.getExternalStorageDirectory();
		File parentFile = sdfile.getParentFile();
		// Lists the siblings of the external storage root, for example /storage/sdcard0 and
		// /storage/sdcard1.
		File[] listFiles = parentFile.listFiles();
		if (listFiles == null) {
			return null;
		}
		for (int i = 0; i < listFiles.length; i++) {
			if (listFiles[i].canWrite()) {
				String tempPathDir = listFiles[i].getAbsolutePath();
				long tempSize = FileUtil.getSDFreeSize(tempPathDir);
				AppLog.w(TAG, "目录：" + tempPathDir + "可用大小：" + tempSize);
				// With 2 GB free on sdcard0 and 8 GB on sdcard1, sdcard1 is chosen. Because the
				// comparison is strict, a tie keeps the earlier directory and a directory with 0
				// bytes free is never picked.
				if (tempSize > freeSizeMax) {
					freeSizeMax = tempSize;
					pathDir = tempPathDir;
				}
				
			}
		}
		// Null when no writable sibling has any free space, which makes init turn the module off.
		return pathDir;
	}
}
