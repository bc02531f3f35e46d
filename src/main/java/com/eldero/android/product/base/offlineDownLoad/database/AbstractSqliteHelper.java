/*
 * Thin base over SQLiteOpenHelper that forwards writes and reads to the platform database, asking
 * for a writable database in update and insert and a readable one in the three query methods on
 * every call. Subclasses supply the schema through onCreate and onUpgrade, and every returned
 * Cursor is open and must be closed by the caller.
 */
package com.eldero.android.product.base.offlineDownLoad.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * sql语句的查询添加的地方.
 *
 */
public abstract class AbstractSqliteHelper extends SQLiteOpenHelper {

    /**
     * Reassigned at the start of every method before it is used, so it only ever holds the
     * database from the most recent call and carries no state between calls.
     */
    private SQLiteDatabase database;

    public AbstractSqliteHelper(Context con, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(con, name, cursorFactory, version);
    }

    /**
     * Returns the count of rows changed, widened to long; zero means the where clause matched
     * nothing.
     */
    public long update(String table, ContentValues values, String whereClause, String[] args) {
        database = getWritableDatabase();
        return database.update(table, values, whereClause, args);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        database = getWritableDatabase();
        return database.insert(table, nullColumnHack, values);
    }

    public Cursor rawQuery(String sql, String[] str) {
        database = getReadableDatabase();
        return database.rawQuery(sql, str);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
                        String having, String orderBy) {
        database = getReadableDatabase();
        return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public Cursor queryWithLimit(String table, String[] columns, String selection, String[] selectionArgs,
                                 String groupBy, String having, String orderBy, String limit) {
        database = getReadableDatabase();
        return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

}
