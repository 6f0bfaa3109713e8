/*
 * Turns a JSON manifest of the web root into flat per-file records and works out which files need
 * downloading. getDownloadFileList parses the incoming manifest and, unless forced, the manifest
 * stored in the local web root, both through getFileList, which walks the nested folder tree with
 * forEachFile. In normal mode compareChangeList diffs the two record lists and the result is saved
 * through ManifestDao; in forced mode the DAO is cleared and the full new list is saved. Either
 * way the returned list is read back from the DAO's getNeedDownload for the requested version, so
 * stored records carry over between calls.
 */
package com.garnonia.ccore.manifest;

import android.content.Context;

import com.garnonia.ccore.manifest.db.ManifestDao;
import com.garnonia.ccore.manifest.http.HttpHelper;
import com.garnonia.ccore.manifest.log.AppLog;
import com.garnonia.ccore.manifest.utils.FileUtil;
import com.garnonia.ccore.manifest.utils.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManifestManager {

	public static final String TAG = ManifestManager.class.getSimpleName();
	private Context context;
	/**
	 * Single shared instance, created on the first getInstance call; the context passed then is
	 * the one kept, and contexts passed later are ignored.
	 */
	private static ManifestManager instance;

	private ManifestManager(Context context) {
		this.context = context;
	}

	public static ManifestManager getInstance(Context context) {
		if (instance == null) {
			instance = new ManifestManager(context);
		}

		return instance;
	}
	
	/**
	 * Returns null when manifestData is null or is not JSON with a wwwroot array, otherwise one
	 * record per file with keys url, path, isFolder, lastModified, state, version and action.
	 */
	public List<HashMap<String, String>> getFileList(String manifestData, String version, String urlHost) {
		List<HashMap<String, String>> mManifestFileList = null;
		if (null != manifestData) {
			mManifestFileList = new ArrayList<HashMap<String, String>>();
			try {
				JSONObject result = new JSONObject(manifestData);
				String compareRootPath = "";
				String rootpath = result.optString("rootpath");
				// Only the last segment of rootpath, with its leading slash, becomes the path
				// prefix: "a/b/www" gives "/www", "www" stays "www", and a missing rootpath gives
				// an empty prefix.
				int indexR = rootpath.lastIndexOf("/");
				if (indexR == -1) {
					compareRootPath = rootpath;
				} else {
					compareRootPath = rootpath.substring(indexR);
				}
				
				AppLog.d(TAG, "rootpath=" + rootpath + " rootname=" + compareRootPath + " version=" + version);
				// getJSONArray throws when wwwroot is missing, which lands in the catch and makes
				// the whole result null.
				JSONArray childArray = result.getJSONArray("wwwroot");
				forEachFile(childArray, compareRootPath, version, urlHost, mManifestFileList);
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse error anywhere, including deep inside nested children, discards the
				// partly filled list.
				mManifestFileList = null;
			}
		}
		return mManifestFileList;
	}
	
	/**
	 * Depth-first walk: folders recurse with their joined path as the new parent, and files are
	 * appended to the shared list in manifest order.
	 */
	private void forEachFile(JSONArray childArray, String parentPath, String version, String urlHost, List<HashMap<String, String>> list) throws JSONException {
		int length = childArray.length();
		for (int i = 0; i < length; i++) {
			JSONObject o = childArray.getJSONObject(i);
			boolean isFolder = false;
			
			// Only the string "1" marks a folder; a missing flag defaults to "0", so such an entry
			// is treated as a file.
			String folder = o.optString("folder", "0");
			if ("1".equals(folder)) {
				isFolder = true;
			}
			
			String name = o.optString("name", "");
			String lastModified = o.optString("lastModified", "");
			
			String filePath = FileUtil.splitJointPath(parentPath, name);
			String httpUrl = FileUtil.splitJointPath(urlHost, filePath);
			
			// 相对host的url，那就强制抽取出host
			if (name.startsWith("/")) {
				// A name starting with "/" is resolved against the host of urlHost instead of
				// urlHost itself, while filePath still keeps the parent prefix.
				httpUrl = FileUtil.splitJointPath(HttpHelper.getHostFromUrl(urlHost), name);
				AppLog.w(TAG, "相对host路径的文件：" + httpUrl);
			}
			
			if (isFolder) {
				// A folder entry without a children array throws JSONException and aborts the
				// whole parse.
				JSONArray jsonA = o.getJSONArray("children");
				forEachFile(jsonA, filePath, version, urlHost, list);
			} else {
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("url", httpUrl);
				data.put("path", filePath);
				// Only files reach this branch, so isFolder is always "0" in the produced records.
				data.put("isFolder", isFolder ? "1" : "0");
				data.put("lastModified", lastModified);
				// Records start with state "0" and action "0"; compareChangeList switches action
				// to "1" for entries to delete.
				data.put("state", "0");
				data.put("version", version);
				data.put("action", "0");
				
				list.add(data);
			}
		}
	}
	
	public List<HashMap<String, String>> getDownloadFileList(String urlHost, String manifestData, String version) {
		return getDownloadFileList(urlHost, manifestData, version, false);
	}
	
	/**
	 * isFocuse forces a rebuild: the old manifest is ignored and, if the DAO lacks the version in
	 * forced mode, all stored records are replaced by the full new list.
	 */
	public List<HashMap<String, String>> getDownloadFileList(String urlHost, String manifestData, String version, boolean isFocuse) {
		ManifestDao md = new ManifestDao(context);
		
		// When the version is already stored and not forced, nothing is parsed, so repeated calls
		// for one version only query the DAO.
		if (!md.isExistVersion(version) || isFocuse) {
			AppLog.d(TAG, "version=" + version + " 在数据库中不存在，先保存");
			String oldManifestData = null;
			// 读取旧的manifestData数据
			try {
				String oldManifestFile = Tools.getCurrentManifestFile(context);
				if (!isFocuse) {
					InputStream streamOld = FileUtil.readFileInputStreamFromWwwroot(oldManifestFile, context);
					if (null != streamOld) {
						oldManifestData = FileUtil.readStreamToString(streamOld);
					}
				} else {
					oldManifestData = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			AppLog.d(TAG, "oldManifestData=" + oldManifestData);
			String oldVersion = "" + Tools.getCurrentVersion(context);
			
			List<HashMap<String, String>> newList = getFileList(manifestData, version, urlHost);
			// oldManifestData is null when forced, when the old file cannot be opened, or after an
			// IOException, so oldList is null in those cases.
			List<HashMap<String, String>> oldList = getFileList(oldManifestData, oldVersion, urlHost);
			if (isFocuse) {
				if (!md.isExistVersion(version, isFocuse)) {
					md.clearAll();
					md.save(newList, isFocuse);
				}
			}else {
				// With a null oldList or newList this gives null and nothing is saved, so when no
				// old manifest can be read this branch stores no records.
				List<HashMap<String, String>> list = compareChangeList(oldList, newList);
				if (null != list) {
					if (AppLog.IS_DEBUG) {
						AppLog.d(TAG, "== list.size = " + list.size());
						for (HashMap<String, String> d : list) {
							AppLog.d(TAG, "==" + d);
						}
					}
					md.save(list, isFocuse);
				} else {
					AppLog.d(TAG, "对比Manifest结果为空");
				}
			}			
		} else {
			AppLog.d(TAG, "version=" + version + " 在数据库中已存在");
		}
		
		// Read back from the DAO, so the result includes records for this version saved on earlier
		// calls as well.
		List<HashMap<String, String>> downloadList = md.getNeedDownload(version);
		AppLog.d(TAG, "downloadList.size = " + downloadList.size());
		return downloadList;
	}
	
	/**
	 * 比较旧的 Manifest 和 新的 Manifest 值不同的记录，排除新的 Manifest 中没有变化的记录，预处理其他记录
	 */
	private List<HashMap<String, String>> compareChangeList(List<HashMap<String, String>> oldList, List<HashMap<String, String>> newList) {
		// Matches by path. Example: old a(t1), b(t1) and new a(t2), c(t1) give a as changed, c as
		// added, and b left over and marked action "1".
		if (oldList == null || newList == null) {
			return null;
		}
		List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
		
		for (HashMap<String, String> itemNew : newList) {
			if (itemNew == null) {
				continue;
			}
			String pathNew = itemNew.get("path");
			if (Tools.isEmpty(pathNew)) {
				continue;
			}
			
			String isFolder = itemNew.get("isFolder");

			boolean hasFind = false;
			// Matched old entries are removed from oldList, the caller's list, so after the outer
			// loop it holds only paths absent from the new manifest.
			int size = oldList.size();
			for (int i = 0; i < size; i++) {
				HashMap<String, String> itemOld = oldList.get(i);
				if (itemOld == null) {
					continue;
				}
				
				String pathOld = itemOld.get("path");
				if (Tools.isEmpty(pathOld)) {
					continue;
				}

				if (pathNew.equals(pathOld)) {
					hasFind = true;
					if ("0".equals(isFolder)) {
						// 文件夹不校验更新对比
						String last_modifiedNew = itemNew.get("lastModified");
						String last_modifiedOld = itemOld.get("lastModified");
						
						// A new file with an empty lastModified is logged and not queued, even if
						// the old value differed.
						if (Tools.isEmpty(last_modifiedNew)) {
							AppLog.e(TAG, "新的 last_modified 为空~！！");
						} else if (!last_modifiedNew.equals(last_modifiedOld)) {
							dataList.add(itemNew);
							AppLog.w(TAG, "找到变更的记录：" + itemNew);
						}
					}

					// The break ends the inner loop right after the removal, so each new item
					// consumes only the first old entry with the same path.
					oldList.remove(i);
					i--;
					size--;
					break;
				}
			}

			// A file with no old entry of the same path counts as an addition; unmatched folder
			// entries are never queued.
			if (!hasFind && "0".equals(isFolder)) {
				dataList.add(itemNew);
				AppLog.w(TAG, "找到新增的记录：" + itemNew);
			}
		}
		
		// 标记所有jsonList没有访问到的记录状态
		for (HashMap<String, String> mapItem : oldList) {
			mapItem.put("action", "1");		// 1：删除
			// Deletion records reuse the old map, so they keep the old version and url.
			mapItem.put("state", "0");
			dataList.add(mapItem);
			AppLog.w(TAG, "找到需要删除的记录：" + mapItem);
		}

		return dataList;
	}
}
