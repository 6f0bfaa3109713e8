/*
 * Parses a JSON manifest (a "rootpath" plus a nested "wwwroot" tree of entries with name, folder,
 * children and lastModified) into flat per-file records or a set of paths. getDownloadFileList
 * drives an incremental update. If the server version is not yet recorded for the app, it loads
 * the local manifest text from storage or falls back to the manifest file. It flattens both
 * manifests, diffs them with compareChangeList and saves the changes through ManifestDao. In every
 * case it finishes by querying the records still needing download for that version.
 */
package com.pingan.core.manifest;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.core.manifest.db.ManifestDao;
import com.pingan.core.manifest.http.HttpHelper;
import com.pingan.core.manifest.log.AppLog;
import com.pingan.core.manifest.utils.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manifest文件的管理工具类 
 */
public class ManifestManager {
    public static final String TAG = ManifestManager.class.getSimpleName();

    private Context context;
	private WebAppNativeStorage mAppNativeStorage;

	private ManifestManager(WebAppNativeStorage appNativeStorage)
	{
		this.context = AppGlobal.getInstance().getApplicationContext();
		
		mAppNativeStorage = appNativeStorage;
	}
	
	/**
	 * Both overloads build a new instance on each call, so no state is shared between callers.
	 */
	public static ManifestManager getInstance(Context context, WebAppNativeStorage appNativeStorage)
	{
		return new ManifestManager(appNativeStorage);
	}
	
	public static ManifestManager getInstance(WebAppNativeStorage appNativeStorage)
	{
		return new ManifestManager(appNativeStorage);
	}
	

    /**
     * 把Manifest文件内容转换为目录列表的数据结构
     */
	public List<HashMap<String, String>> getFileList(String manifestData)
	{
		return getFileList(manifestData, null, null);
	}
	
    /**
     * 把Manifest文件内容转换为目录列表的数据结构
     */
	public List<HashMap<String, String>> getFileList(String manifestData, String version, String urlHost)
	{
		// Returns null only for null input; a JSON error is caught, so the list comes back empty
		// or holding the records added before the failure.
		List<HashMap<String, String>> fileList = null;
		if (manifestData != null)
		{
			fileList = new ArrayList<HashMap<String, String>>();
			
	        JSONObject json;
	        try {
	            json = new JSONObject(manifestData);
		        String rootpath = json.optString("rootpath");

		        int index = rootpath.lastIndexOf("/");
		        // The slash is kept: rootpath "a/b/www" gives rootname "/www", while "www" stays
		        // "www".
		        String rootname = (index == -1) ? rootpath : rootpath.substring(index);
		        AppLog.d(TAG, "rootpath="+rootpath + " rootname="+rootname+" version="+version);
		        
				// A missing "wwwroot" array throws JSONException, which the catch below turns into
				// an empty list.
				JSONArray jsonA = json.getJSONArray("wwwroot");
				forEachFile(jsonA, rootname, version, urlHost, fileList);
				
	        } catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		return fileList;
	}
	
	
	/**
	 * Walks the tree the same way as getFileList but keeps only file paths, so duplicate paths
	 * collapse into one entry.
	 */
	public Set<String> getFilePathList(String manifestData)
	{
		Set<String> filePathList = null;
		if (manifestData != null)
		{
			filePathList = new HashSet<String>();
			
	        JSONObject json;
	        try {
	            json = new JSONObject(manifestData);
		        String rootpath = json.optString("rootpath");

		        int index = rootpath.lastIndexOf("/");
		        String rootname = (index == -1) ? rootpath : rootpath.substring(index);
		        AppLog.d(TAG, "rootpath="+rootpath + " rootname="+rootname);
		        
				JSONArray jsonA = json.getJSONArray("wwwroot");
				forEachFilePath(jsonA, rootname, filePathList);
				
	        } catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		return filePathList;
	}
	
	private void forEachFilePath(JSONArray jsonArray, String rootpath, Set<String> list)
			throws JSONException 
	{
	    int length = jsonArray.length();
	    for (int i = 0; i < length; i++ ) {
			JSONObject json = jsonArray.getJSONObject(i);
			boolean isFolder = false;
			// Only the string "1" marks a folder; a missing key or any other value makes the entry
			// a file.
			String folder = json.optString("folder", "0");
			if ("1".equals(folder))
				isFolder = true;
			String name = json.optString("name", "");
			String path = Tools.splitJointPath(rootpath, name);
			if (isFolder) {
				// A folder entry without "children" throws and aborts the rest of the walk,
				// leaving whatever paths were added so far.
				JSONArray jsonA = json.getJSONArray("children");
				forEachFilePath(jsonA, path, list);
			} else {
				list.add(path);
			}
		}
	}

	private void forEachFile(JSONArray jsonArray, String rootpath, String version, String urlHost,
			List<HashMap<String, String>> list)
			throws JSONException 
	{
		String url;
	    int length = jsonArray.length();
	    for (int i = 0; i < length; i++ ) {
			JSONObject json = jsonArray.getJSONObject(i);
			boolean isFolder = false;
			String folder = json.optString("folder", "0");
			if ("1".equals(folder))
				isFolder = true;
			String name = json.optString("name", "");
			String lastModified = json.optString("lastModified", "");
			String path = Tools.splitJointPath(rootpath, name);
			// The download URL combines urlHost with the accumulated path, so nesting depth
			// carries into it.
			url = Tools.splitJointPath(urlHost, path);
			// Names starting with "/" are resolved against the host part of urlHost instead of the
			// web root path.
			if (name.startsWith("/"))
			{
				url = Tools.splitJointPath(HttpHelper.getHostFromUrl(urlHost), name);
				AppLog.w(TAG, "相对host路径的文件："+url);
			}
			if (isFolder) {
				JSONArray jsonA = json.getJSONArray("children");
				forEachFile(jsonA, path, version, urlHost, list);
			} else {
				// Each record starts with state "0" and action "0"; version is null when the
				// one-argument getFileList was used.
				HashMap <String, String> data = new HashMap<String, String>();
				data.put("appid", mAppNativeStorage.getAppConfig().getAppId());
				data.put("url", url);
				data.put("path", path);
				data.put("isFolder", isFolder ? "1":"0");
				data.put("lastModified", lastModified);
				data.put("state", "0");
				data.put("version", version);
				data.put("action", "0");
				list.add(data);
			}
		}
	}
	

	/**
	 * 对比版本差异，获取HTML包的增量更新列表。<br>
	 * 把包含新增、删除的差异数据列表，存入数据库。<br>
	 * 返回需要下载的文件列表。<br>
	 * 
	 * @return List<HashMap<String, String>> 返回需要下载的文件列表
	 */
	public List<HashMap<String, String>> getDownloadFileList(String manifestData, VersionInfo versionInfo)
	{
		ManifestDao md = new ManifestDao(context);
		WebAppConfig appConfig = mAppNativeStorage.getAppConfig();
		// The version is turned into a string by concatenation, and the same string form is used
		// for the later lookup.
		if (!md.isExistVersion(""+versionInfo.getServerVersion(), appConfig.getAppId()))
		{
			AppLog.d(TAG, "version="+versionInfo.getServerVersion()+" 在数据库中不存在，先保存");
			
			String oldManifestData = null;
			try {
				// 先获取本地的manifest文件内容
				oldManifestData = mAppNativeStorage.getManifestFile();
				// The stored manifest text is preferred; the manifest file named in the app config
				// is read only when that text is empty.
				if (TextUtils.isEmpty(oldManifestData))
				{
					// 获取本地的manifest文件
					InputStream inputStream = mAppNativeStorage.readFile(appConfig.getManifest(), true);
					if (inputStream != null)
					{
						oldManifestData = mAppNativeStorage.readStreamToString(inputStream);  // 开始读取
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// If reading failed, oldManifestData is null, oldList becomes null, and
			// compareChangeList returns the full new list.
			AppLog.d(TAG, "oldManifestData="+oldManifestData);
			
			// 获取最新的manifest文件，并转换为目录列表的数据结构
			List<HashMap<String, String>> newList = this.getFileList(manifestData, ""+versionInfo.getServerVersion()
					, appConfig.getHostWebroot());
			// 获取老版本的manifest文件
			List<HashMap<String, String>> oldList = this.getFileList(oldManifestData, ""+versionInfo.getNativeVersion()
					, appConfig.getHostWebroot());
			
			// 对比 老版本的列表list1，和新上的版本列表list2，寻找list变化集合list
			List<HashMap<String, String>> list = compareChangeList(oldList, newList);
			
			// A forced update clears all of the app's records before saving the change list with
			// the true flag. Otherwise a non-null list is saved with false and nothing is cleared.
			if (VersionInfo.UpgradeType.FORCE_UPDATE == versionInfo.getUpgradeType()) {
				
				if (!md.isExistVersion(""+versionInfo.getServerVersion(), appConfig.getAppId())) {
					AppLog.d(TAG, 
							"清空数据库，加入新的变更记录："+(list == null ? 0 : list.size())+"个记录");
					md.clearAll(appConfig.getAppId());
					// 即使空的，也需要缓存一个空list
					md.save(list, true);
				}
				
			} else {
				
				if (list != null) {
					
					if (AppLog.IS_DEBUG) {
						AppLog.d(TAG, "== list.size = "+list.size());
						for (HashMap<String, String> d : list) {
							AppLog.d(TAG, "=="+d);
						}
					}
					
					md.save(list, false);
				} else {
					AppLog.d(TAG, "对比Manifest结果为空");
				}
				
			}
			
		} else {
			AppLog.d(TAG, "version="+versionInfo.getServerVersion() + " 在数据库中已存在");
		}
		
		// 这里查询所有的待下载文件
		List<HashMap<String, String>> downloadList = md.getNeedDownload(""+versionInfo.getServerVersion(), appConfig.getAppId());
		AppLog.d(TAG, "downloadList.size = "+downloadList.size());
		
		return downloadList;
	}
	
	/**
	 * 对比老版本列表和新版本列表，返回包含新增、变更、删除的差异数据列表。<br>
	 * 
	 * @param oldList 老版本的列表list1
	 * @param newList 新版本的列表list2
	 */
	private List<HashMap<String, String>> compareChangeList(List<HashMap<String, String>> oldList,
			List<HashMap<String, String>> newList)
	{
		// With no old list, every new record, folders included, counts as a change.
		if(oldList == null)
		{
			return newList;
		}

		if(newList == null)
		{
			return newList;
		}
		
		List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

		// Each new record is matched by scanning oldList, so the cost grows with the product of
		// both sizes.
		for(HashMap<String, String> itemNew : newList)
		{
			if(itemNew == null)
			{
				continue;
			}
			String pathNew = itemNew.get("path");
			if(Tools.isEmpty(pathNew))
			{
				continue;
			}
			String isFolder = itemNew.get("isFolder");
			boolean hasFind = false; // 是否在老数据中可以找到
			int size = oldList.size();
			for(int i = 0; i < size; i++)
			{
				HashMap<String, String> itemOld = oldList.get(i);
				if(itemOld == null)
				{
					continue;
				}
				String pathOld = itemOld.get("path");
				if(Tools.isEmpty(pathOld))
				{
					continue;
				}
				if(pathNew.equals(pathOld))
				{
					//找到相同的需要比最新修改时间
					hasFind = true;
					// Matched folders are never emitted; only files whose lastModified differs
					// are.
					if("0".equals(isFolder))
					{
						//非文件夹
						String last_modifiedNew = itemNew.get("lastModified");
						String last_modifiedOld = itemOld.get("lastModified");
						// A file with an empty new lastModified is logged and skipped, yet its old
						// entry is still removed below, so it is not treated as deleted either.
						if(Tools.isEmpty(last_modifiedNew))
						{
							AppLog.e(TAG, "新的 last_modified 为空~！！");
						}
						else if(!last_modifiedNew.equals(last_modifiedOld))
						{
							//需要更新到新数据
							dataList.add(itemNew);
							
							AppLog.w(TAG, "找到变更的记录："+itemNew);
						}
					}

					//把oldList的老数据删除掉
					oldList.remove(i);
					i--;
					size--;
					break;
				}
			}
			// An unmatched new file is an addition, while an unmatched new folder is ignored.
			if(!hasFind && "0".equals(isFolder))
			{
				//新增文件，需要新增。目录不存在不用管。
				dataList.add(itemNew);
				AppLog.w(TAG, "找到新增的记录："+itemNew);
			}
		}
		
		//剩下的，就是需要删除的。
		for(HashMap<String, String> itemOld : oldList)
		{
			// For example, old {a, b} and new {a with a newer lastModified, c} yield a as changed,
			// c as added and b as removed. Leftover old folders are also marked with action "1".
			itemOld.put("action", "1");
			itemOld.put("state", "0");
			dataList.add(itemOld);
			AppLog.w(TAG, "找到需要删除的记录："+itemOld);
		}
		
		return dataList;
	}
	
	
}
