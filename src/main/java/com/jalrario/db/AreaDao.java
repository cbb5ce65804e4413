/*
 * Reads province and city names from the area table through one shared DatabaseExecutor.
 * getProvinces and getCities each pass their SQL to queryNames, which collects the first column of
 * every row into a String array.
 */
package com.jalrario.db;

import android.content.Context;
import android.database.Cursor;

import com.jalrario.JalraRioApp;
import com.jalrario.db2.WrappedException;
import com.jalrario.storage.DatabaseExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Province and city names of the "area" table (one row per city).
 */
public class AreaDao {
    private static AreaDao instance;

    private DatabaseExecutor database;

    private AreaDao(Context context) {
        database = new DatabaseExecutor(context);
    }

    /**
     * The argument is ignored; the application context is used.
     */
    public static synchronized AreaDao getInstance(Context context) {
        if (instance == null) {
            instance = new AreaDao(JalraRioApp.getInstance());
        }
        return instance;
    }

    /**
     * Every province once, in the order of its first row.
     */
    public String[] getProvinces() {
        // Grouping by province and ordering by min(_id) gives each province once, ranked by its
        // earliest row; e.g. rows 1 A, 2 B, 3 A yield A, B.
        return queryNames("select province from area group by province order by min(_id)", null);
    }

    public String[] getCities(String province) {
        // String.valueOf turns a null province into the text "null", so the query always binds a
        // string.
        return queryNames("select city from area where province = ? order by _id",
                new String[] { String.valueOf(province) });
    }

    private String[] queryNames(String sql, String[] args) {
        List<String> names = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = database.query(sql, args);
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } catch (WrappedException e) {
            throw new RuntimeException(e);
        } finally {
            // The cursor is closed even when the query throws; a WrappedException is rethrown as
            // an unchecked RuntimeException.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return names.toArray(new String[names.size()]);
    }
}
