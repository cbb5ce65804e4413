package com.jalrario.db.dao;

import android.content.ContentValues;
import android.content.Context;

import com.jalrario.JalraRioApp;
import com.jalrario.db2.WrappedException;
import com.jalrario.storage.DatabaseExecutor;

/**
 * Per information type, the newest item time seen and the count of new items ("info_time" table).
 */
public class InfoTimeDao {
    private static InfoTimeDao instance;

    private DatabaseExecutor database;

    private InfoTimeDao(Context context) {
        database = new DatabaseExecutor(context);
    }

    /**
     * The argument is ignored; the application context is used.
     */
    public static synchronized InfoTimeDao getInstance(Context context) {
        if (instance == null) {
            instance = new InfoTimeDao(JalraRioApp.getInstance());
        }
        return instance;
    }

    public void saveMaxTime(String infoType, long maxTime) {
        ContentValues values = new ContentValues();
        values.put("max_time", maxTime);
        save(infoType, values);
    }

    public void saveNewCount(String infoType, int count) {
        ContentValues values = new ContentValues();
        values.put("new_count", count);
        save(infoType, values);
    }

    /**
     * Updates the row of this type, or inserts one when there is none.
     */
    private synchronized void save(String infoType, ContentValues values) {
        String type = String.valueOf(infoType);
        try {
            if (database.update("info_time", values, "info_type = ?", new String[] { type }) == 0) {
                values.put("info_type", type);
                database.insert("info_time", "_id", values);
            }
        } catch (WrappedException e) {
            throw new RuntimeException(e);
        }
    }
}
