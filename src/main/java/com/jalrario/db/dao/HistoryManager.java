/*
 * Stores map search keywords in map_search_history through one shared DatabaseExecutor. insert
 * appends a row, getAll reads the rows back in _id order into MapSearchTextInfo objects, and
 * delete or deleteAll remove rows. Duplicate texts are not merged on insert, and delete removes
 * every copy.
 */
package com.jalrario.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jalrario.JalraRioApp;
import com.jalrario.bean.MapSearchTextInfo;
import com.jalrario.db2.WrappedException;
import com.jalrario.storage.DatabaseExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Map search keywords of the "map_search_history" table, oldest first.
 */
public class HistoryManager {
    /**
     * Built once in getInstance under the class lock; all callers share its DatabaseExecutor.
     */
    private static HistoryManager instance;

    private DatabaseExecutor database;

    private HistoryManager(Context context) {
        database = new DatabaseExecutor(context);
    }

    /**
     * The argument is ignored; the application context is used.
     */
    public static synchronized HistoryManager getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryManager(JalraRioApp.getInstance());
        }
        return instance;
    }

    /**
     * Every stored keyword in insertion order, so the newest is last.
     */
    public List<MapSearchTextInfo> getAll() {
        // An empty table yields an empty list, not null.
        List<MapSearchTextInfo> infos = new ArrayList<MapSearchTextInfo>();
        Cursor cursor = null;
        try {
            // Columns are read by position, 0 as _id and 1 as searchinfo, so this select list and
            // the reads below must stay in step.
            cursor = database.query("select _id, searchinfo from map_search_history order by _id", null);
            while (cursor.moveToNext()) {
                MapSearchTextInfo info = new MapSearchTextInfo();
                info.setId(cursor.getInt(0));
                info.setTextInfo(cursor.getString(1));
                infos.add(info);
            }
        } catch (WrappedException e) {
            throw new RuntimeException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return infos;
    }

    public void insert(MapSearchTextInfo info) {
        ContentValues values = new ContentValues();
        values.put("searchinfo", info.getTextInfo());
        try {
            database.insert("map_search_history", "_id", values);
        } catch (WrappedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes every entry with exactly this text.
     */
    public void delete(String text) {
        try {
            // Matches the whole text exactly; e.g. deleting "park" leaves "parking" in place.
            database.delete("map_search_history", "searchinfo = ?", new String[] { String.valueOf(text) });
        } catch (WrappedException e) {
            throw new RuntimeException(e);
        }
    }

    public void deleteAll() {
        try {
            // Null where clause and arguments delete every row.
            database.delete("map_search_history", null, null);
        } catch (WrappedException e) {
            throw new RuntimeException(e);
        }
    }
}
