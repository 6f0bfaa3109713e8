/*
 * Opens the manifest cache SQLite database at schema version 4. It creates the manifest table on
 * first open, and on upgrade drops and recreates it, so any version change discards the cached
 * rows.
 */
package com.garnonia.ccore.manifest.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库
 */
public class BaseDBHelper extends SQLiteOpenHelper {

    /**
     * Holds the runtime class's simple name, so a subclass such as ManifestDao logs under its own
     * name.
     */
    public String TAG = getClass().getSimpleName();
    public static String DBNAME = "_manifest_cache.db";
    public static int VERSION = 4;

    public BaseDBHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DataBaseDefinition.Manifest.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(DataBaseDefinition.Manifest.DROP_TABLE);
        onCreate(db);
    }

    public void initTripData(SQLiteDatabase db) {
        for (String sql : DataBaseDefinition.Manifest.getInitDataSQL()) {
            db.execSQL(sql);
        }
    }

    public boolean clearData() {
        // Deletes every row but keeps the table; errors from execSQL propagate, so false is never
        // returned.
        this.getWritableDatabase().execSQL(
                DataBaseDefinition.Manifest.CLEAR_DATA);
        return true;
    }
}
