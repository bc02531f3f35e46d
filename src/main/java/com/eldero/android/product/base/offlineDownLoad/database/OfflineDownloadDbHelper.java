/*
 * Creates the offline-download database file at schema version 1 and shares one helper through
 * getInstance. The platform calls onCreate once, when the file does not yet exist. It builds three
 * resource tables with identical columns, plus the OFFINFO article table that the DAO reads and
 * writes.
 */
package com.eldero.android.product.base.offlineDownLoad.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库的创建.
 * 
 */
public class OfflineDownloadDbHelper extends AbstractSqliteHelper {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static OfflineDownloadDbHelper dbHelper;

    private OfflineDownloadDbHelper(Context con) {
        super(con, "OfflineDownload.db", null, 1);
    }

    /**
     * Only the context passed on the first call is used; later calls return the existing helper
     * and ignore their argument.
     */
    public static OfflineDownloadDbHelper getInstance(Context con) {
        if (null == dbHelper)
            dbHelper = new OfflineDownloadDbHelper(con);
        return dbHelper;
    }

    /**
     * The three resource tables key rows by an autoincrementing tid, so the same res_id can be
     * stored more than once. OFFINFO is keyed by OFFINFOID, so a second row with the same id is
     * rejected. SQLite matches names without regard to case, which lets the DAO use lowercase
     * names.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //离线下载文件信息
        db.execSQL("CREATE TABLE offlinedownload(tid INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "res_id VARCHAR(100), res_name VARCHAR(100), "
                    + "res_pic VARCHAR(100), res_type VARCHAR(10), "
                    + "res_onlytitle VARCHAR(10), res_ziptime VARCHAR(100), "
                    + "res_isupdate VARCHAR(100), res_time VARCHAR(100))");

        //离线下载全部数据列表
        db.execSQL("CREATE TABLE offlinealllist(tid INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "res_id VARCHAR(100), res_name VARCHAR(100), "
                + "res_pic VARCHAR(100), res_type VARCHAR(10), "
                + "res_onlytitle VARCHAR(10), res_ziptime VARCHAR(100), "
                + "res_isupdate VARCHAR(100), res_time VARCHAR(100))");

        //离线下载已选数据列表
        db.execSQL("CREATE TABLE offlineselectlist(tid INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "res_id VARCHAR(100), res_name VARCHAR(100), "
                + "res_pic VARCHAR(100), res_type VARCHAR(10), "
                + "res_onlytitle VARCHAR(10), res_ziptime VARCHAR(100), "
                + "res_isupdate VARCHAR(100), res_time VARCHAR(100))");

        //离线下载信息
        db.execSQL("CREATE TABLE OFFINFO("
                + "OFFINFOID VARCHAR(100) NOT NULL,OFFINFOTITLE VARCHAR(255),OFFINFOFROM VARCHAR(100),"
                + "OFFINFOPIC VARCHAR(255),KEY VARCHAR(100),TOPID INTEGER(10),"
                + "ORDERID INTEGER(10),OFFINFOBIGPIC VARCHAR(255),OFFINFORESOURCEID INTEGER(10) NOT NULL,"
                + "OFFINFOSTATUS VARCHAR(10),OFFINFOSUBTEXT VARCHAR(1000),OFFINFOCONTENTTEXT VARCHAR(1000),"
                + "OFFINFOTIME VARCHAR(100),OFFINFOTITLEURL VARCHAR(255),INSERTTIME VARCHAR(100),"
                + "WEIBOFROM VARCHAR(1000),headUrl Text,OFFINFOVIDEOPATH VARCHAR(255),OFFINFOAUDIOPATH VARCHAR(255),"
                + "ISREAD TEXT,POILOCATION TEXT,POITYPE VARCHAR(10),ADDRESS TEXT,SOURCE VARCHAR(100),"
                + "LISTTYPE VARCHAR(100),PRIMARY KEY (OFFINFOID));");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
