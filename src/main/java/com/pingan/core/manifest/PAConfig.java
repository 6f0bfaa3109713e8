/*
 * Loads key/value settings from an XML resource, whose name is held in configName, into static
 * maps, once per process unless reset. CONFIG_TAG picks the active environment, unless
 * reSetConfigTAG has set configTAG, which takes precedence. Elements outside any TAG element are
 * always read; inside a TAG, only the one whose name matches the environment is read. An element
 * with type="list" starts a list in listMap, each ITEM child becomes a map of its children's
 * values, and other elements go into configMap.
 */
package com.pingan.core.manifest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

public class PAConfig {
	protected static final String TAG = PAConfig.class.getSimpleName();

	/**配置文件名，默认为pa_config_manifest*/
	public static String configName = "pa_config_manifest";

	// 是否已经初始化
	private static boolean IS_INIT = false;
	/**
	 * Neither map is cleared when init runs again, so keys from an earlier environment remain
	 * unless a later parse overwrites them.
	 */
	private static HashMap<String, String> configMap = new HashMap<String, String>();
	private static HashMap<String, ArrayList<HashMap<String, String>>> listMap = new HashMap<String, ArrayList<HashMap<String, String>>>();
	private static String configTAG = null;

	@SuppressLint("NewApi")
	public static void init(Context context) {
		Log.w(TAG, TAG + ".init() IS_INIT=" + IS_INIT + ": " + context);

		if (context == null) {
			Log.i(TAG, "There is no Context. Is this on the lock screen?");
			return;
		} else if (IS_INIT) {
			return;
		}
		// Set before the resource lookup, so a missing resource still counts as initialized and
		// later calls return at once.
		IS_INIT = true;
		int id = context.getResources().getIdentifier(configName, "xml",
				context.getPackageName());
		if (id == 0) {
			Log.w(TAG, configName + ".xml missing. Ignoring...");
			return;
		}
		String configTag = "";
		boolean flagTag = false;
		boolean isConfigInTag = false;
		boolean isListTag = false;
		boolean isListItemTag = false;
		String currentListTag = "";
		ArrayList<HashMap<String, String>> currentList = null;
		HashMap<String, String> currentItem = null;

		Log.i(TAG, "init " + TAG + " begin =======================");
		
		XmlResourceParser xml =  context.getResources().getXml(id);
		// Starting at -1 means the first pass only advances to the first real event.
		int eventType = -1;
		while (eventType != XmlResourceParser.END_DOCUMENT) {
			if (eventType == XmlResourceParser.START_TAG) {
				String strNode = xml.getName();
				if (strNode.equalsIgnoreCase("CONFIG_TAG")) {
					String value = xml.getAttributeValue(null, "value");
					// An environment set through reSetConfigTAG overrides the XML value. Because
					// configTag is compared when each TAG opens, CONFIG_TAG must come before the
					// TAG sections.
					if(configTAG==null){
						if(value!=null&&!"".equals(value.trim())){
							configTag = value;
							configMap.put(strNode, value);
							Log.w(TAG, "当前配置的环境configTag=" + configTag);
						}
					}else{
						configTag = configTAG;
						configMap.put(strNode, configTAG);
					}
				} else if (strNode.equalsIgnoreCase("TAG")) {
					isConfigInTag = true;
						String value = xml.getAttributeValue(null, "name");
						if (value != null && configTag.equals(value.trim())) {
							flagTag = true;
						}
				} else if (flagTag || !isConfigInTag) {
					String value = xml.getAttributeValue(null, "value");
					String type = xml.getAttributeValue(null, "type");
					if (type != null && "list".equalsIgnoreCase(type.trim())) {
						isListTag = true;
						currentListTag = strNode;
						currentList = new ArrayList<HashMap<String, String>>();
						listMap.put(currentListTag, currentList);
					}
					// A list element's own value is not stored. Children of an ITEM with a
					// non-blank value go into that item's map.
					if (isListTag) {
						if (strNode.equalsIgnoreCase("ITEM")) {
							isListItemTag = true;
							currentItem = new HashMap<String, String>();
							currentList.add(currentItem);
						} else if (isListItemTag) {
							if (value != null && !"".equals(value.trim())) {
								currentItem.put(strNode, value);
							}
						}
					} else {// 非list
						if (value != null && !"".equals(value.trim())) {
							configMap.put(strNode, value);
							Log.d(TAG, strNode + " = " + value);
						}
					}
				}

			} else if (eventType == XmlResourceParser.END_TAG) {
				String strNode = xml.getName();
				if (strNode.equalsIgnoreCase("TAG")) {
					isConfigInTag = false;
					flagTag = false;
				} else if (strNode.equalsIgnoreCase(currentListTag)) {
					isListTag = false;
				} else if (isListTag) {
					if (strNode.equalsIgnoreCase("ITEM")) {
						isListItemTag = false;
					}
				}
			}
			try {
				// Parse errors are only printed; the loop keeps the same eventType and tries
				// again.
				eventType = xml.next();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Log.i(TAG, "init " + TAG + " end =======================");
	}

	public static HashMap<String, String> getConfigMap() {
		// Returns the static map itself, so changes by callers are seen by every later getConfig.
		return configMap;
	}

	/**
	 * 获取配置文件中配置项的对应值
	 * @param key 配置文件中的配置项的key
	 * @return 配置文件中的配置项的对应值
	 */
	public static String getConfig(String key) {
		return configMap.get(key);
	}
	/**
	 * 获取配置文件中配置项的对应的List值
	 * @param key 配置文件中的配置项的key
	 * @return 配置文件中的配置项的对应的List
	 */
	public static ArrayList<HashMap<String, String>> getList(String key) {
		return listMap.get(key);
	}

	/**
	 * 获取配置
	 * @return 当前配置的环境
	 */
	public static String getConfigTAG() {
		return configTAG;
	}
	/**
	 * 从新设置环境并初始化配置文件
	 * @param context 
	 * @param configTAG 当前配置环境
	 */
	public static void reSetConfigTAG(Context context,String configTAG) {
		// Forces a full re-parse under the new environment on the next init.
		PAConfig.configTAG = configTAG;
		IS_INIT = false;
		init(context);
	}

}
