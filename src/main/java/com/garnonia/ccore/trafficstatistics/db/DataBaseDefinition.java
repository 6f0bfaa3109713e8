/*
 * Holds the SQL schema as string constants for two tables: per-package, per-day rows with four
 * rx/tx counters, and per-package rows with one rx/tx pair. BaseDBHelper runs the CREATE and DROP
 * strings, and the DAOs build their queries from the table and column names. Renaming a constant
 * therefore changes the schema and every query at once. Each nested class also builds fixture
 * INSERT statements.
 */
package com.garnonia.ccore.trafficstatistics.db;

import android.provider.BaseColumns;

import java.util.ArrayList;

public class DataBaseDefinition
{

    /**
     * Rows are keyed by the autoincrement _id from BaseColumns; pkgName and day carry no
     * uniqueness constraint, so the same package and day can appear more than once.
     */
    public static final class TrafficStats implements BaseColumns
    {
        public static final String TABLE_NAME = "traffic_stats";

        public static final String pkgNAME = "pkgName";
        public static final String day = "day";
        public static final String txWifi = "txWifi";
        public static final String rxWifi = "rxWifi";
        public static final String rxNoWifi = "rxNoWifi";
        public static final String txNoWifi = "txNoWifi";

        /**
         * Columns declared Long get NUMERIC affinity in SQLite, so numeric text such as "12" is
         * stored as an integer.
         */
        public static final String CREATE_TABLE = "create table "
                + TABLE_NAME
                + " ("
                + BaseColumns._ID
                + " Integer primary key autoincrement, "
                + pkgNAME
                + " TEXT, "
                + day
                + " TEXT, "
                + rxNoWifi
                + " Long, " + txNoWifi + " Long, " + rxWifi + " Long, " + txWifi + " Long)";

        /**
         * Deletes all rows but keeps the table, whereas DROP_TABLE removes the table and tolerates
         * its absence.
         */
        public static final String CLEAR_DATA = "delete from " + TABLE_NAME;
        public static final String DROP_TABLE = "drop table if exists " + TABLE_NAME;

        /**
         * Builds seven INSERT statements for one test package, each on a different day. Values
         * fill rxNoWifi, txNoWifi, rxWifi and txWifi in column-list order, so the first row stores
         * 1, 2, 3 and 4. Nothing checks for existing rows, so running the statements twice doubles
         * the data.
         */
        public static ArrayList<String> getInitDataSQL()
        {
            ArrayList<String> list = new ArrayList<String>();

            String s1 = "INSERT INTO " + TABLE_NAME + " (" + pkgNAME + ", " + day + "," + rxNoWifi + "," + txNoWifi
                    + "," + rxWifi + "," + txWifi + ") VALUES ('com.test'," + "'2013-05-27'," + 1 + "," + 2 + "," + 3
                    + "," + 4 + ")";

            String s2 = "INSERT INTO " + TABLE_NAME + " (" + pkgNAME + ", " + day + "," + rxNoWifi + "," + txNoWifi
                    + "," + rxWifi + "," + txWifi + ") VALUES ('com.test'," + "'2013-06-28'," + 11 + "," + 21 + ","
                    + 31 + "," + 41 + ")";

            String s3 = "INSERT INTO " + TABLE_NAME + " (" + pkgNAME + ", " + day + "," + rxNoWifi + "," + txNoWifi
                    + "," + rxWifi + "," + txWifi + ") VALUES ('com.test'," + "'2013-07-29'," + 12 + "," + 22 + ","
                    + 32 + "," + 42 + ")";

            String s4 = "INSERT INTO " + TABLE_NAME + " (" + pkgNAME + ", " + day + "," + rxNoWifi + "," + txNoWifi
                    + "," + rxWifi + "," + txWifi + ") VALUES ('com.test'," + "'2013-08-20'," + 13 + "," + 23 + ","
                    + 33 + "," + 43 + ")";

            String s5 = "INSERT INTO " + TABLE_NAME + " (" + pkgNAME + ", " + day + "," + rxNoWifi + "," + txNoWifi
                    + "," + rxWifi + "," + txWifi + ") VALUES ('com.test'," + "'2013-08-21'," + 14 + "," + 24 + ","
                    + 34 + "," + 44 + ")";

            String s6 = "INSERT INTO " + TABLE_NAME + " (" + pkgNAME + ", " + day + "," + rxNoWifi + "," + txNoWifi
                    + "," + rxWifi + "," + txWifi + ") VALUES ('com.test'," + "'2013-08-22'," + 15 + "," + 25 + ","
                    + 35 + "," + 45 + ")";

            String s7 = "INSERT INTO " + TABLE_NAME + " (" + pkgNAME + ", " + day + "," + rxNoWifi + "," + txNoWifi
                    + "," + rxWifi + "," + txWifi + ") VALUES ('com.test'," + "'2013-08-23'," + 16 + "," + 26 + ","
                    + 36 + "," + 46 + ")";

            list.add(s1);
            list.add(s2);
            list.add(s3);
            list.add(s4);
            list.add(s5);
            list.add(s6);
            list.add(s7);

            return list;
        }
    }

    /**
     * Same layout with one rx and tx pair per row and no day column. pkgName is not unique, so
     * AppTrafficDao.save depends on a lookup rather than a constraint to avoid a second row for a
     * package.
     */
    public static final class AppTraffic implements BaseColumns
    {
        public static final String TABLE_NAME = "app_traffic";

        public static final String pkgNAME = "pkgName";
        public static final String rx = "rx";
        public static final String tx = "tx";

        public static final String CREATE_TABLE = "create table " + TABLE_NAME + " (" + BaseColumns._ID
                + " Integer primary key autoincrement, " + pkgNAME + " TEXT, " + rx + " Long, " + tx + " Long)";

        public static final String CLEAR_DATA = "delete from " + TABLE_NAME;
        public static final String DROP_TABLE = "drop table if exists " + TABLE_NAME;

        /**
         * Two fixture rows for two different packages; the first stores rx 88 and tx 99, which
         * getDataFromCursor returns as "88" and "99".
         */
        public static ArrayList<String> getInitDataSQL()
        {
            ArrayList<String> list = new ArrayList<String>();

            String s1 = "INSERT INTO " + TABLE_NAME + " (" + pkgNAME + ", " + rx + ", " + tx + ") VALUES ('com.test',"
                    + 88 + "," + 99 + ")";

            String s2 = "INSERT INTO " + TABLE_NAME + " (" + pkgNAME + ", " + rx + ", " + tx + ") VALUES ('com.test2',"
                    + 22 + "," + 33 + ")";

            list.add(s1);
            list.add(s2);

            return list;
        }
    }
}
