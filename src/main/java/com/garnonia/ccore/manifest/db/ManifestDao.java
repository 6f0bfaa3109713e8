/*
 * Reads and writes download records in the manifest table, one row per remote resource. Each row
 * holds the resource's local path, its version, a download state, an action (download or delete)
 * and a focus flag. A version's entries are inserted with save and then filtered by version, state
 * and action to find what to download, what is finished and what to delete; update and the delete
 * methods change rows afterwards. Each method opens the writable database itself, and most close
 * it in a finally block, so no connection is held between calls. Rows travel as
 * HashMap<String,String> keyed by column name.
 */
package com.garnonia.ccore.manifest.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garnonia.ccore.manifest.log.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * table manifest的字段包括 "_id", "url", "path", "isFolder", "lastModified", "state", "version", "action", "isFocuse"
 */
public class ManifestDao extends BaseDBHelper {

    /**
     * Column list passed to every query; getDataFromCursor looks columns up by name, so their
     * order here does not affect it.
     */
    static final String[] columns = {"_id", "url", "path", "isFolder", "lastModified", "state", "version", "action", "isFocuse"};


    public ManifestDao(Context context) {
        super(context);
    }

    /**
     * 保存 单条数据
     */
    public boolean save(HashMap<String, String> map) {
        boolean state = false;
        SQLiteDatabase sqDatabase = getDatabase();
        try {
            ContentValues values = new ContentValues();
            // Values are stored as the map's strings, and a missing key stores NULL; SQLite's
            // integer affinity turns numeric text such as "1" into an integer in the Integer
            // columns.
            values.put("url", map.get("url"));
            values.put("path", map.get("path"));
            values.put("isFolder", map.get("isFolder"));
            values.put("lastModified", map.get("lastModified"));
            values.put("state", map.get("state"));

            values.put("version", map.get("version"));
            values.put("action", map.get("action"));
            values.put("isFocuse", map.get("isFocuse"));

            sqDatabase.insert("manifest", null, values);
            // The result only records that no exception was thrown; the row id returned by insert
            // is not checked.
            state = true;
        } catch (Exception e) {
            state = false;
        } finally {
            // Closing ends the helper's cached connection; the next getDatabase call reopens it.
            sqDatabase.close();
        }
        return state;
    }

    /**
     * 保存一个List中的数据到数据库中   需要设置关注
     */
    public boolean save(List<HashMap<String, String>> list, boolean isFocuse) {
        boolean state = false;
        SQLiteDatabase sqDatabase = getDatabase();
        try {

            // The flag argument replaces any isFocuse entry in the maps: true stores 1 and false
            // stores 0 on every inserted row.
            int isFocuseInt = isFocuse ? 1 : 0;
            ContentValues values = null;
            // Rows are inserted one at a time with no transaction, so an exception part way
            // through leaves the earlier rows in place and returns false; an empty list inserts
            // nothing and returns true.
            for (HashMap<String, String> hashMap : list) {
                values = new ContentValues();
                values.put("url", hashMap.get("url"));
                values.put("path", hashMap.get("path"));
                values.put("isFolder", hashMap.get("isFolder"));
                values.put("lastModified", hashMap.get("lastModified"));
                values.put("state", hashMap.get("state"));

                values.put("version", hashMap.get("version"));
                values.put("action", hashMap.get("action"));

                values.put("isFocuse", isFocuseInt);


                sqDatabase.insert("manifest", null, values);
            }
            state = true;
        } catch (Exception e) {
            state = false;
        } finally {
            sqDatabase.close();
        }
        return state;
    }

    /**
     * 更新 数据库数据 1.status:0 2.action:0 3.path:xxxx.txt 4.version:1
     */
    public boolean update(HashMap<String, String> map) {
        boolean state = false;
        SQLiteDatabase sqDatabase = getDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("url", map.get("url"));
            values.put("path", map.get("path"));
            values.put("isFolder", map.get("isFolder"));
            values.put("lastModified", map.get("lastModified"));
            values.put("state", map.get("state"));
            values.put("version", map.get("version"));
            values.put("action", map.get("action"));
            // The target rows are found by the version and path carried in the same map, and every
            // matching row gets all the other fields overwritten while isFocuse stays untouched;
            // no match changes nothing and still returns true.
            String whereClause = "version = ? and path = ?";
            sqDatabase.update("manifest", values, whereClause,
                    new String[]{String.valueOf(map.get("version")), String.valueOf(map.get("path"))});

            state = true;
        } catch (Exception e) {
            state = false;
        } finally {
            sqDatabase.close();
        }
        return state;
    }


    /**
     * 通过path查找http文件地址
     * path = xxx and state = 0 and action = 0
     */
    public String getHttpUrlWithFilePath(String path) {
        String url = null;
        SQLiteDatabase sqDatabase = getDatabase();
        Cursor cursor = null;
        try {
            // Only rows not yet downloaded (state 0) and marked for download (action 0) match; a
            // null path is bound as the text "null" through String.valueOf.
            String whereClause = "path = ? and state = 0 "
                    + "and action = 0";
            cursor = sqDatabase.query("manifest", columns, whereClause,
                    new String[]{String.valueOf(path)}, null, null, null);
            if (cursor == null) {
                return null;
            }

            // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and null is returned; otherwise the break keeps only the first row's url,
            // and with no ORDER BY the query does not fix which row that is.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                HashMap<String, String> map = getDataFromCursor(cursor);
                url = map.get("url");
                break;  //只取第一条数据,并不需要全部
            }

        } finally {
            sqDatabase.close();
            if (cursor != null) {
                cursor.close();
            }
        }
        return url;
    }


    /**
     * 通过http url删除指定数据
     */
    public boolean deleteByHttpUrl(String url) {
        SQLiteDatabase sqDatabase = getDatabase();
        try {
            // Removes every row with this url across all versions; the count from delete decides
            // the result, e.g. 2 rows gives true and 0 gives false.
            int r = sqDatabase.delete("manifest", "url = ?", new String[]{String.valueOf(url)});
            if (r != 0) {
                return true;  ///如果存在数据则返回true
            } else {
                return false;
            }
        } finally {
            sqDatabase.close();
        }
    }

    /**
     * 获取需要开始下载或还没有下载的数据    [version = xxx and state = 0 and action = 0]
     */
    public List<HashMap<String, String>> getNeedDownload(String versionId) {
        SQLiteDatabase sqDatabase = getDatabase();
        List<HashMap<String, String>> list = null;
        Cursor cursor = null;
        try {
            // Selects this version's rows that are still pending (state 0) and are to be
            // downloaded (action 0).
            String whereClause = "version = ? and state = 0 "
                    + "and action = 0";
            cursor = sqDatabase.query("manifest", columns, whereClause,
                    new String[]{String.valueOf(versionId)},
                    null, null, null);
            if (cursor == null) {
                return list;
            }
            // With a cursor, the result is an empty list rather than null when nothing matches;
            // null is returned only when query gives no cursor.
            list = new ArrayList<HashMap<String, String>>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                HashMap<String, String> map = getDataFromCursor(cursor);
                list.add(map);
                cursor.moveToNext();
            }

        } finally {
            sqDatabase.close();
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }


    /**
     * 获取已经下载完成的资源    [version = xxx and state = 1 and action = 0]
     */
    public List<HashMap<String, String>> getDownloadFinish(String versionId) {
        SQLiteDatabase sqDatabase = getDatabase();
        List<HashMap<String, String>> list = null;
        Cursor cursor = null;
        try {
            // Same shape as getNeedDownload but with state 1, i.e. the rows already downloaded for
            // this version.
            String whereClause = "version = ? and state = 1" + " and action = 0";
            cursor = sqDatabase.query("manifest", columns, whereClause,
                    new String[]{String.valueOf(versionId)}, null, null, null);
            if (cursor == null) {
                return list;
            }
            list = new ArrayList<HashMap<String, String>>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                HashMap<String, String> map = getDataFromCursor(cursor);
                list.add(map);
                cursor.moveToNext();
            }
        } finally {
            sqDatabase.close();
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }


    /**
     * 获取需要删除的文件
     */
    public List<HashMap<String, String>> getNeedDelete(String versionId) {
        SQLiteDatabase sqDatabase = getDatabase();
        Cursor cursor = null;
        try {
            // State 0 with action 1 selects this version's deletions that have not yet been
            // carried out.
            String whereClause = "version = ? and state = 0 "
                    + "and action = 1";
            cursor = sqDatabase.query("manifest", columns, whereClause,
                    new String[]{String.valueOf(versionId)},
                    null, null, null);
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
            sqDatabase.close();
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }


    /**
     * 是否存在这个版本的manifest
     */
    public boolean isExistVersion(String versionId) {
        SQLiteDatabase sqDatabase = getDatabase();
        Cursor cursor = null;
        try {
            // Any row of the version counts, whatever its state, action or focus flag.
            String whereClause = "version = ?";
            cursor = sqDatabase.query("manifest", columns, whereClause,
                    new String[]{String.valueOf(versionId)},
                    null, null, null);
            if (cursor == null) {
                return false;
            }
            cursor.moveToFirst();
            // moveToFirst on an empty cursor leaves isAfterLast true, so this returns false
            // exactly when no row carries the version.
            if (!cursor.isAfterLast()) {
                return true;
            }
            return false;
        } finally {
            sqDatabase.close();
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 是否存在这个版本的manifest   而且还要设置关注或非关注
     */
    public boolean isExistVersion(String versionId, boolean isFocuse) {
        SQLiteDatabase sqDatabase = getDatabase();
        Cursor cursor = null;
        int isFocuseInt = isFocuse ? 1 : 0;
        try {
            // The flag goes into the SQL as the literal 1 or 0, and only the version is a bound
            // argument; e.g. version "3" with true matches rows where version = 3 and isFocuse =
            // 1.
            String whereClause = "version = ? and isFocuse = " + isFocuseInt;
            cursor = sqDatabase.query("manifest", columns, whereClause,
                    new String[]{String.valueOf(versionId)}, null, null, null);
            if (cursor == null) {
                return false;
            }
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                return true;
            } else {
                return false;
            }
        } finally {
            sqDatabase.close();
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Copies the current cursor row into a map keyed by the same column names that save and update
     * read, so a returned map can be passed back to update.
     */
    private static HashMap<String, String> getDataFromCursor(Cursor cursor) {
        // _id is read as an int and turned into text, e.g. 7 becomes "7"; the other columns,
        // including the Integer ones, are read with getString, so a stored 0 comes back as "0".
        int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        String url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
        String path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
        String is_folder = cursor.getString(cursor
                .getColumnIndexOrThrow("isFolder"));
        String last_modified = cursor.getString(cursor
                .getColumnIndexOrThrow("lastModified"));
        String state = cursor.getString(cursor
                .getColumnIndexOrThrow("state"));

        String version = cursor.getString(cursor
                .getColumnIndexOrThrow("version"));
        String action = cursor.getString(cursor
                .getColumnIndexOrThrow("action"));
        String isFocuse = cursor.getString(cursor
                .getColumnIndexOrThrow("isFocuse"));

        // Stuff them all into a HashMap
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("_id", id + "");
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
     * 删除指定数据库记录
     */
    public boolean deleteById(int id) {
        SQLiteDatabase sqlDb = getDatabase();
        try {
            // id is an int, so the condition is plain numeric text such as "_id=7"; the result is
            // true only if a row was removed.
            int r = sqlDb.delete("manifest", "_id=" + id, null);
            if (r != 0) {
                return true;  ///如果存在数据则返回true
            } else {
                return false;
            }
        } finally {
            sqlDb.close();
        }
    }

    public void clearAll() {
        SQLiteDatabase sqlDb = getDatabase();
        // Empties the table but keeps its schema, running the same statement as
        // BaseDBHelper.clearData.
        sqlDb.execSQL(DataBaseDefinition.Manifest.CLEAR_DATA);
    }

    /**
     * 获得可写数据库
     */
    private SQLiteDatabase getDatabase() {
        // Goes through SQLiteOpenHelper, which creates or upgrades the file on first open and
        // reopens the database after an earlier close.
        return this.getWritableDatabase();
    }
}
