/*
 * Shared SQLiteOpenHelper base for the traffic DAOs; it opens one database file and creates both
 * the traffic_stats and app_traffic tables on first open.
 */
package com.garnonia.ccore.trafficstatistics.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * 基础的数据库操作
 *
 */
public class BaseDBHelper extends SQLiteOpenHelper
{
    /**
     * Evaluated per instance, so in a subclass such as AppTrafficDao the log tag is that
     * subclass's simple name.
     */
    public String TAG = getClass().getSimpleName();
    public static String DBNAME = "_traffic_statistics.db";
    public static int VERSION = 1;

    public BaseDBHelper(Context context)
    {
        super(context, DBNAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(DataBaseDefinition.TrafficStats.CREATE_TABLE);
        db.execSQL(DataBaseDefinition.AppTraffic.CREATE_TABLE);
    }

    /**
     * Any version increase drops both tables and recreates them empty, so all stored rows are
     * lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL(DataBaseDefinition.TrafficStats.DROP_TABLE);
        db.execSQL(DataBaseDefinition.AppTraffic.DROP_TABLE);

        onCreate(db);
    }

    /**
     * Runs every fixture INSERT for both tables on the handle the caller supplies, and leaves that
     * handle open.
     */
    public void initTripData(SQLiteDatabase db)
    {
        ArrayList<String> alSql = DataBaseDefinition.TrafficStats.getInitDataSQL();
        for (String s : alSql)
        {
            db.execSQL(s);
        }
        ArrayList<String> als = DataBaseDefinition.AppTraffic.getInitDataSQL();
        for (String s : als)
        {
            db.execSQL(s);
        }
    }

    /**
     * 清除库表数据
     */
    public boolean clearData()
    {
        // Returns true whenever both deletes run; an SQL error propagates instead of giving false.
        SQLiteDatabase db = getWritableDatabase();

        db.execSQL(DataBaseDefinition.TrafficStats.CLEAR_DATA);
        db.execSQL(DataBaseDefinition.AppTraffic.CLEAR_DATA);

        db.close();

        return true;
    }
}
