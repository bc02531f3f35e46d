/*
 * Stores and reads offline-download records in SQLite across the tables offlinealllist,
 * offlineselectlist and offlinedownload, and clears those tables plus offinfo. Each OfflineRecord
 * maps onto the same eight res_ columns. Records are written through ContentValues and read back
 * by column name, with rows ordered by tid ascending. Every instance works through one static
 * helper taken from OfflineDownloadDbHelper.getInstance. The replace methods empty a table before
 * refilling it, and addDownload consults hasDownload before inserting. The clear, replace, add and
 * load methods catch and print exceptions, while hasDownload and the update methods let them
 * propagate.
 */
package com.eldero.android.product.base.offlineDownLoad.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eldero.android.product.base.offlineDownLoad.model.OfflineRecord;

import java.util.ArrayList;

public class OfflineDownloadDao {
    /**
     * Static, so it is shared by all instances, and every constructor call overwrites it with the
     * helper for the latest context.
     */
    private static OfflineDownloadDbHelper dbHelper;

    public OfflineDownloadDao(Context context) {
        dbHelper= OfflineDownloadDbHelper.getInstance(context);
    }


    /**
     * Deletes every row of offlinealllist inside a transaction; an exception is printed and not
     * rethrown, so callers cannot tell whether the rows were removed.
     */
    public void clearAllList() {
        SQLiteDatabase localSQLiteDatabase = dbHelper.getReadableDatabase();
        try {
            localSQLiteDatabase.beginTransaction();
            localSQLiteDatabase.delete("offlinealllist", null, null);
            localSQLiteDatabase.setTransactionSuccessful();
            localSQLiteDatabase.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds offlinealllist from the given list; a null list throws at info.size() before
     * anything is touched.
     */
    public void replaceAllList(ArrayList<OfflineRecord> info) {
        // An empty list skips the clear, so existing rows survive: with size 0 neither the clear
        // nor the loop body runs and the table is unchanged.
        if(info.size()>0)
            clearAllList();
        // One ContentValues is reused for every record; each iteration puts all eight keys again,
        // so a row never carries over values from the previous record.
        ContentValues values = new ContentValues();
        for (int i = 0; i < info.size(); i++) {
            try {
                values.put("res_id", info.get(i).getResourceId());
                values.put("res_name", info.get(i).getResourceName());
                values.put("res_pic", info.get(i).getImageUrl());
                values.put("res_type", info.get(i).getResourceType());
                values.put("res_time", info.get(i).getCreateTime());
                values.put("res_onlytitle", info.get(i).getOnlyTitle());
                values.put("res_ziptime", info.get(i).getZipTime());
                values.put("res_isupdate", info.get(i).getIsUpdate());
                dbHelper.insert("offlinealllist", null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 增加一条下载历史
     */
    public boolean addDownload(OfflineRecord info) {
        // Returns true once the insert call completes without throwing; returns false if a row
        // with the same res_id already exists or any step threw.
        boolean result = false;
        try {
            ContentValues values = new ContentValues();
            values.put("res_id", info.getResourceId());
            values.put("res_name", info.getResourceName());
            values.put("res_pic", info.getImageUrl());
            values.put("res_type", info.getResourceType());
            values.put("res_time", info.getCreateTime());
            values.put("res_onlytitle", info.getOnlyTitle());
            values.put("res_ziptime", info.getZipTime());
            values.put("res_isupdate", info.getIsUpdate());
            // The id goes through String.valueOf to match the String parameter of hasDownload. The
            // duplicate check runs after the values are built and before the insert.
            if (!hasDownload(String.valueOf(info.getResourceId()))) {
                dbHelper.insert("offlinedownload", null, values);
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据Author查询检查下载历史中是否已存在该下载记录
     */
    public boolean hasDownload(String author) {
        // Selects only res_id for rows whose res_id equals the argument and reports true when at
        // least one row comes back. The finally closes the cursor on both the normal and the
        // exceptional path. Query exceptions are not caught here; when called from addDownload
        // they land in its catch.
        boolean value = false;
        Cursor localCursor = null;
        try {
            localCursor = dbHelper.query(
                    "offlinedownload",
                    new String[]{
                            "res_id"}, "res_id = ?",
                    new String[]{author}, "", "", "");
            if (localCursor.moveToNext())
                value = true;
            return value;
        } finally {
            if (localCursor != null)
                localCursor.close();
        }
    }

    /**
     * 根据Author更新选择列表的res_time
     */
    public boolean updateSelectTime(String author, String selectTime) {
        // Overwrites res_time on offlineselectlist rows whose res_id matches. The result is true
        // only when the helper's update result is above zero, so an id with no row yields false.
        ContentValues values = new ContentValues();
        values.put("res_time", selectTime);
        return dbHelper.update("offlineselectlist", values, "res_id = ?", new String[]{author}) > 0;
    }

    /**
     * 获取下载列表
     */

    public ArrayList<OfflineRecord> loadDownloads(String userId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<OfflineRecord> listinfo = new ArrayList<OfflineRecord>();
        // A null or empty argument returns an empty list without querying the table.
        if (userId == null || "".equals(userId))
            return listinfo;
        Cursor cursor = null;
        try {
            // The argument is matched against res_id, so only rows with that id are returned,
            // oldest tid first.
            cursor = db.query("offlinedownload", null, "res_id = ?", new
                    String[]{userId}, null, null, "tid asc");

            while (cursor.moveToNext()) {
                OfflineRecord news = new OfflineRecord();
                news.setResourceId(cursor.getString(cursor.getColumnIndex("res_id")));
                news.setResourceName(cursor.getString(cursor.getColumnIndex("res_name")));
                news.setImageUrl(cursor.getString(cursor.getColumnIndex("res_pic")));
                // res_type is copied only when it is neither null nor empty; otherwise the record
                // keeps the default that OfflineRecord gives it.
                if (null != cursor.getString(cursor.getColumnIndex("res_type")) && !cursor.getString(cursor.getColumnIndex("res_type")).equals(""))
                    news.setResourceType(cursor.getString(cursor.getColumnIndex("res_type")));
                news.setOnlyTitle(cursor.getString(cursor.getColumnIndex("res_onlytitle")));
                news.setCreateTime(cursor.getString(cursor.getColumnIndex("res_time")));
                news.setZipTime(cursor.getString(cursor.getColumnIndex("res_ziptime")));
                news.setIsUpdate(cursor.getString(cursor.getColumnIndex("res_isupdate")));
                listinfo.add(news);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return listinfo;
    }

    /**
     * Same transactional delete as clearAllList, applied to offlineselectlist.
     */
    public void clearSelectList() {
        SQLiteDatabase localSQLiteDatabase = dbHelper.getReadableDatabase();
        try {
            localSQLiteDatabase.beginTransaction();
            localSQLiteDatabase.delete("offlineselectlist", null, null);
            localSQLiteDatabase.setTransactionSuccessful();
            localSQLiteDatabase.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void replaceSelectList(ArrayList<OfflineRecord> info) {
        // Unlike replaceAllList, this clears unconditionally, so passing an empty list leaves
        // offlineselectlist empty.
        clearSelectList();
        ContentValues values = new ContentValues();
        for (int i = 0; i < info.size(); i++) {
            try {
                values.put("res_id", info.get(i).getResourceId());
                values.put("res_name", info.get(i).getResourceName());
                values.put("res_pic", info.get(i).getImageUrl());
                values.put("res_type", info.get(i).getResourceType());
                values.put("res_time", info.get(i).getCreateTime());
                values.put("res_onlytitle", info.get(i).getOnlyTitle());
                values.put("res_ziptime", info.get(i).getZipTime());
                values.put("res_isupdate", info.get(i).getIsUpdate());
                dbHelper.insert("offlineselectlist", null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads every offlinealllist row in tid order into new records, each given the fixed content
     * label 准备下载 in addition to the stored columns.
     */
    public ArrayList<OfflineRecord> getAllList() {
        ArrayList<OfflineRecord> listinfo = new ArrayList<OfflineRecord>();
        Cursor cursor = null;
        try {
            cursor = dbHelper.query(
                    "offlinealllist", null, null,
                    null, null, null, "tid asc");
            while (cursor.moveToNext()) {
                OfflineRecord news = new OfflineRecord();
                news.setResourceId(cursor.getString(cursor.getColumnIndex("res_id")));
                news.setResourceName(cursor.getString(cursor.getColumnIndex("res_name")));
                news.setImageUrl(cursor.getString(cursor.getColumnIndex("res_pic")));
                if (null != cursor.getString(cursor.getColumnIndex("res_type")) && !cursor.getString(cursor.getColumnIndex("res_type")).equals(""))
                    news.setResourceType(cursor.getString(cursor.getColumnIndex("res_type")));
                news.setOnlyTitle(cursor.getString(cursor.getColumnIndex("res_onlytitle")));
                news.setCreateTime(cursor.getString(cursor.getColumnIndex("res_time")));
                news.setZipTime(cursor.getString(cursor.getColumnIndex("res_ziptime")));
                news.setIsUpdate(cursor.getString(cursor.getColumnIndex("res_isupdate")));
                news.setContent("准备下载");
                listinfo.add(news);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return listinfo;
    }

    /**
     * Writes each record's zip time to its matching offlineselectlist row and stops at the first
     * update whose result is not positive. For example, with three records where the second id has
     * no row, the first row is updated, false is returned and the third record is never reached.
     * Earlier updates are not rolled back, and an empty list returns true.
     */
    public boolean updateZipTime(ArrayList<OfflineRecord> info) {
        boolean result = false;
        for (int i = 0; i < info.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("res_ziptime", info.get(i).getZipTime());
            long id = dbHelper.update("offlineselectlist", values, "res_id = ?", new String[]{info.get(i).getResourceId()});
            if (id <= 0)
                return result;
        }
        result = true;
        return result;
    }

    /**
     * Mirrors getAllList but reads offlineselectlist, and likewise labels every record with the
     * fixed content text.
     */
    public ArrayList<OfflineRecord> getSelectList() {
        ArrayList<OfflineRecord> listinfo = new ArrayList<OfflineRecord>();
        Cursor cursor = null;
        try {
            cursor = dbHelper.query(
                    "offlineselectlist", null, null,
                    null, null, null, "tid asc");
            while (cursor.moveToNext()) {
                OfflineRecord news = new OfflineRecord();
                news.setResourceId(cursor.getString(cursor.getColumnIndex("res_id")));
                news.setResourceName(cursor.getString(cursor.getColumnIndex("res_name")));
                news.setImageUrl(cursor.getString(cursor.getColumnIndex("res_pic")));
                if (null != cursor.getString(cursor.getColumnIndex("res_type")) && !cursor.getString(cursor.getColumnIndex("res_type")).equals(""))
                    news.setResourceType(cursor.getString(cursor.getColumnIndex("res_type")));
                news.setOnlyTitle(cursor.getString(cursor.getColumnIndex("res_onlytitle")));
                news.setCreateTime(cursor.getString(cursor.getColumnIndex("res_time")));
                news.setZipTime(cursor.getString(cursor.getColumnIndex("res_ziptime")));
                news.setIsUpdate(cursor.getString(cursor.getColumnIndex("res_isupdate")));
                news.setContent("准备下载");
                listinfo.add(news);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return listinfo;
    }

    /**
     * 更新选择列表的res_isupdate
     */
    public boolean updateIsUpdate(ArrayList<OfflineRecord> info) {
        // Applies the same stop-at-first-miss rule as updateZipTime, here for res_isupdate. An
        // empty list returns true, and a missing id returns false after any earlier rows were
        // already changed.
        boolean result = false;
        for (int i = 0; i < info.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("res_isupdate", info.get(i).getIsUpdate());
            long id = dbHelper.update("offlineselectlist", values, "res_id = ?", new String[]{info.get(i).getResourceId()});
            if (id <= 0)
                return result;
        }
        result = true;
        return result;
    }

    //清空offinfo、下载历史和选择列表
    public void clearAllTables() {
        // offlinealllist is not among the deleted tables; clearAllList handles it separately. The
        // transaction is marked successful only after all three deletes have run.
        SQLiteDatabase localSQLiteDatabase = dbHelper.getReadableDatabase();
        try {
            localSQLiteDatabase.beginTransaction();
            localSQLiteDatabase.delete("offinfo", null, null);
            localSQLiteDatabase.delete("offlinedownload", null, null);
            localSQLiteDatabase.delete("offlineselectlist", null, null);
            localSQLiteDatabase.setTransactionSuccessful();
            localSQLiteDatabase.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 清空offinfo和下载历史
     */
    public void clearDownloads() {
        // Leaves offlinealllist and offlineselectlist untouched, unlike clearAllTables, which also
        // empties the selection table.
        SQLiteDatabase localSQLiteDatabase = dbHelper.getReadableDatabase();
        try {
            localSQLiteDatabase.beginTransaction();
            localSQLiteDatabase.delete("offinfo", null, null);
            localSQLiteDatabase.delete("offlinedownload", null, null);
            localSQLiteDatabase.setTransactionSuccessful();
            localSQLiteDatabase.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
