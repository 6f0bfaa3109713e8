/*
 * Defines the single manifest table as string constants: its column names, plus the create, clear
 * and drop statements that BaseDBHelper executes. It also provides a list of initial-data
 * statements. ManifestDao repeats the same column names as literals, so a renamed column must be
 * changed in both places.
 */
package com.garnonia.ccore.manifest.db;

import android.provider.BaseColumns;

import java.util.ArrayList;

public class DataBaseDefinition {


    /**
     * 数据表 manifest 的表名和字段
     */
    public static final class Manifest implements BaseColumns {
        public static final String TABLE_NAME = "manifest";
        public static final String URL = "url";                //远端地址http
        public static final String PATH = "path";              //本地文件路径
        public static final String IS_FOLDER = "isFolder";     //是否是文件夹
        public static final String LAST_MODIFIED = "lastModified";    //文件版本号
        public static final String STATE = "state";      //下载状态 0.未开始和未完成 1.已完成
        public static final String VERSION = "version";  //此表数据的总版本号
        public static final String ACTION = "action";    //操作,对于资源而言 0.表示下载 1.表示删除
        public static final String IS_FOCUSE = "isFocuse";    //是否为增量包


        /**
         * Every column except _id is nullable, and no uniqueness is declared, so the same url or
         * path can appear in several rows or versions.
         */
        public static final String CREATE_TABLE = "create table " + TABLE_NAME + " ("
                + "_id Integer primary key autoincrement, "
                + URL + " varchar(500), "
                + PATH + " varchar(500), "
                + IS_FOLDER + " Integer, "
                + LAST_MODIFIED + " varchar(200), "
                + STATE + " Integer, "

                + VERSION + " Integer, "
                + ACTION + " Integer, "
                + IS_FOCUSE + " Integer)";

        public static final String CLEAR_DATA = "delete from " + TABLE_NAME;
        /**
         * Run by onUpgrade before CREATE_TABLE; "if exists" lets it succeed even when the table is
         * absent.
         */
        public static final String DROP_TABLE = "drop table if exists " + TABLE_NAME;


        /**
         * Builds a new empty list on each call, so BaseDBHelper.initTripData executes no
         * statements.
         */
        public static ArrayList<String> getInitDataSQL() {
            ArrayList<String> initSQL = new ArrayList<String>();


            return initSQL;
        }

    }

}
