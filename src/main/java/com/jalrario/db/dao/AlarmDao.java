/*
 * Reads and updates alarms in the winfo_alarm table through one shared DatabaseExecutor.
 * queryByIdc maps each row of one device into an AlarmInfo, markAsRead sets a row's flag to 1, and
 * clear empties the table. Each database failure is rethrown as a RuntimeException wrapping the
 * WrappedException.
 */
package com.jalrario.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jalrario.JalraRioApp;
import com.jalrario.bean.AlarmInfo;
import com.jalrario.db2.WrappedException;
import com.jalrario.storage.DatabaseExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Alarms of the "winfo_alarm" table. One instance on the application context.
 */
public class AlarmDao {
    private static AlarmDao instance;

    private DatabaseExecutor database;

    private AlarmDao(Context context) {
        database = new DatabaseExecutor(context);
    }

    /**
     * The argument is ignored; the application context is used.
     */
    public static synchronized AlarmDao getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmDao(JalraRioApp.getInstance());
        }
        return instance;
    }

    /**
     * Alarms of one device, newest first.
     */
    public List<AlarmInfo> queryByIdc(String idc) {
        List<AlarmInfo> infos = new ArrayList<AlarmInfo>();
        Cursor cursor = null;
        try {
            // Ties on receivetime are broken by _id descending, so alarms with the same time come
            // out latest insert first.
            cursor = database.query("select * from winfo_alarm where idc = ? order by receivetime desc, _id desc",
                    new String[] { String.valueOf(idc) });
            while (cursor.moveToNext()) {
                AlarmInfo info = new AlarmInfo();
                // Columns are found by name, so the column order of select * does not matter here.
                info.id = cursor.getLong(cursor.getColumnIndex("_id"));
                info.recordid = cursor.getString(cursor.getColumnIndex(AlarmInfo.RECORDID));
                info.receivetime = cursor.getString(cursor.getColumnIndex(AlarmInfo.RECEIVETIME));
                info.idc = cursor.getString(cursor.getColumnIndex(AlarmInfo.IDC));
                info.value2 = cursor.getString(cursor.getColumnIndex(AlarmInfo.VALUE2));
                info.content = cursor.getString(cursor.getColumnIndex(AlarmInfo.CONTENT));
                info.type_id = cursor.getInt(cursor.getColumnIndex(AlarmInfo.TYPE_ID));
                info.type_name = cursor.getString(cursor.getColumnIndex(AlarmInfo.TYPE_NAME));
                // flag is the column that markAsRead sets to 1.
                info.flag = cursor.getInt(cursor.getColumnIndex(AlarmInfo.FLAG));
                infos.add(info);
            }
        } catch (WrappedException e) {
            throw new RuntimeException(e);
        } finally {
            // Closed in finally so an exception inside the loop does not leave the cursor open.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return infos;
    }

    /**
     * Sets flag 1 (read) on the alarm with this record id.
     */
    public void markAsRead(String recordid) {
        ContentValues values = new ContentValues();
        values.put(AlarmInfo.FLAG, 1);
        try {
            // Updates every row with this recordid; a null id is bound as the text "null" through
            // String.valueOf.
            database.update("winfo_alarm", values, "recordid = ?", new String[] { String.valueOf(recordid) });
        } catch (WrappedException e) {
            throw new RuntimeException(e);
        }
    }

    public void clear() {
        try {
            // A null where clause with null arguments deletes all rows of the table.
            database.delete("winfo_alarm", null, null);
        } catch (WrappedException e) {
            throw new RuntimeException(e);
        }
    }
}
