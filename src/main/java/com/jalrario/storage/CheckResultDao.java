/*
 * Persists vehicle check records in the check_result table through one shared DatabaseExecutor.
 * Records are keyed by their timestamp: saveResult updates rows with the same timestamp or else
 * inserts a new one. Only an insert sends the ACTION_REFRESH_DATABASE broadcast through the
 * application context. Reads turn cursor rows into CheckResult objects with readResult and close
 * the cursor in a finally block. Every WrappedException from the executor is rethrown as an
 * unchecked RuntimeException.
 */
package com.jalrario.storage;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.jalrario.BaseActivity;
import com.jalrario.JalraRioApp;
import com.jalrario.bean.CheckResult;
import com.jalrario.db2.WrappedException;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆体检记录数据访问层
 */
public class CheckResultDao {

    /** 类实例 */
    private static CheckResultDao instance;

    /**
     * Set to the application instance on every getInstance call; saveResult uses it to send the
     * refresh broadcast.
     */
    private static Context context;

    /** 数据操作器 */
    private DatabaseExecutor executor;

    /**
     * 构造方法
     */
    private CheckResultDao(Context context) {
        executor = new DatabaseExecutor(context);
    }

    /**
     * 获取类实例
     */
    public static CheckResultDao getInstance(Context ctx) {

        //初始化一个context 给广播用
        JalraRioApp mtt = JalraRioApp.getInstance();
        // The ctx argument is not used: both the executor and the broadcast context come from
        // JalraRioApp.getInstance().
        if (instance == null) {
            instance = new CheckResultDao(mtt);
        }
        context = mtt;

        return instance;
    }

    /**
     * 从游标中读取数据
     */
    private CheckResult readResult(Cursor cursor) {
        CheckResult result = new CheckResult();
        // Column names here must match the keys written by saveResult; getColumnIndex returns -1
        // for a missing column and the read then fails.
        result.timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
        result.idc = cursor.getString(cursor.getColumnIndex("IDC"));
        result.examinationScore = cursor.getString(cursor
                .getColumnIndex("examinationScore"));
        result.examinationCount = cursor.getString(cursor
                .getColumnIndex("examinationCount"));
        result.leadPercent = cursor.getString(cursor.getColumnIndex("leadPercent"));
        result.boolMileage = cursor.getString(cursor.getColumnIndex("boolMileage"));
        result.remindRank = cursor.getString(cursor.getColumnIndex("remindRank"));
        result.currentMileage = cursor.getString(cursor.getColumnIndex("currentMileage"));
        result.nextMaintenanceMileage = cursor.getString(cursor.getColumnIndex("nextMaintenanceMileage"));
        result.lastMaintenanceTime = cursor.getString(cursor.getColumnIndex("lastMaintenanceTime"));
        result.nextMaintenanceDays = cursor.getString(cursor.getColumnIndex("nextMaintenanceDays"));
        result.lastMaintenanceMileage = cursor.getString(cursor.getColumnIndex("lastMaintenanceMileage"));
        result.MaintainStatus = cursor.getString(cursor.getColumnIndex("MaintainStatus"));
        result.ShowInfo = cursor.getString(cursor.getColumnIndex("ShowInfo"));

        return result;
    }

    /**
     * 插入数据
     */
    public Long saveResult(CheckResult record) {
        ContentValues values = new ContentValues();
        values.put("timestamp", record.timestamp);
        values.put("IDC", record.idc);
        values.put("examinationScore", record.examinationScore);
        values.put("examinationCount", record.examinationCount);
        values.put("leadPercent", record.leadPercent);
        values.put("boolMileage", record.boolMileage);
        values.put("remindRank", record.remindRank);
        values.put("currentMileage", record.currentMileage);
        values.put("nextMaintenanceMileage", record.nextMaintenanceMileage);
        values.put("lastMaintenanceTime", record.lastMaintenanceTime);
        values.put("nextMaintenanceDays", record.nextMaintenanceDays);
        values.put("lastMaintenanceMileage", record.lastMaintenanceMileage);
        values.put("MaintainStatus", record.MaintainStatus);
        values.put("ShowInfo", record.ShowInfo);


        long id = 0;

        // An existing timestamp sends the record to the update branch, which rewrites every row
        // with that timestamp and sends no broadcast.
        if (resultExists(record.timestamp)) {
            // On this path the returned id stays 0 and update failures are thrown.
            try {
                // 如果已经存在相同的记录，则替换
                executor.update("check_result", values, "timestamp = ? ", new String[] {record.timestamp});
            } catch (WrappedException e) {
                throw new RuntimeException(e);
            }
        } else {
            try {
                //新增数据之后加入广播
                Intent intent = new Intent();
                // insert returns the new row id, or -1 when SQLite rejects the row without
                // throwing; in both cases the broadcast below is still sent.
                id = executor.insert("check_result", "_id", values);
                intent.setAction(BaseActivity.ACTION_REFRESH_DATABASE);
                context.sendBroadcast(intent);
            } catch (WrappedException e) {
                throw new RuntimeException(e);
            }
        }

        return id;
    }



    /**
     * 删除所有记录
     */
    public void deleteAllResults() {
        try {
            // A null where clause and null args delete every row of the table.
            executor.delete("check_result", null, null);
        } catch (WrappedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 删除指定时间之前的记录
     */
    public void deleteResultsBefore(long timestamp) {
        // The bound is joined into the SQL text as a number. For 1000, this removes rows whose
        // timestamp lies strictly between 0 and 1000, so rows with timestamp 0 or less stay.
        String sql = "delete from check_result where timestamp < " + timestamp + " and timestamp > 0";
        try {
            executor.execSql(sql);
        } catch (WrappedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 判断体检记录是否存在
     */
    public boolean resultExists(String timestamp) {
        String sql = "select * from check_result where (timestamp = ?)";
        Cursor cursor = null;
        try {
            // String.valueOf turns a null timestamp into the text null, which is then bound as the
            // value; only the row count is read before the cursor is closed.
            cursor = executor.query(sql, new String[] {String.valueOf(timestamp)});
            return cursor.getCount() != 0;
        } catch (WrappedException e) {
            throw new RuntimeException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
    }


    /**
     * 根据IDC获取所有的体检记录
     */
    public List<CheckResult> getResultsByIdc(String idc) {

        // Rows are sorted by timestamp descending, so the newest records come first; the list is
        // empty when nothing matches.
        String sql = String.format(
                "select * from %s where IDC = ? order by %s DESC",
                "check_result", "timestamp");

        List<CheckResult> checkResults = new ArrayList<CheckResult>();
        Cursor cursor = null;
        try {
            cursor = executor.query(sql, new String[] {String.valueOf(idc)});
            while (cursor.moveToNext()) {
                CheckResult checkResult = readResult(cursor);
                checkResults.add(checkResult);
            }
            return checkResults;
        } catch (WrappedException e) {
            throw new RuntimeException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
    }


    /**
     * Removes every check record for the given IDC, passing it as a bound argument rather than as
     * SQL text.
     */
    public void deleteResultsByIdc(String idc) {
        String sql = "delete from check_result where IDC =?";
        Object[] obj = {idc};
        try {
            executor.execSqlWithArgs(sql,obj);
        } catch (WrappedException e) {
            throw new RuntimeException(e);
        }
    }
}
