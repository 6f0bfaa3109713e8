/*
 * Stores and queries rows of the manifest table, where each row ties a local path and a download
 * url to an appid and version, with state, action and isFocuse values that the queries filter on.
 * Callers pass and receive rows as string maps keyed by column name, and getDataFromCursor turns
 * each cursor row back into such a map. Every public method gets the writable database through
 * getDatabase, and all but the two clearAll methods close it in a finally block. The list queries
 * select rows for one version and appid by state and action: 0/0 in getNeedDownload, 1/0 in
 * getDownloadFinish, 0/1 in getNeedDelete.
 */
package com.pingan.core.manifest.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pingan.core.manifest.log.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ManifestDao extends BaseDBHelper {

	/**
	 * Projection used by every query here; getDataFromCursor looks each of these columns up by
	 * name, so a column left out of this array makes it throw.
	 */
	static final String[] columns = new String[] { "_id", "appid", "url", "path", "isFolder", "lastModified", "state",
			"version", "action", "isFocuse" };

	public ManifestDao(Context context) {
		super(context);
	}

	/**
	 * 保存数据
	 * 
	 * @param map
	 */
	public boolean save(HashMap<String, String> map) {
		SQLiteDatabase database = getDatabase();
		try {
			// Each column gets the map's value as given; a key missing from the map becomes a null
			// column value, and _id is left for the database to assign.
			ContentValues cv = new ContentValues();
			cv.put("url", map.get("url"));
			cv.put("appid", map.get("appid"));
			cv.put("path", map.get("path"));
			cv.put("isFolder", map.get("isFolder"));
			cv.put("lastModified", map.get("lastModified"));
			cv.put("state", map.get("state"));
			cv.put("version", map.get("version"));
			cv.put("action", map.get("action"));
			cv.put("isFocuse", map.get("isFocuse"));
			// The row id returned by insert is not checked, so true only means no exception was
			// thrown, not that a row was written.
			database.insert("manifest", null, cv);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			database.close();
		}
	}

	/**
	 * 保存数据
	 * 
	 * @param list
	 * @param isFocuse
	 */
	public boolean save(List<HashMap<String, String>> list, boolean isFocuse) {
		SQLiteDatabase database = getDatabase();
		try {
			// The flag is stored as 1 or 0 on every row of the list, ignoring any isFocuse key in
			// the maps; isExistVersion(String, boolean) matches against the same 1 or 0.
			int focuse = (isFocuse) ? 1 : 0;
			for (HashMap<String, String> map : list) {
				ContentValues cv = new ContentValues();
				cv.put("appid", map.get("appid"));
				cv.put("url", map.get("url"));
				cv.put("path", map.get("path"));
				cv.put("isFolder", map.get("isFolder"));
				cv.put("lastModified", map.get("lastModified"));
				cv.put("state", map.get("state"));
				cv.put("version", map.get("version"));
				cv.put("action", map.get("action"));
				cv.put("isFocuse", focuse);
				// Rows are inserted one at a time with no transaction, so an exception part way
				// through leaves the earlier rows saved while the method returns false.
				database.insert("manifest", null, cv);
			}
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			database.close();
		}
	}

	/**
	 * 更新数据
	 * 
	 * @param map
	 */
	public boolean update(HashMap<String, String> map) {
		SQLiteDatabase database = getDatabase();
		try {
			// isFocuse is not put here, so an update keeps the stored flag.
			ContentValues cv = new ContentValues();
			cv.put("appid", map.get("appid"));
			cv.put("url", map.get("url"));
			cv.put("path", map.get("path"));
			cv.put("isFolder", map.get("isFolder"));
			cv.put("lastModified", map.get("lastModified"));
			cv.put("state", map.get("state"));
			cv.put("version", map.get("version"));
			cv.put("action", map.get("action"));

			// Rows are found by version, path and appid, so those three act as the key; every
			// matching row is overwritten and true is returned even when none matched.
			String selection = "version = ? and path = ? and appid = ?";
			// String.valueOf turns a missing key into the text "null", which matches only a column
			// holding that text, never a NULL column.
			String[] args = { String.valueOf(map.get("version")), String.valueOf(map.get("path")),
					String.valueOf(map.get("appid")) };
			database.update("manifest", cv, selection, args);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			database.close();
		}
	}

	/**
	 * 查找文件本地路径相对应的下载地址
	 * 
	 * @param filePath
	 * @return return http url
	 */
	public String getHttpUrlWithFilePath(String filePath, String appid) {
		SQLiteDatabase database = getDatabase();
		Cursor cursor = null;
		try {
			// Only rows with state 0 and action 0 are searched; if several match, the first row
			// the query returns supplies the url.
			String selection = "path = ? and state = 0 and appid = ? and action = 0";
			String[] args = { String.valueOf(filePath), String.valueOf(appid) };
			cursor = database.query("manifest", columns, selection, args, null, null, null);
			if (cursor == null) {
				return null;
			}
			// On an empty result moveToFirst leaves the cursor after the last row, so the check
			// below is skipped and null is returned.
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				HashMap<String, String> map = getDataFromCursor(cursor);
				return map.get("url");
			}
		} finally {
			database.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 删除相关url 数据
	 * 
	 * @param url
	 */
	public boolean deleteByHttpUrl(String url) {
		SQLiteDatabase database = getDatabase();
		try {
			// Removes every row with this url, across all appids and versions; true when at least
			// one row was deleted.
			int i = database.delete("manifest", "url=?", new String[] { String.valueOf(url) });
			return i != 0;
		} finally {
			database.close();
		}
	}

	/**
	 * 取出需要下载的数据
	 * 
	 * @param version
	 */
	public List<HashMap<String, String>> getNeedDownload(String version, String appid) {
		SQLiteDatabase database = getDatabase();
		Cursor cursor = null;
		try {
			// Example: version "2" and appid "a" collects each row of that pair with state 0 and
			// action 0; no match gives an empty list, not null.
			String selection = "version = ? and state = 0 and appid = ? and action = 0";
			String[] args = { String.valueOf(version), String.valueOf(appid) };
			cursor = database.query("manifest", columns, selection, args, null, null, null);
			if (cursor == null) {
				return null;
			}
			List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				HashMap<String, String> map = getDataFromCursor(cursor);
				list.add(map);
				cursor.moveToNext();
			}
			return list;
		} finally {
			database.close();
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 取出需要下载完成的数据
	 * 
	 * @param version
	 */
	public List<HashMap<String, String>> getDownloadFinish(String version, String appid) {
		SQLiteDatabase database = getDatabase();
		Cursor cursor = null;
		try {
			// Same as getNeedDownload except state must be 1.
			String selection = "version = ? and state = 1 and appid = ? and action = 0";
			String[] args = { String.valueOf(version), String.valueOf(appid) };
			cursor = database.query("manifest", columns, selection, args, null, null, null);
			if (cursor == null) {
				return null;
			}
			List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				HashMap<String, String> map = getDataFromCursor(cursor);
				list.add(map);
				cursor.moveToNext();
			}
			return list;
		} finally {
			database.close();
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 取出需要删除的数据
	 * 
	 * @param version
	 */
	public List<HashMap<String, String>> getNeedDelete(String version, String appid) {
		SQLiteDatabase database = getDatabase();
		Cursor cursor = null;
		try {
			// Same as getNeedDownload except action must be 1.
			String selection = "version = ? and state = 0 and appid = ? and action = 1";
			String[] args = { String.valueOf(version), String.valueOf(appid) };
			cursor = database.query("manifest", columns, selection, args, null, null, null);

			if (cursor == null) {
				return null;
			}

			List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				HashMap<String, String> map = getDataFromCursor(cursor);
				list.add(map);
				cursor.moveToNext();
			}
			return list;
		} catch (Exception e) {
			AppLog.e(TAG, e.toString());
		} finally {
			database.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 判断版本是否存在
	 * 
	 * @param version
	 */
	public boolean isExistVersion(String version, String appid) {
		SQLiteDatabase database = getDatabase();
		Cursor cursor = null;
		try {
			// State and action are not filtered, so one row of the version for this appid is
			// enough for true.
			String selection = "version = ?  and appid = ?";
			String[] args = { version, appid };
			cursor = database.query("manifest", columns, selection, args, null, null, null);

			if (cursor == null) {
				return false;
			}
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				return true;
			}
			return false;
		} finally {
			database.close();
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 判断版本是否存在
	 * 
	 * @param version
	 */
	public boolean isExistVersion(String version, boolean isFocuse) {
		SQLiteDatabase database = getDatabase();
		Cursor cursor = null;
		int focuse = (isFocuse) ? 1 : 0;
		try {
			// appid is not part of the filter, so this finds a version saved under any appid with
			// the given 1 or 0 flag.
			String selection = "version = ? and isFocuse = " + focuse;
			String[] args = { String.valueOf(version) };
			cursor = database.query("manifest", columns, selection, args, null, null, null);
			if (cursor == null) {
				return false;
			}

			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				return true;
			}
			return false;
		} finally {
			database.close();
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 解析出数据
	 * 
	 * @param cursor
	 */
	private static HashMap<String, String> getDataFromCursor(Cursor cursor) {
		// _id is read as an int and stored as text, so every value in the returned map is a
		// String; the other columns are read with getString whatever their stored type.
		int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
		String appid = cursor.getString(cursor.getColumnIndexOrThrow("appid"));
		String url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
		String path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
		String is_folder = cursor.getString(cursor.getColumnIndexOrThrow("isFolder"));
		String last_modified = cursor.getString(cursor.getColumnIndexOrThrow("lastModified"));
		String state = cursor.getString(cursor.getColumnIndexOrThrow("state"));
		String version = cursor.getString(cursor.getColumnIndexOrThrow("version"));
		String action = cursor.getString(cursor.getColumnIndexOrThrow("action"));
		String isFocuse = cursor.getString(cursor.getColumnIndexOrThrow("isFocuse"));

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("_id", id + "");
		map.put("appid", appid);
		map.put("url", url);
		map.put("path", path);
		map.put("isFolder", is_folder);
		map.put("lastModified", last_modified);
		map.put("state", state);
		map.put("version", version);
		map.put("action", action);
		map.put("isFocuse", isFocuse);
		return map;
	}

	/**
	 * 删除数据
	 * 
	 * @param id
	 */
	public boolean deleteById(int id) {
		SQLiteDatabase database = getDatabase();
		try {
			// Removes the row whose _id equals id; false when no row had that id.
			int i = database.delete("manifest", "_id=" + id, null);
			return i != 0;
		} finally {
			database.close();
		}
	}

	/**
	 * 删除全部数据
	 */
	public void clearAll() {
		SQLiteDatabase database = getDatabase();
		// Removes the rows of every appid in one statement.
		database.execSQL("delete from manifest");
	}

	/**
	 * 删除该appid的全部数据
	 * 
	 * @param appid
	 */
	public void clearAll(String appid) {
		SQLiteDatabase database = getDatabase();
		// Deletes only this appid's rows; a null appid becomes the text "null" through
		// String.valueOf.
		database.execSQL("delete from manifest where appid = ?", new Object[] { String.valueOf(appid) });
	}

	/**
	 * Every method reaches the database through here, so even the read-only queries use the
	 * writable database from the inherited helper.
	 */
	private SQLiteDatabase getDatabase() {
		return getWritableDatabase();
	}

}
