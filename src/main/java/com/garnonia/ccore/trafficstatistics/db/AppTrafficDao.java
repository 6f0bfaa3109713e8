/*
 * Keeps per-package rx and tx values in the app_traffic table and exchanges them with callers as
 * string maps keyed by the DataBaseDefinition.AppTraffic column names. save chooses between update
 * and insert from an isExist lookup, and queryByDay turns the first matching row back into the
 * same kind of map through getDataFromCursor. Methods open a handle from the inherited helper on
 * each call and close it at the end, so no connection is kept between calls.
 */
package com.garnonia.ccore.trafficstatistics.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garnonia.ccore.trafficstatistics.log.AppLog;

import java.util.HashMap;
import java.util.List;

public class AppTrafficDao extends BaseDBHelper
{
    public AppTrafficDao(Context context)
    {
        super(context);
    }

    /**
     * Projection for isExist and queryByDay; _ID is fetched, but getDataFromCursor does not copy
     * it.
     */
    static final String[] columns = {DataBaseDefinition.AppTraffic._ID, DataBaseDefinition.AppTraffic.pkgNAME, DataBaseDefinition.AppTraffic.rx, DataBaseDefinition.AppTraffic.tx};

    /**
     * Upsert keyed on package name: with a com.test row present, saving {pkgName=com.test, rx=5,
     * tx=6} rewrites that row's rx and tx to 5 and 6 instead of adding a second row. The lookup
     * and the write each open and close their own handle.
     */
    public boolean save(HashMap<String, String> data)
    {
        boolean result;
        if (isExist(data.get(DataBaseDefinition.AppTraffic.pkgNAME)))
        {
            result = update(data);
        }
        else
        {
            result = add(data);
        }

        return result;
    }

    public boolean add(HashMap<String, String> data)
    {
        // Set to false only when an exception reaches the catch, so the result reflects thrown
        // errors rather than the value insert returns.
        boolean result = true;
        SQLiteDatabase db = getWritableDatabase();
        try
        {
            ContentValues cv = new ContentValues();
            cv.put(DataBaseDefinition.AppTraffic.pkgNAME, data.get(DataBaseDefinition.AppTraffic.pkgNAME));
            cv.put(DataBaseDefinition.AppTraffic.rx, data.get(DataBaseDefinition.AppTraffic.rx));
            cv.put(DataBaseDefinition.AppTraffic.tx, data.get(DataBaseDefinition.AppTraffic.tx));

            db.insert(DataBaseDefinition.AppTraffic.TABLE_NAME, null, cv);
        }
        catch (Exception e)
        {
            AppLog.e(TAG, e + "");
            result = false;
        }
        finally
        {
            db.close();
        }
        return result;
    }

    /**
     * Each map becomes its own row with no existence check, so a package already stored gets a
     * duplicate. An exception stops the loop, leaving earlier rows in place and returning false;
     * an empty list inserts nothing and returns true.
     */
    public boolean add(List<HashMap<String, String>> list)
    {
        boolean result = true;
        SQLiteDatabase db = getWritableDatabase();
        try
        {
            for (HashMap<String, String> data : list)
            {
                ContentValues cv = new ContentValues();
                cv.put(DataBaseDefinition.AppTraffic.pkgNAME, data.get(DataBaseDefinition.AppTraffic.pkgNAME));
                cv.put(DataBaseDefinition.AppTraffic.rx, data.get(DataBaseDefinition.AppTraffic.rx));
                cv.put(DataBaseDefinition.AppTraffic.tx, data.get(DataBaseDefinition.AppTraffic.tx));
                db.insert(DataBaseDefinition.AppTraffic.TABLE_NAME, null, cv);
            }
        }
        catch (Exception e)
        {
            AppLog.e(TAG, e + "");
            result = false;
        }
        finally
        {
            db.close();
        }
        return result;
    }

    /**
     * Rewrites every row whose pkgName matches the map's, including pkgName with its own value;
     * when nothing matches, no row changes and true is still returned.
     */
    public boolean update(HashMap<String, String> data)
    {
        boolean result = true;
        SQLiteDatabase db = getWritableDatabase();
        try
        {
            ContentValues cv = new ContentValues();
            cv.put(DataBaseDefinition.AppTraffic.pkgNAME, data.get(DataBaseDefinition.AppTraffic.pkgNAME));
            cv.put(DataBaseDefinition.AppTraffic.rx, data.get(DataBaseDefinition.AppTraffic.rx));
            cv.put(DataBaseDefinition.AppTraffic.tx, data.get(DataBaseDefinition.AppTraffic.tx));
            String where = DataBaseDefinition.AppTraffic.pkgNAME + " = ? ";
            db.update(DataBaseDefinition.AppTraffic.TABLE_NAME, cv, where, new String[] {data.get(DataBaseDefinition.AppTraffic.pkgNAME)});
        }
        catch (Exception e)
        {
            AppLog.e(TAG, e + "");
            result = false;
        }
        finally
        {
            db.close();
        }
        return result;
    }

    public boolean delete(String pkgName)
    {
        // Becomes true only when delete reports at least one removed row; all duplicate rows for
        // the package are removed, and no match or an exception gives false.
        boolean bResult = false;
        SQLiteDatabase db = getWritableDatabase();
        try
        {
            String where = DataBaseDefinition.AppTraffic.pkgNAME + " = ? ";
            int nResult = db.delete(DataBaseDefinition.AppTraffic.TABLE_NAME, where, new String[] {pkgName});
            if (nResult != 0)
            {
                bResult = true;
            }
        }
        catch (Exception e)
        {
            AppLog.e(TAG, e + "");
        }
        finally
        {
            db.close();
        }
        return bResult;
    }

    /**
     * True only when the query returns a row; a null cursor, an empty result or an exception all
     * give false.
     */
    public boolean isExist(String pkgName)
    {

        SQLiteDatabase dataBase = getReadableDatabase();
        Cursor cursor = null;
        try
        {
            String where = DataBaseDefinition.AppTraffic.pkgNAME + " = ? ";
            cursor = dataBase.query(DataBaseDefinition.AppTraffic.TABLE_NAME, columns, where, new String[] {pkgName}, null, null, null);
            if ((cursor == null) || !cursor.moveToFirst() || cursor.isAfterLast())
            {
                return false;
            }
            return true;
        }
        catch (Exception e)
        {
            AppLog.e(TAG, e + "");
        }
        finally
        {
            // This finally also runs after the returns inside try, so the cursor and the handle
            // are released on every path.
            if (cursor != null)
            {
                cursor.close();
            }
            dataBase.close();
        }

        return false;
    }

    /**
     * Filters by package name only and returns the first matching row, or null when no row
     * matches, the cursor is null or an exception is caught.
     */
    public HashMap<String, String> queryByDay(String pkgName)
    {
        SQLiteDatabase dataBase = getReadableDatabase();
        Cursor c = null;
        HashMap<String, String> data = null;
        try
        {
            String where = DataBaseDefinition.AppTraffic.pkgNAME + " = ? ";
            c = dataBase.query(DataBaseDefinition.AppTraffic.TABLE_NAME, columns, where, new String[] {pkgName}, null, null, null);
            if (c == null)
            {
                return null;
            }
            // On an empty result moveToFirst fails and isAfterLast reports true, so no column is
            // read from a cursor without rows.
            c.moveToFirst();
            if (!c.isAfterLast())
            {
                data = getDataFromCursor(c);
            }
        }
        catch (Exception e)
        {
            AppLog.e(TAG, e + "");
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
            dataBase.close();
        }
        return data;
    }

    /**
     * Copies the current row's pkgName, rx and tx into a new map, so the cursor must already be on
     * a row. Values are read with getString, so a stored rx of 88 comes back as "88".
     */
    private static HashMap<String, String> getDataFromCursor(Cursor cursor)
    {
        String pkg = cursor.getString(cursor.getColumnIndexOrThrow(DataBaseDefinition.AppTraffic.pkgNAME));
        String rxDB = cursor.getString(cursor.getColumnIndexOrThrow(DataBaseDefinition.AppTraffic.rx));
        String txDB = cursor.getString(cursor.getColumnIndexOrThrow(DataBaseDefinition.AppTraffic.tx));

        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put(DataBaseDefinition.AppTraffic.pkgNAME, pkg);
        hashMap.put(DataBaseDefinition.AppTraffic.rx, rxDB);
        hashMap.put(DataBaseDefinition.AppTraffic.tx, txDB);
        return hashMap;
    }

    /**
     * Empties app_traffic but keeps the table; there is no catch here, so an SQL error propagates
     * to the caller.
     */
    public void clearAll()
    {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(DataBaseDefinition.AppTraffic.CLEAR_DATA);
        db.close();
    }
}
