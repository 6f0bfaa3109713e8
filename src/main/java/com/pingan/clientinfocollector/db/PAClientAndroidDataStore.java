/*
 * Keeps collected action records in a local SQLite table whose columns come from
 * ACTION_INFO_TABLE_FROM in PA_Constants. The first entry becomes an autoincrement integer key and
 * every later entry a TEXT column. The helper creates the table on first open, inserts one row per
 * map of values, counts rows, returns rows newest first and deletes all rows. The field db is set
 * only inside onCreate and onUpgrade, so executeSQL and close act on that handle. The public read
 * and write methods each fetch their own handle from the helper instead.
 */
package com.pingan.clientinfocollector.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.pingan.clientinfocollector.util.log.PAClientLog;

import java.util.HashMap;

/**
 * 存储app统计用数据库
 * 
 */
public final class PAClientAndroidDataStore extends SQLiteOpenHelper implements PA_Constants{
	/**
	 * 统计用数据库名
	 */
	protected static final String DATABASE_NAME = "pcclient_collects.db";
	protected static final int DATABASE_VERSION = 1;
	protected static int QA_DATABASE_VERSION_OVERRIDE = 0;
	
	/**
	 * 数据库实例
	 */
	private SQLiteDatabase db;
	
	/**
	 * 数据表最大size
	 */
	protected int MaxEventTableSize = 10000;
	/**
	 * 构造函数
	 * @param context
	 */
	public PAClientAndroidDataStore(Context context) {
		// Version 1 is passed here; opening an existing database with a lower stored version makes
		// the helper call onUpgrade.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The handle is stored before createActionInfoDB runs because executeSQL does nothing
		// while db is null.
		this.db = db;
		createActionInfoDB(db);
	}
	
	/**
	 * 创建表of actionInfoTable
	 * @param db 数据库实例
	 */
	private void createActionInfoDB(SQLiteDatabase db){
		StringBuffer sqlCreateTableBuffer = new StringBuffer();
		// With the thirteen entries of ACTION_INFO_TABLE_FROM this builds CREATE TABLE
		// actionInfoTable(_id INTEGER PRIMARY KEY AUTOINCREMENT, device_id TEXT, app_name TEXT,
		// ..., other TEXT).
		sqlCreateTableBuffer.append("CREATE TABLE ").append(ACTION_TABLE).append("(")
		.append(ACTION_INFO_TABLE_FROM[0]).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		int length = ACTION_INFO_TABLE_FROM.length;
		for(int i = 1; i < length; i++){
			sqlCreateTableBuffer.append(ACTION_INFO_TABLE_FROM[i]);
			// The last column closes the parenthesis instead of adding a comma.
			if(i == length -1){
				sqlCreateTableBuffer.append(" TEXT)");
			}else{
				sqlCreateTableBuffer.append(" TEXT, ");
			}
		}
		executeSQL(sqlCreateTableBuffer.toString());
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		this.db = db;
		executeSQL("DROP TABLE IF EXISTS " + ACTION_TABLE);
	}
	
	/**
	 * 执行一条SQL语句
	 * @param sql	sql语句
	 * @return true/false
	 */
	protected boolean executeSQL(String sql){
		// Returns false when no handle has been stored yet and also when execSQL throws; the
		// exception is logged, not rethrown.
		boolean ret = false;
		PAClientLog.d("","WebtrendsAndroidDataStore.executeSQL(sql:" + sql + ")");
		try{
			if(db != null){
				db.execSQL(sql);
				ret = true;
			}
		}catch (Exception e){
			PAClientLog.e("Exception throw executing some sql.", e.toString());
		}
		return ret;
	}
	
	/**
	 * 获取数据表中的数据条数
	 * @param tableName	表名
	 * @return	
	 */
	public int getTableCount(String tableName){
		int cnt = 0;
		SQLiteDatabase database = getReadableDatabase();
		Cursor c = null;
		try{
			// Only _id is read because only the row count is needed, so the named table must have
			// an _id column.
			c = database.query(tableName, new String[] {BaseColumns._ID}, null, null, null, null, null);
			if(c != null) cnt = c.getCount();
		}catch (Exception ex){
		}finally{
			if(c != null) c.close();
		}
		database.close();
		return cnt;
	}
	
	/**
	 * 数据入库
	 * @param datastore	数据库实例
	 * @param curActionInfo	数据
	 * @return true/false
	 */
	public boolean insertActionData(PAClientAndroidDataStore datastore, HashMap<String,String> curActionInfo){
		// Writes through the datastore argument rather than this instance, and starts at index 1
		// so SQLite assigns the key.
		SQLiteDatabase db = datastore.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		String key = null;
		int length = ACTION_INFO_TABLE_FROM.length;
		for(int i = 1; i < length; i++){
			key = ACTION_INFO_TABLE_FROM[i];
			// Keys that are missing from the map or mapped to null are stored as empty strings;
			// map keys outside the column list are ignored.
			contentValues.put(key, curActionInfo.get(key) == null ? "" : curActionInfo.get(key));
		}
		long ret = -1l;
		try{
			ret = db.insertOrThrow(ACTION_TABLE, null, contentValues);
		}catch (Exception ex){
			PAClientLog.e("intsertActionData to DB...", ex.toString());
		}
		db.close();
		// insertOrThrow returns the new row id; ret stays -1 when it throws, which gives false.
		return ret != -1l;
	}
	
	public long getTableCount(){
		SQLiteDatabase db = getReadableDatabase();
		int count = 0;
		Cursor c = null;
	    try 
	    {
			// This overload counts only actionInfoTable and leaves the database open, unlike the
			// one taking a table name.
			c = db.query(ACTION_TABLE, new String[] {BaseColumns._ID}, null, null, null, null, null);
			if(c != null) {
				count = c.getCount();
			}
		}catch (Exception ex){
		}
		finally
		{
			if(c != null) c.close();
		}
		return count;
	}
	
	public Cursor query(){
		SQLiteDatabase db = getReadableDatabase();
		// Returns an open cursor over all columns, newest inserted row first because of the
		// descending _id order; the caller must close it.
		return db.query(ACTION_TABLE, ACTION_INFO_TABLE_FROM, null, null, null, null, ACTION_INFO_TABLE_FROM[0]+" DESC");
	}
	
	public void close(){
		// Closes only the handle kept in the db field; if neither onCreate nor onUpgrade ran on
		// this instance, nothing happens.
		if(db != null){
			db.close();
		}
	}
	
	public void truncateTable(String tableName){
		try{
			SQLiteDatabase db = getWritableDatabase();
			// A null where clause deletes every row but keeps the table; failures are swallowed.
			db.delete(tableName, null, null);
			db.close();
		}catch (Exception ex){
			
		}
	}
}
