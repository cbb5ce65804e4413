/*
 * Wraps a DatabaseHelper and runs SQLite updates, deletes, inserts, raw queries and raw statements
 * on it. Each method fetches the writable or readable database from the helper again, stores it in
 * the shared database field and uses it at once. Any exception is turned into a WrappedException.
 * query hands back an open Cursor, which the caller must close.
 */
package com.jalrario.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrario.db.DatabaseHelper;
import com.jalrario.db2.WrappedException;

/**
 * 数据操作器
 */
public class DatabaseExecutor {
    // Context
    protected Context context;
    // 数据库帮助类
    private DatabaseHelper databaseHelper = null;
    // 数据库实例
    private SQLiteDatabase database = null;

    /**
     * Only the helper is created here; no database is opened until the first operation.
     */
    public DatabaseExecutor(Context context) {
        this.context = context;
        this.databaseHelper = new DatabaseHelper(context);
    }

    /**
     * 更新数据
     * 
     * @param table
     *            表名
     * @param values
     *            值
     * @param whereClause
     *            where条件
     * @param whereArgs
     *            where条件参数
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) throws WrappedException {
        try {
            database = databaseHelper.getWritableDatabase();
            // Returns the number of rows changed.
            return database.update(table, values, whereClause, whereArgs);
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    /**
     * 删除数据
     * 
     * @param table
     *            表名
     * @param whereClause
     *            where条件
     * @param whereArgs
     *            where条件参数
     */
    public int delete(String table, String whereClause, String[] whereArgs) throws WrappedException {
        try {
            database = databaseHelper.getWritableDatabase();
            // A null whereClause deletes all rows; the result is the number of rows removed.
            return database.delete(table, whereClause, whereArgs);
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    /**
     * 插入数据
     * 
     * @param table
     *            表名
     * @param values
     *            值
     */
    public long insert(String table, String nullColumnHack, ContentValues values) throws WrappedException {
        try {
            database = databaseHelper.getWritableDatabase();
            // SQLiteDatabase.insert returns the new row id, or -1 on failure without throwing, so
            // -1 reaches the caller rather than a WrappedException.
            return database.insert(table, nullColumnHack, values);
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    /**
     * 查询
     * 
     * @param sql
     *            sql语句
     * @param selectionArgs
     *            where条件参数
     */
    public Cursor query(String sql, String[] selectionArgs) throws WrappedException {
        try {
            database = databaseHelper.getReadableDatabase();
            // The readable database is used here; statements that change data go through execSql
            // or execSqlWithArgs.
            return database.rawQuery(sql, selectionArgs);
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    /**
     * 执行SQL
     */
    public void execSql(String sql) throws WrappedException {
        try {
            database = databaseHelper.getWritableDatabase();
            // execSQL runs one statement and returns nothing, so a caller cannot learn how many
            // rows changed.
            database.execSQL(sql);
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    /**
     * 执行带参数的SQL
     */
    public void execSqlWithArgs(String sql, Object[] bindArgs) throws WrappedException {
        try {
            database = databaseHelper.getWritableDatabase();
            // bindArgs fill the ? placeholders of sql in order.
            database.execSQL(sql, bindArgs);
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }

}
