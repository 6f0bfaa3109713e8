/*
 * Keeps the manifest_list table, where each row records one path under an appid, so paths can be
 * saved in bulk and later dropped per appid. Rows go in as string maps keyed by column name, and
 * each public method gets the writable database through getDatabase and closes it in a finally
 * block.
 */
package com.pingan.core.manifest.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.List;

public class ManifestListDao extends BaseDBHelper {

	static final String[] columns = new String[] { "_id", "appid", "path" };

	public ManifestListDao(Context context) {
		super(context);
	}

	/**
	 * 保存数据
	 * 
	 * @param list
	 */
	public boolean save(List<HashMap<String, String>> list) {
		SQLiteDatabase database = getDatabase();
		try {
			for (HashMap<String, String> map : list) {
				ContentValues cv = new ContentValues();
				cv.put("appid", map.get("appid"));
				cv.put("path", map.get("path"));
				// insert returns -1 when a row cannot be written; the loop stops there and returns
				// false, leaving rows already inserted in place.
				if (database.insert("manifest_list", null, cv) == -1) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			database.close();
		}
	}

	/**
	 * 删除相关appid 数据
	 * 
	 * @param appid
	 */
	public boolean deleteByAppId(String appid) {
		SQLiteDatabase database = getDatabase();
		try {
			// True when at least one row for the appid was removed; a null appid becomes the text
			// "null".
			int i = database.delete("manifest_list", "appid=?", new String[] { String.valueOf(appid) });
			return i != 0;
		} finally {
			database.close();
		}
	}

	/**
	 * 解析出数据
	 * 
	 * @param cursor
	 */
	private static HashMap<String, String> getDataFromCursor(Cursor cursor) {
		// _id is read as an int and stored as text, so all three map values are Strings.
		int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
		String appid = cursor.getString(cursor.getColumnIndexOrThrow("appid"));
		String path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("_id", id + "");
		map.put("appid", appid);
		map.put("path", path);
		return map;
	}

	private SQLiteDatabase getDatabase() {
		return getWritableDatabase();
	}

}
