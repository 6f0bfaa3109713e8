/*
 * Static helpers for a cached web-resource store: JSON-to-map conversion, HTML scanning, and the
 * upgrade state kept in the ManifestConfig.CACHE_FILE preferences. checkVersion picks an upgrade
 * level by comparing a new version JSON with the installed one. Before that comparison it consults
 * isCopyFileDone and the stored MD5 digests. updateTempToWwwroot then promotes the temp cache: it
 * verifies LastTempMD5, copies files, removes outdated files listed by ManifestDao, moves the temp
 * version and manifest names into the current keys, and records a fresh LastMD5 that the next
 * checkLastMD5 compares against. Every flag and file name lives in that one preferences file and
 * is written with a synchronous commit.
 */
package com.garnonia.ccore.manifest.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.garnonia.ccore.manifest.ManifestConfig;
import com.garnonia.ccore.manifest.db.ManifestDao;
import com.garnonia.ccore.manifest.http.HttpHelper;
import com.garnonia.ccore.manifest.log.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tools {
	public static final String TAG = Tools.class.getSimpleName();
	/**
	 * app升级类型：当前不需要升级
	 */
	public static final int VERSION_NOT_UPDATE = 0;
	/**
	 * app升级类型：可更新类型
	 */
	public static final int VERSION_NEED_UPDATE = 1;
	/**
	 * app升级类型：强制更新类型
	 */
	public static final int VERSION_FORCE_UPDATE = 2;
	/**
	 * app升级类型：强制更新所有
	 */
	public static final int VERSION_FORCE_UPDATE_ALL = 3;
	
	// 字符串为空
	public static boolean isEmpty(String value) {
		// Whitespace-only strings count as empty, so "  " returns true; the trim is used only for
		// the test.
		return (value == null || value.trim().length() == 0);
	}

	// 从JSONObject中获取键值:
	// 例如：obj.getJSONObject("data").getString("userFaceUrl")，
	// 则直接使用该方法:getValuseFromJSONObject(obj,"data","userFaceUrl")
	public static Object getValuseFromJSONObject(JSONObject json,
			String... keys) {
		Object valuse = null;
		// A null or empty key list leaves the result null.
		if (json != null && keys != null) {
			int size = keys.length;
			JSONObject jsonObject = json;
			try {
				// Every key but the last must name a nested JSONObject, and the last key's value
				// is returned in whatever JSON type it holds. With keys ("a","b") on
				// {"a":{"b":3}}, the loop descends into "a" and returns 3.
				for (int i = 0; i < size; i++) {
					String key = keys[i];
					if (i < (size - 1)) {
						jsonObject = jsonObject.getJSONObject(key);
					} else {
						valuse = jsonObject.get(key);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return valuse;
	}

	// 把JSONObject转换成HashMap<String, Object>
	@SuppressWarnings("unchecked")
	public static HashMap<String, Object> getMapFromJSONObject(JSONObject json) {
		HashMap<String, Object> valuse = null;
		if (json != null) {
			Iterator<String> it = json.keys();
			if (it != null) {
				valuse = new HashMap<String, Object>();
				while (it.hasNext()) {
					String key = it.next();
					// Values are copied as raw JSON types, so nested objects stay JSONObject and
					// arrays stay JSONArray rather than being converted.
					valuse.put(key, json.opt(key));
				}
			}
		}
		return valuse;
	}

	// 把JSONObject转换成HashMap<String, Object>
	@SuppressWarnings("unchecked")
	public static HashMap<String, Object> getMapFromJSONObject(
			JSONObject json, String... keys) {
		HashMap<String, Object> valuse = null;
		if (json != null) {
			Object obj = getValuseFromJSONObject(json, keys);
			if (obj != null) {
				// The value at the key path must be a JSONObject; any other type makes this cast
				// throw ClassCastException, which is not caught here.
				valuse = getMapFromJSONObject((JSONObject) obj);
			}
		}
		return valuse;
	}

	// 把JSONArray转换成ArrayList<Map<String, Object>>
	public static ArrayList<Map<String, Object>> getListMapFromJSONArray(
			JSONArray jsonArray) {
		ArrayList<Map<String, Object>> valuse = null;
		if (jsonArray != null) {
			valuse = new ArrayList<Map<String, Object>>();
			try {
				JSONObject oj;
				HashMap<String, Object> map;
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					// A non-object element throws JSONException and ends the loop, so the returned
					// list holds only the maps collected before that element.
					oj = jsonArray.getJSONObject(i);
					map = getMapFromJSONObject(oj);
					if (map != null) {
						valuse.add(map);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return valuse;
	}

	// 把JSON中的jsonArray转换成ArrayList<Map<String, Object>>
	public static ArrayList<Map<String, Object>> getListMapFromJSON(
			JSONObject json, String... keys) {
		ArrayList<Map<String, Object>> valuse = null;
		if (json != null) {
			Object obj = getValuseFromJSONObject(json, keys);
			if (obj != null) {
				// The value at the key path must be a JSONArray for this cast to succeed.
				valuse = getListMapFromJSONArray((JSONArray) obj);
			}
		}
		return valuse;
	}

	/**
	 * 判断网络可用
	 * 
	 * @param context
	 * @return true：可用，false：不可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean flag = false;
		ConnectivityManager connectManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectManager != null) {
			NetworkInfo[] netinfo = connectManager.getAllNetworkInfo();
			if (netinfo != null) {
				// Returns true at the first network in the CONNECTED state; flag is never changed,
				// so every other path returns false.
				for (int index = 0; index < netinfo.length; index++) {
					if (netinfo[index].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return flag;
	}

	/**
	 * SDCard是否可用
	 * 
	 * @return true：可用，false：不可用
	 */
	public static boolean avaiableSDCard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 检查版本
	 * 
	 * @param context
	 * @return VERSION_NOT_UPDATE=0 不用更新
	 *         VERSION_NEED_UPDATE=1 本地版本与最新版本有差异，但在支持范围内， 需要更新
	 *         VERSION_FORCE_UPDATE=2 本地版本与最新版本有差异，不在支持范围内，强制更新
	 *         VERSION_FORCE_UPDATE_ALL=3 强制更新所有
	 */
	public static int checkVersion(String newVersionData, Context context) {
		int result = VERSION_NOT_UPDATE;
		if (isEmpty(newVersionData)) {
			// 不用更新
			result = VERSION_NOT_UPDATE;
		} else {
			// Once assets have been copied, the wwwroot content must still match the digest saved
			// after the last upgrade; otherwise everything is downloaded again.
			if (isCopyFileDone(context)) { //当复制过assets资源文件到wwwroot目录下时
				// 判断wwwroot目录中缓存文件是否正确
				if(!checkLastMD5(context)){
					AppLog.w(TAG, "缓存文件最后修改md5签名验证不通过，需要下载所有资源！！！！");
					result = VERSION_FORCE_UPDATE_ALL;
					return result;
				}
			} else if (!checkAssetsMD5(context)) {
				AppLog.d(TAG, "AssetsMD5 验证失败，则更新所有");
				setCopyFileDone(context, true);
				setLastMD5(context, "");
				result = VERSION_FORCE_UPDATE_ALL;
				return result;
			}
			try {
				// The stored value is either inline version JSON (wrapped in braces) or a file
				// name read from wwwroot, with "version.json" as the default.
				String pathV = getCurrentVersionFile(context);
				String oldV = "";
				if(pathV.startsWith("{") && pathV.endsWith("}")){
					oldV = pathV;
				} else {
					InputStream is = FileUtil.readFileInputStreamFromWwwroot(pathV, context);
					oldV = FileUtil.readStreamToString(is);
				}

				AppLog.d(TAG, "老版本：" + oldV);
				AppLog.d(TAG, "新版本：" + newVersionData);
				JSONObject json = new JSONObject(newVersionData);
				JSONObject jsonOld = new JSONObject(oldV);
				String version = json.optString("version", "0"); // 最新版本号
				String support = json.optString("support"); // 支持升级的版本号
				// A non-numeric version makes parseInt throw NumberFormatException, which the
				// second catch turns into VERSION_FORCE_UPDATE.
				int newVersion = Integer.parseInt(version);
				// From here, version holds the installed version string, so the support list is
				// matched against it. Example: new {"version":"5","support":"3|4"} with installed
				// "4" gives VERSION_NEED_UPDATE, installed "2" gives VERSION_FORCE_UPDATE, and
				// installed "5" or higher keeps VERSION_NOT_UPDATE.
				version = jsonOld.optString("version", "0");
				int oldVersion = Integer.parseInt(version);
				if (newVersion > oldVersion) {
					result = VERSION_FORCE_UPDATE;
					// The pipe is escaped because split takes a regular expression.
					String[] ss = support.split("\\|");
					if (ss != null) {
						for (String s : ss) {
							if (version.equals(s)) {
								result = VERSION_NEED_UPDATE;
								break;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				AppLog.e(TAG, "版本号对比异常，直接要求强制升级到最新版本！" + e);
				result = VERSION_FORCE_UPDATE;
			} catch (Exception e) {
				e.printStackTrace();
				AppLog.e(TAG, "版本号对比异常，直接要求强制升级到最新版本！" + e);
				result = VERSION_FORCE_UPDATE;
			}
		}
		return result;
	}

	/**
	 * 从最新的版本描述信息中获取数据版本号
	 * 
	 * @param versionData
	 * @return
	 */
	public static int getVersionFromJSONData(String versionData) {
		// Any exception, whether from unparsable JSON or a non-numeric version, leaves the result
		// at 0.
		int newVersion = 0;
		try {
			JSONObject json = new JSONObject(versionData);
			String version = json.optString("version", "0"); // 最新版本号
			newVersion = Integer.parseInt(version);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newVersion;
	}
	
	/**
	 * 从最新的版本描述信息中获取版本升级信息
	 * 
	 * @param versionData
	 * @return
	 */
	public static String getUpdateMsgFromJSONData(String versionData) {
		String updateMsg = null;
		try {
			JSONObject json = new JSONObject(versionData);
			// Null is returned when the key is absent or the text cannot be parsed.
			updateMsg = json.optString("updateMsg", null); // 版本升级信息
		} catch (Exception e) {
			e.printStackTrace();
		}
		return updateMsg;
	}
	
	
	/**
	 * 保存 SharePreference 对象到SysMap中
	 * 
	 * @param context
	 *            java上下文
	 * @param mapKey
	 *            SysMap的Key名称
	 * @param key
	 *            Key名称
	 * @param value
	 *            Value 值
	 */
	public static void saveSysMap(Context context, String mapKey, String key,
			String value) {
		// Each call opens the named preferences file and commits synchronously, so the value is on
		// disk before the method returns.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				mapKey, android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor sysEdit = sharedPreferences.edit();
		sysEdit.putString(key, value);
		sysEdit.commit();
	}

	/**
	 * 把SysMap的值，复制到SharePreference 对象中
	 * 
	 * @param context
	 *            java上下文
	 * @param mapKey
	 *            SysMap的Key名称
	 * @return
	 */
	public static SharedPreferences getSysShare(Context context, String mapKey) {
		return context.getSharedPreferences(
				mapKey, android.content.Context.MODE_PRIVATE);
	}

	/**
	 * 获取缓存中当前版本号
	 * 
	 * @param context
	 * @return
	 */
	public static int getCurrentVersion(Context context) {
		int currentVersion = 0;
		try {
			// This uses the same inline-JSON-or-file lookup as checkVersion; any read or parse
			// failure yields 0.
			String pathV = getCurrentVersionFile(context);
			String oldV = "";
			if (pathV.startsWith("{") && pathV.endsWith("}")) {
				oldV = pathV;
			} else {
				InputStream is = FileUtil.readFileInputStreamFromWwwroot(pathV,
						context);
				oldV = FileUtil.readStreamToString(is);
			}
			JSONObject jsonOld = new JSONObject(oldV);
			String version = jsonOld.optString("version", "0");
			currentVersion = Integer.parseInt(version);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentVersion;
	}
	
	/**
	 * 获取缓存版本控制文件
	 * @param context
	 * @return
	 */
	public static String getCurrentVersionFile(Context context){
		return Tools
				.getSysShare(context, ManifestConfig.CACHE_FILE).getString("version", "version.json");
	}

	/**
	 * 设置缓存版本控制文件到本地文件中
	 * @param context
	 * @param versionFile
	 */
	public static void saveCurrentVersionFile(Context context, String versionFile){
		Tools.saveSysMap(context, ManifestConfig.CACHE_FILE, "version", versionFile);
	}

	/**
	 * 获取清单文件
	 * @param context
	 * @return
	 */
	public static String getCurrentManifestFile(Context context){
		return Tools
				.getSysShare(context, ManifestConfig.CACHE_FILE).getString("manifest", "manifest.json");
	}

	/**
	 * 设置清单文件到本地文件中
	 * @param context
	 * @param manifestFile
	 */
	public static void saveCurrentManifestFile(Context context, String manifestFile){
		Tools.saveSysMap(context, ManifestConfig.CACHE_FILE, "manifest", manifestFile);
	}

	/**
	 * 获取缓存版本控制文件
	 * @param context
	 * @return
	 */
	public static String getTempVersionFile(Context context){
		// The temp keys default to the same names as the current keys, so until a temp name is
		// saved both point at the same file.
		return Tools
				.getSysShare(context, ManifestConfig.CACHE_FILE).getString("version_temp", "version.json");
	}

	/**
	 * 设置缓存版本控制文件到本地文件中
	 * @param context
	 * @param versionFile
	 */
	public static void saveTempVersionFile(Context context, String versionFile){
		Tools.saveSysMap(context, ManifestConfig.CACHE_FILE, "version_temp", versionFile);
	}

	/**
	 * 获取清单文件
	 * @param context
	 * @return
	 */
	public static String getTempManifestFile(Context context){
		return Tools
				.getSysShare(context, ManifestConfig.CACHE_FILE).getString("manifest_temp", "manifest.json");
	}

	/**
	 * 设置清单文件到本地文件中
	 * @param context
	 * @param manifestFile
	 */
	public static void saveTempManifestFile(Context context, String manifestFile){
		Tools.saveSysMap(context, ManifestConfig.CACHE_FILE, "manifest_temp", manifestFile);
	}

	/**
	 * assets目录中的wwwroot文件是否已经复制到wwwroot中
	 * 
	 * @param context
	 * @return true：已经复制，false：尚未复制
	 */
	public static boolean isCopyFileDone(Context context) {
		boolean flag = true;
		int currentVersion = 0;
		int assetsVersion = 0;
		try {
			String pathV = getCurrentVersionFile(context);
			String oldV = "";
			if (pathV.startsWith("{") && pathV.endsWith("}")) {
				oldV = pathV;
			} else {
				// If this read fails, for instance because the file does not exist yet, the catch
				// also skips the assets read. Both versions then stay 0, and the stored flag
				// decides the result.
				String path = FileUtil.getPathWwwroot() + File.separator + pathV;
				InputStream is = new FileInputStream(path);
				byte[] bs = FileUtil.readStream(is);
				if (bs != null) {
					oldV = new String(bs);
				}
				is.close();
			}
			JSONObject jsonOld = new JSONObject(oldV);
			String version = jsonOld.optString("version", "0");
			currentVersion = Integer.parseInt(version);
			// 获取assets目录中的版本文件
			String AssetsVersionStr = "";
			InputStream inStream = context.getAssets().open(
					ManifestConfig.ASSETS_CACHE_FOLDER + File.separator
							+ ManifestConfig.VERSION);
			byte[] bs = FileUtil.readStream(inStream);
			if (bs != null) {
				AssetsVersionStr = new String(bs);
			}
			inStream.close();
			JSONObject json = new JSONObject(AssetsVersionStr);
			String version1 = json.optString("version", "0");
			assetsVersion = Integer.parseInt(version1);
		} catch (IOException e) {
			AppLog.w(TAG, "读取getAssets/version.json文件内容失败:" + e);
		} catch (JSONException | NumberFormatException e) {
			AppLog.w(TAG, "读取getAssets/version.json文件内容失败:" + e);
		}
		// Example: installed 3 and assets 4 returns false and persists false; equal or lower
		// versions return the stored flag, which defaults to false.
		if (assetsVersion > currentVersion) {// apk安装包从低版本（currentVersion）升级到高版本（assetsVersion）时，需要重新复制assets中的缓存目录到sdcard中
			flag = false;
			AppLog.d(TAG, "apk安装包从低版本（" + currentVersion + "）"
					+ "升级到高版本（" + assetsVersion + "）时，需要重新"
					+ "复制assets/ASSETS_CACHE_FOLDER到sdcard中");
			setCopyFileDone(context, false);
		} else {//版本没有升级
			SharedPreferences sp = getSysShare(context, ManifestConfig.CACHE_FILE);
			flag = sp.getBoolean("isCopyFileDone", false);
		}
		return flag;
	}

	/**
	 * 设置assets目录中的wwwroot文件是否复制到wwwroot中
	 * 
	 * @param context
	 * @param done
	 *            true：已经复制，false：尚未复制
	 */
	public static void setCopyFileDone(Context context, boolean done) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				ManifestConfig.CACHE_FILE, context.MODE_PRIVATE);
		android.content.SharedPreferences.Editor sysEdit = sharedPreferences
				.edit();
		sysEdit.putBoolean("isCopyFileDone", done);
		sysEdit.commit();
	}

	/**
	 * 获取缓存中最后的一个MD5
	 * 
	 * @param context
	 * @return
	 */
	public static String getLastMD5(Context context) {
		return getSysShare(context, ManifestConfig.CACHE_FILE).getString(
				"LastMD5", "");
	}

	/**
	 * 设置缓存中最后的一个MD5
	 * 
	 * @param context
	 * @param md5
	 */
	public static void setLastMD5(Context context, String md5) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				ManifestConfig.CACHE_FILE, context.MODE_PRIVATE);
		android.content.SharedPreferences.Editor sysEdit = sharedPreferences
				.edit();
		sysEdit.putString("LastMD5", md5);
		sysEdit.commit();
	}

	/**
	 * 获取缓存中最后的一个 临时 MD5
	 * 
	 * @param context
	 * @return
	 */
	public static String getLastTempMD5(Context context) {
		return getSysShare(context, ManifestConfig.CACHE_FILE).getString(
				"LastTempMD5", "");
	}

	/**
	 * 设置缓存中最后的一个 临时MD5
	 * 
	 * @param context
	 * @param md5
	 */
	public static void setLastTempMD5(Context context, String md5) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				ManifestConfig.CACHE_FILE, context.MODE_PRIVATE);
		android.content.SharedPreferences.Editor sysEdit = sharedPreferences
				.edit();
		sysEdit.putString("LastTempMD5", md5);
		sysEdit.commit();
	}

	/**
	 * 去掉路径中第一个”../“及其之前的部分
	 * 
	 * @param filePath
	 * @return
	 */
	public static String trimFilePath(String filePath) {
		if (filePath == null) {
			return null;
		}
		// Only the first occurrence is removed: "js/../img/a.png" becomes "img/a.png", while
		// "../../a" becomes "../a".
		int i = filePath.indexOf("../");
		if (i != -1) {
			filePath = filePath.substring(i + 3);
		}
		return filePath;
	}

	/**
	 * 去掉路径中第一个”/“及其之前的部分
	 * 
	 * @param filePath
	 * @return
	 */
	public static String trimFileName(String filePath) {
		if (filePath == null) {
			return null;
		}
		// "wwwroot/js/a.js" becomes "js/a.js"; a path with no slash is returned unchanged.
		int i = filePath.indexOf("/");
		if (i != -1) {
			filePath = filePath.substring(i + 1);
		}
		return filePath;
	}

	/**
	 * The implementation receives one captured relative path and returns the text written in its
	 * place.
	 */
	public static interface OnReplaceContentListener {
		/**
		 * 替换资源
		 * 
		 * @param content
		 * @return
		 */
		public String onReplaceContent(String content);
	}

	/**
	 * 把 HTML 中文件的本地文件路径替换
	 * 
	 * @param htmlContent
	 * @param expr
	 *            正则表达式
	 * @return
	 */
	public static StringBuffer replaceLocalPath(StringBuffer htmlContent,
			String expr, OnReplaceContentListener listener) {
		// Records the span of capture group 1 in the buffer together with its text, so
		// replacements can be applied after matching ends.
		class Src {
			Src(int start, int end, String src) {
				this.start = start;
				this.end = end;
				this.src = src;
			}

			int start;
			int end;
			String src;
		}
		ArrayList<Src> list = new ArrayList<Src>();
		// expr must define capture group 1; without it, group(1) throws IndexOutOfBoundsException.
		Pattern pattern = Pattern.compile(expr);
		Matcher matcher = pattern.matcher(htmlContent);
		String src;
		int start;
		int end;
		while (matcher.find()) {
			src = matcher.group(1);
			start = matcher.start(1);
			end = matcher.end(1);
			// Empty captures, absolute http/https/ftp URLs and root-relative paths are skipped;
			// only relative paths reach the listener.
			if (start != end && src != null && !src.startsWith("http://")
					&& !src.startsWith("https://") && !src.startsWith("ftp://")
					&& !src.startsWith("/")) {
				Src s = new Src(start, end, src);
				list.add(s);
			}
		}
		int size = list.size();
		Src s;
		// 从后往前替换，保证前面记录的位置不受影响
		for (int i = size - 1; i >= 0; i--) {
			s = list.get(i);
			// The listener is called only when at least one path qualified, and it must then be
			// non-null.
			s.src = listener.onReplaceContent(s.src);
			if (AppLog.IS_DEBUG) {
				AppLog.d(TAG, htmlContent.substring(s.start, s.end)
						+ " 替换本地：" + s.src);
			}
			htmlContent = htmlContent.replace(s.start, s.end, s.src);
		}
		return htmlContent;
	}

	/**
	 * 是否第一次解析清单文件
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isFirstLunch(Context context) {
		// Defaults to true until setFirstLunch stores a value.
		return getSysShare(context, ManifestConfig.CACHE_FILE).getBoolean(
				"first_lunch", true);
	}

	/**
	 * 设置是否第一次解析清单文件
	 * 
	 * @param context
	 * @param flag
	 */
	public static void setFirstLunch(Context context, boolean flag) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				ManifestConfig.CACHE_FILE, context.MODE_PRIVATE);
		android.content.SharedPreferences.Editor sysEdit = sharedPreferences
				.edit();
		sysEdit.putBoolean("first_lunch", flag);
		sysEdit.commit();
	}

	/**
	 * 检查HTML是否存在清单文件，如果存在则返回本地清单文件名和远程清单文件名
	 * 
	 * @param html
	 * @return 返回本地清单文件名和远程清单文件名
	 */
	public static String[] getManifestFromHtml(String html) {
		String[] ret = null;
		// The name attribute must come before content in the same tag, and because '.' does not
		// cross newlines, the tag must sit on one line.
		String expr = "<meta.*?name=\"manifest\".*?content=\"(.+?)\"";
		Pattern pattern = Pattern.compile(expr);
		Matcher matcher = pattern.matcher(html);
		String src;
		String[] ss;
		while (matcher.find()) {
			src = matcher.group(1);
			// Content "local.json|remote.json" yields both parts; content with only one part is
			// skipped and the search goes on, and any parts after the second are ignored.
			ss = src.trim().split("\\|");
			if (ss != null && ss.length >= 2) {
				ret = new String[] { ss[0], ss[1] };
				return ret;
			}
		}
		return ret;
	}

	/**
	 * 该URL是否是Http访问地址。 如：http://地址, https://地址
	 * 
	 * @param url
	 * @return
	 */
	public static boolean isHttpURL(String url) {
		return url != null
				&& (url.startsWith("http://") || url.startsWith("https://"));
	}

	/**
	 * 检查HTML的编码模式，如果存在则返回编码模式，否则返回默认的编码模式
	 * 
	 * @param html
	 * @return 返回编码模式
	 */
	public static String getCharsetFromHtml(String html) {
		String ret = null;
		String expr = "<meta.*?charset=\"(.+?)\"";
		Pattern pattern = Pattern.compile(expr);
		Matcher matcher = pattern.matcher(html);
		// Each match overwrites the last, so the last quoted charset in the document wins.
		while (matcher.find()) {
			ret = matcher.group(1);
		}
		if (isEmpty(ret)) {// 如果没有填写模式，则加载默认模式
			ret = "utf-8";
		}
		return ret;
	}

	/**
	 * 检验MD5签名
	 * 
	 * @param context
	 * @return
	 */
	public static boolean checkLastMD5(Context context) {
		// The digest of the current wwwroot content is computed now and compared with the value
		// saved by updateTempToWwwroot.
		boolean flag = FileUtil.getWwwrootMD5().equals(getLastMD5(context));
		AppLog.i(TAG, "WwwrootMD5 检验结果 = " + flag);
		return flag;
	}

	/**
	 * 检验MD5签名
	 * 
	 * @param context
	 * @return
	 */
	public static boolean checkAssetsMD5(Context context) {
		boolean flag = true;
		// When the check is disabled the method returns true, so checkVersion moves on to
		// comparing versions.
		if (!ManifestConfig.IS_CHECK_ASSETS_MD5) {
			AppLog.w(TAG, "不验证 AssetsMD5");
		} else {
			flag = FileUtil.getAssetsMD5(context).equals(
					ManifestConfig.ASSETS_CACHE_MD5);
			AppLog.i(TAG, "AssetsMD5 检验结果 = " + flag);
		}
		return flag;
	}

	/**
	 * 把temp目录中的缓存文件更新到wwwroot目录中，复制和删除文件的进度通过UpdateTempToWwwrootListener回调
	 * 
	 * @param context
	 * @param updateTempToWwwrootListener
	 * @return true：升级成功，false：升级失败
	 */
	public static boolean updateTempToWwwroot(Context context,
			final UpdateTempToWwwrootListener updateTempToWwwrootListener) {
		boolean flag = false;
		// On a digest mismatch, the ManifestDao records are discarded and false is returned
		// without touching wwwroot.
		if (!FileUtil.getWwwrootTempMD5().equals(Tools.getLastTempMD5(context))) {
			AppLog.w(TAG, "WwwrootTempMD5 验证不通过，升级失败！");
			ManifestDao mDao = new ManifestDao(context);
			mDao.clearAll();
			mDao.close();
		} else {
			AppLog.i(TAG, "WwwrootTempMD5 验证通过，执行升级！");
			// The version is read before the keys are switched at the end, so getNeedDelete
			// receives the pre-upgrade version.
			int currentVersion = getCurrentVersion(context);
			ManifestDao mDao = new ManifestDao(context);
			// 复制文件。
			FileUtil.OnCopyFileListener onCopyFileListener = new FileUtil.OnCopyFileListener() {
				@Override
				public void onCopyFileProgress() {
					if (updateTempToWwwrootListener != null) {
						updateTempToWwwrootListener.onProgressFileCopy();
					}
				}
			};
			// 删除文件。
			FileUtil.OnDeleteFileListener onDeleteFileListener = new FileUtil.OnDeleteFileListener() {
				@Override
				public void onDeleteFileProgress() {
					if (updateTempToWwwrootListener != null) {
						updateTempToWwwrootListener.onProgressFileDelete();
					}
				}
			};
			// The copy must succeed before anything else changes; on failure only the DAO is
			// closed, and every preference is left as it was.
			if (FileUtil.copyTempToWwwroot(onCopyFileListener)) {
				// Temp deletion runs on a low-priority thread that is never joined, so it may
				// still be running when this method returns.
				Thread th = new Thread(new Runnable() {
					@Override
					public void run() {
						FileUtil.deleteWwwrootTemp();// 删除 wwwroot-temp
					}
				});
				th.setPriority(Thread.MIN_PRIORITY);
				th.start();
				List<HashMap<String, String>> delList = mDao
						.getNeedDelete(currentVersion + "");
				if (delList != null && delList.size() > 0) {// 需要删除当前版本已经过时的缓存文件
					FileUtil.deleteWwwrootFiles(delList, onDeleteFileListener);
				}
				mDao.clearAll();
				mDao.close();
				// The temp names move into the current keys, so later getCurrentVersion and
				// checkVersion calls read the new version file.
				saveCurrentVersionFile(context, getTempVersionFile(context));
				saveCurrentManifestFile(context, getTempManifestFile(context));
				// 重新获取版本的md5签名值，并保存
				String md5 = FileUtil.getWwwrootMD5();
				Tools.setLastMD5(context, md5);
				AppLog.d(TAG, "升级后LastMD5：" + md5);
				flag = true;
			} else {
				mDao.close();
			}
		}
		return flag;
	}

	/**
	 * 是否需要更新TEMP缓存到wwwroot缓存目录中
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNeedUpdateTempToWwwroot(Context context) {
		// Defaults to false until setNeedUpdateTempToWwwroot stores a value.
		return getSysShare(context, ManifestConfig.CACHE_FILE).getBoolean(
				"isNeedUpdateTempToWwwroot", false);
	}

	/**
	 * 设置是否需要更新TEMP缓存到wwwroot缓存目录中
	 * 
	 * @param context
	 * @param flag
	 */
	public static void setNeedUpdateTempToWwwroot(Context context, boolean flag) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				ManifestConfig.CACHE_FILE, context.MODE_PRIVATE);
		android.content.SharedPreferences.Editor sysEdit = sharedPreferences
				.edit();
		sysEdit.putBoolean("isNeedUpdateTempToWwwroot", flag);
		sysEdit.commit();
	}

	/**
	 * 访问该URL地址是否为接口地址。
	 * 
	 * @param url
	 * @return true：访问地址为接口地址，false：访问地址不为接口地址
	 */
	public static boolean isConfigHostURL(String url) {
		// 只判断开头即可。
		return url != null
				&& url.startsWith(HttpHelper.getHostUrl());
	}

	/**
	 * 是否是需要验证MD5签名的文件
	 * 
	 * @return fales：不符合验证条件，true：符合验证条件
	 */
	public static boolean isSecureMd5Files(String fileName) {
		// A null file name or a null configured list means no file needs verification.
		if (fileName == null || ManifestConfig.SECURE_MD5_FILES == null) {
			return false;
		}
		for (String md5File : ManifestConfig.SECURE_MD5_FILES) {
			if (md5File == null) {
				continue;
			} else if (fileName.endsWith(md5File)) {
				return true;
			}
		}
		return false;
	}
}
