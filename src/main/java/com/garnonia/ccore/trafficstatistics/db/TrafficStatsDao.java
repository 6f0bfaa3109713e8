/*
 * Keeps per-package, per-day network traffic counters in the traffic_stats table, split into
 * download (rx) and upload (tx) on Wi-Fi and non-Wi-Fi, and passes every row as a string map keyed
 * by column name. save does read-then-write: queryByDay looks up the row for a package and day,
 * then either adds the incoming amounts to the stored totals and calls update, or calls add to
 * insert a new row. Each method that touches the database opens its own handle from BaseDBHelper
 * and closes it before returning, so save's lookup and its write use separate handles. Day values
 * follow DATE_FORMAT, and queryByMonth and deleteByYear rely on that form when they match by text
 * prefix with LIKE.
 */
package com.garnonia.ccore.trafficstatistics.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garnonia.ccore.trafficstatistics.log.AppLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TrafficStatsDao extends BaseDBHelper {
	
	/**
	 * Turns a Date into the text key of the day column in delete and isExist, so those keys must
	 * be stored in this same year-month-day form to match.
	 */
	@SuppressLint("SimpleDateFormat")
	public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	
	@SuppressLint("SimpleDateFormat")
	public static SimpleDateFormat DATE_FORMAT_YEAR = new SimpleDateFormat("yyyy");
	
	/**
	 * Projection for single-table queries; _id is selected but getDataFromCursor never reads it,
	 * so the returned maps carry no row id.
	 */
	final static String[] columns = new String[] {"_id", "pkgName", "day", "rxNoWifi", "txNoWifi", "rxWifi", "txWifi"};
	
	public TrafficStatsDao(Context context) {
		super(context);
	}
	
	/**
	 * 保存 (先查询，若存在则更新，若不存在则新增)
	 * 
	 * @param data 数据对象
	 * @return 是否成功
	 */
	public boolean save(HashMap<String, String> data) {
		boolean ret = false;
		
		String pkgName = data.get("pkgName");
		String day = data.get("day");
		// A null result means either no row exists or the query threw and was logged; both cases
		// lead to an insert below.
		HashMap<String, String> dataDay = queryByDay(pkgName, day);
		
		//数据库存在记录，更新
		if (dataDay != null) {
			
			String rxNoWifi_old = dataDay.get("rxNoWifi");
			String txNoWifi_old = dataDay.get("txNoWifi");
			String rxWifi_old = dataDay.get("rxWifi");
			String txWifi_old = dataDay.get("txWifi");
			
			String rxNoWifi_gap = data.get("rxNoWifi");
			String txNoWifi_gap = data.get("txNoWifi");
			String rxWifi_gap = data.get("rxWifi");
			String txWifi_gap = data.get("txWifi");
			
			// The totals start at 0 and are assigned only after all eight values parse, so a
			// single unparsable value makes the catch below leave all four at 0, and those zeros
			// are then written over the stored row.
			long rxNoWifi = 0;
			long txNoWifi = 0;
			long rxWifi = 0;
			long txWifi = 0;
			
			try {
				long rxNoWifi_old_l = rxNoWifi_old == null ? 0 : Long.parseLong(rxNoWifi_old);
				long txNoWifi_old_l = txNoWifi_old == null ? 0 : Long.parseLong(txNoWifi_old);
				long rxWifi_old_l = rxWifi_old == null ? 0 : Long.parseLong(rxWifi_old);
				long txWifi_old_l = txWifi_old == null ? 0 : Long.parseLong(txWifi_old);
				long rxNoWifi_gap_l = rxNoWifi_gap == null ? 0 : Long.parseLong(rxNoWifi_gap);
				long txNoWifi_gap_l = txNoWifi_gap == null ? 0 : Long.parseLong(txNoWifi_gap);
				long rxWifi_gap_l = rxWifi_gap == null ? 0 : Long.parseLong(rxWifi_gap);
				long txWifi_gap_l = txWifi_gap == null ? 0 : Long.parseLong(txWifi_gap);
				// A missing key counts as 0. For example, a stored rxWifi of "1000" plus an
				// incoming "250" gives 1250, which is stored back as the text "1250".
				rxNoWifi = rxNoWifi_old_l + rxNoWifi_gap_l;
				txNoWifi = txNoWifi_old_l + txNoWifi_gap_l;
				rxWifi = rxWifi_old_l + rxWifi_gap_l;
				txWifi = txWifi_old_l + txWifi_gap_l;
				
				AppLog.i(TAG, pkgName + "更新流量前" + ": 非WIFI下行=" + rxNoWifi_old_l + " 非WIFI上行=" + txNoWifi_old_l + " WIFI下行=" + rxWifi_old_l + " WIFI上行=" + txWifi_old_l);
				AppLog.d(TAG, pkgName + "更新流量增" + ": 非WIFI下行=" + rxNoWifi_gap_l + " 非WIFI上行=" + txNoWifi_gap_l + " WIFI下行=" + rxWifi_gap_l + " WIFI上行=" + txWifi_gap_l);
				AppLog.i(TAG, pkgName + "更新流量后" + ": 非WIFI下行=" + rxNoWifi + " 非WIFI上行=" + txNoWifi + " WIFI下行=" + rxWifi + " WIFI上行=" + txWifi);
			} catch (Exception e) {

				AppLog.e(TAG, "流量数据转换异常:" + e);
			}
			
			// dataDay came from the stored row, so its pkgName and day keys are the ones update's
			// where clause matches on.
			dataDay.put("rxNoWifi", rxNoWifi + "");
			dataDay.put("txNoWifi", txNoWifi + "");
			dataDay.put("rxWifi", rxWifi + "");
			dataDay.put("txWifi", txWifi + "");
			
			ret = update(dataDay);
		} else {
			// With no existing row, the incoming map is inserted unchanged, so its amounts become
			// the day's first totals.
			ret = add(data);
		}
		
		return ret;
	}
	
	/**
	 * 新增
	 * 
	 * @param data 数据对象
	 * @return 是否成功
	 */
	public boolean add(HashMap<String, String> data) {
		
		SQLiteDatabase db = getWritableDatabase();
		
		try {
			
			// The result reports only whether an exception was thrown; the row id that insert
			// returns is not checked.
			ContentValues cv = new ContentValues();

			cv.put("pkgName", data.get("pkgName"));
			cv.put("day", data.get("day"));
			cv.put("rxNoWifi", data.get("rxNoWifi"));
			cv.put("txNoWifi", data.get("txNoWifi"));
			cv.put("rxWifi", data.get("rxWifi"));
			cv.put("txWifi", data.get("txWifi"));

			db.insert("traffic_stats", null, cv);

			return true;
		} catch (Exception e) {
			AppLog.e(TAG, e + "");
			return false;
		} finally {
			db.close();
		}
	}
	
	/**
	 * 批量新增
	 * 
	 * @param list 数据对象
	 * @return 是否成功
	 */
	public boolean add(List<HashMap<String, String>> list) {
		
		SQLiteDatabase db = getWritableDatabase();
		
		try {
			
			// Rows are inserted one at a time with no transaction, so an exception partway through
			// keeps the earlier rows and returns false; an empty list returns true.
			for (HashMap<String, String> data : list) {
				
				ContentValues cv = new ContentValues();

				cv.put("pkgName", data.get("pkgName"));
				cv.put("day", data.get("day"));
				cv.put("rxNoWifi", data.get("rxNoWifi"));
				cv.put("txNoWifi", data.get("txNoWifi"));
				cv.put("rxWifi", data.get("rxWifi"));
				cv.put("txWifi", data.get("txWifi"));

				db.insert("traffic_stats", null, cv);
			}

			return true;
		} catch (Exception e) {
			AppLog.e(TAG, e + "");
			return false;
		} finally {
			db.close();
		}
	}
	
	/**
	 * 更新
	 * 
	 * @param data 数据对象
	 * @return 是否成功
	 */
	public boolean update(HashMap<String, String> data) {
		
		SQLiteDatabase db = getWritableDatabase();
		
		try {

			ContentValues cv = new ContentValues();

			cv.put("pkgName", data.get("pkgName"));
			cv.put("day", data.get("day"));
			cv.put("rxNoWifi", data.get("rxNoWifi"));
			cv.put("txNoWifi", data.get("txNoWifi"));
			cv.put("rxWifi", data.get("rxWifi"));
			cv.put("txWifi", data.get("txWifi"));

			String where = "pkgName = ? and day = ?";
			// String.valueOf turns a null key into the text "null". The count of changed rows is
			// ignored, so a where clause that matches nothing still returns true.
			db.update("traffic_stats", cv, where, new String[] {String.valueOf(data.get("pkgName")), String.valueOf(data.get("day"))});

			return true;
		} catch (Exception e) {
			AppLog.e(TAG, e + "");
			return false;
		} finally {
			db.close();
		}
	}
	
	/**
	 * 根据包名删除所有
	 * 
	 * @param pkgName 包名
	 * @return 是否成功
	 */
	public boolean delete(String pkgName) {
		// A null date removes every day stored for the package.
		return delete(pkgName, null);
	}
	
	/**
	 * 根据包名、日期删除
	 * 
	 * @param pkgName 包名
	 * @param date 日期
	 * @return 是否成功
	 */
	public boolean delete(String pkgName, Date date) {
		
		SQLiteDatabase db = getWritableDatabase();
		
		try {

			String where = null;
			String[] whereArgs = null;
			if (date != null) {
				where = "pkgName = ? and day = ?";
				whereArgs = new String[] {String.valueOf(pkgName), DATE_FORMAT.format(date)};
			} else {
				where = "pkgName = ?";
				whereArgs = new String[] {String.valueOf(pkgName)};
			}
			int result = db.delete("traffic_stats", where, whereArgs);

			// True only when at least one row was removed; a failed delete and a delete that
			// matched nothing both give false.
			if (result != 0) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			AppLog.e(TAG, e + "");
			return false;
		} finally {
			db.close();
		}
	}
	
	/**
	 * 根据年份删除数据
	 * 
	 * @param year 年份
	 * @return 是否成功
	 */
	public boolean deleteByYear(String year) {
		
		SQLiteDatabase db = getWritableDatabase();
		
		try {

			String where = null;
			where = "day like ?";
			
			AppLog.w(TAG, "自动清空" + year + "年份的数据流量，以免数据库无限增长！！！");
			// The year text followed by % matches every day value that starts with those
			// characters, so the argument should be the full four-digit year as DATE_FORMAT_YEAR
			// produces it.
			int result = db.delete("traffic_stats", where, new String[] {year + "%"});

			if (result != 0) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			AppLog.e(TAG, e + "");
			return false;
		} finally {
			db.close();
		}
	}
	
	/**
	 * 根据包名检查是否存在
	 * 
	 * @param pkgName 包名
	 * @return 是否存在
	 */
	public boolean isExist(String pkgName) {
		// A null date checks for a row on any day.
		return isExist(pkgName, null);
	}
	
	/**
	 * 根据包名、日期检查是否存在
	 * 
	 * @param pkgName 包名
	 * @param date 日期对象
	 * @return 是否存在
	 */
	public boolean isExist(String pkgName, Date date) {
		
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = null;

		try {

			String where = null;
			String[] whereArgs = null;
			if (date != null) {
				where = "pkgName = ? and day = ?";
				whereArgs = new String[] {String.valueOf(pkgName), DATE_FORMAT.format(date)};
			} else {
				where = "pkgName = ?";
				whereArgs = new String[] {String.valueOf(pkgName)};
			}
			cursor = database.query("traffic_stats", columns, where, whereArgs, null, null, null);

			if (cursor != null) {
				cursor.moveToFirst();
				// On an empty result moveToFirst leaves the cursor after the last row, so
				// isAfterLast tells an empty result from a non-empty one.
				if (!cursor.isAfterLast()) {
					return true;
				}
			}

			return false;
		} catch (Exception e) {
			AppLog.e(TAG, e + "");
			return false;
		} finally {
			if (cursor != null) cursor.close();
			database.close();
		}
	}
	
	/**
	 * 根据某天查询
	 * 
	 * @param pkgName 包名
	 * @param day 天
	 * @return 某天流量
	 */
	public HashMap<String, String> queryByDay(String pkgName, String day) {

		SQLiteDatabase database = getReadableDatabase();
		HashMap<String, String> data = null;

		Cursor cursor = null;
		try {

			String where = "pkgName = ? and day = ?";
			cursor = database.query("traffic_stats", columns, where, new String[] {String.valueOf(pkgName), String.valueOf(day)}, null, null, null);

			// Returning from inside try still runs the finally block, which closes the database.
			if (cursor == null) return null;

			cursor.moveToFirst();

			// Only the first matching row is read; any later row with the same package and day is
			// ignored.
			if (!cursor.isAfterLast()) {
				data = getDataFromCursor(cursor);
			}
		} catch (Exception e) {
			AppLog.e(TAG, e + "");
		} finally {
			if (cursor != null) cursor.close();
			database.close();
		}

		return data;
	}
	
	/**
	 * 根据某月聚合查询
	 * 
	 * @param pkgName 包名
	 * @param day 天
	 * @return 某月聚合流量
	 */
	public HashMap<String, String> queryByMonth(String pkgName, String day) {

		SQLiteDatabase database = getReadableDatabase();
		HashMap<String, String> data = null;
		
		Cursor cursor = null;
		try {

			// Cuts the day back to its month by dropping the text from the last hyphen on, so
			// year-month-day becomes year-month. A day with no hyphen makes substring throw, and a
			// null day throws too; both are caught and the method returns null.
			day = day.substring(0, day.lastIndexOf("-"));
			
			StringBuilder sql_0 = new StringBuilder();
			// The inner select keeps the rows of that month for every package; the package filter
			// is applied only after grouping.
			sql_0.append("(select pkgName,day,rxNoWifi,txNoWifi,rxWifi,txWifi from traffic_stats where day like ?")
					.append(") as tempT");
			
			StringBuilder sql = new StringBuilder();
			// The month text is bound as the day column, so the result row's day holds year-month.
			// The sums are aliased to the original column names so getDataFromCursor can read
			// them.
			sql.append("select pkgName,?")
			.append(" as day,sum(rxNoWifi) as rxNoWifi,sum(txNoWifi) as txNoWifi,sum(rxWifi) as rxWifi,sum(txWifi) as txWifi from ")
			.append(sql_0.toString())
			.append(" GROUP BY pkgName HAVING pkgName = ?");

			// 参数顺序：月份列、月份匹配、包名
			cursor = database.rawQuery(sql.toString(), new String[] {day, day + "%", String.valueOf(pkgName)});

			if (cursor == null) return null;

			cursor.moveToFirst();

			// Grouping by package and then filtering to one package yields at most one row; if the
			// package has no rows that month, data stays null.
			while (!cursor.isAfterLast()) {
				data = getDataFromCursor(cursor);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			AppLog.e(TAG, e + "");
		} finally {
			if (cursor != null) cursor.close();
			database.close();
		}

		return data;
	}
	
	/**
	 * 查询全部
	 * 
	 * @return 所有流量列表
	 */
	public List<HashMap<String, String>> queryAll() {

		SQLiteDatabase database = getReadableDatabase();
		List<HashMap<String, String>> list = null;

		Cursor cursor = null;
		try {

			cursor = database.query("traffic_stats", columns, null, null, null, null, null);
			if (cursor == null) return null;

			// The list is created before iteration, so an exception partway through returns the
			// rows read so far instead of null.
			list = new ArrayList<HashMap<String, String>>();
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				HashMap<String, String> data = getDataFromCursor(cursor);
				list.add(data);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			AppLog.e(TAG, e + "");
		} finally {
			if (cursor != null) cursor.close();
			database.close();
		}

		return list;
	}
	
	/**
	 * 从游标构造数据对象
	 * 
	 * @param cursor 游标
	 * @return 数据对象
	 */
	private static HashMap<String, String> getDataFromCursor(Cursor cursor) {

		// getColumnIndexOrThrow throws if a column is absent from the cursor; every caller catches
		// that. Every value is read as text, whatever type is stored.
		String pkgNAME = cursor.getString(cursor.getColumnIndexOrThrow("pkgName"));
		String day = cursor.getString(cursor.getColumnIndexOrThrow("day"));
		String rxNoWifi = cursor.getString(cursor.getColumnIndexOrThrow("rxNoWifi"));
		String txNoWifi = cursor.getString(cursor.getColumnIndexOrThrow("txNoWifi"));
		String rxWifi = cursor.getString(cursor.getColumnIndexOrThrow("rxWifi"));
		String txWifi = cursor.getString(cursor.getColumnIndexOrThrow("txWifi"));

		HashMap<String, String> data = new HashMap<String, String>();
		data.put("pkgName", pkgNAME);
		data.put("day", day);
		data.put("rxNoWifi", rxNoWifi);
		data.put("txNoWifi", txNoWifi);
		data.put("rxWifi", rxWifi);
		data.put("txWifi", txWifi);

		return data;
	}
	
	/**
	 * 将存放所有表的数据删除
	 */
	public void clearAll()
	{
		// Unlike the other methods, this one catches nothing: an exception from execSQL reaches
		// the caller, and close is then skipped.
		SQLiteDatabase database = getWritableDatabase();
		StringBuilder sql = new StringBuilder();
		sql.append("delete from traffic_stats");
		database.execSQL(sql.toString());
		database.close();
	}
}
