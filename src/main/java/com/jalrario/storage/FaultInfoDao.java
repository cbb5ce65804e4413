/*
 * Reads and writes fault records in the fault_info table through one shared DatabaseExecutor,
 * handed out by getInstance. readFault maps rows to FaultInfo, and saveFault writes FaultInfo
 * fields back, using the same column names in both directions. Queries are built either as SQL
 * text, with values quoted by DatabaseUtils.sqlEscapeString, or with bound arguments. Exceptions
 * from the executor are rethrown wrapped in RuntimeException. The insert path of saveFault and
 * deleteFaultsByAccount both broadcast BaseActivity.ACTION_REFRESH_DATABASE through the context
 * that getInstance stores, so getInstance must run before either of them.
 */
package com.jalrario.storage;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.jalrario.BaseActivity;
import com.jalrario.R;
import com.jalrario.JalraRioApp;
import com.jalrario.bean.FaultGroup;
import com.jalrario.bean.FaultInfo;
import com.jalrario.db2.WrappedException;
import com.jalrario.util.ResponseParser;

import java.util.ArrayList;
import java.util.List;

public class FaultInfoDao {
    private DatabaseExecutor db;

    private static FaultInfoDao instance;
    /**
     * Application context stored by getInstance; it is used to send the refresh broadcasts and to
     * read the R.string.all label.
     */
    private static Context context;

    private FaultInfoDao(Context context) {
        if (db == null) {
            db = new DatabaseExecutor(context);
        }
    }

    public static FaultInfoDao getInstance(
            Context ctx) {
        // The ctx argument is not used: the instance and the stored context always come from
        // JalraRioApp.
        Context context = JalraRioApp.getInstance();
        if (instance == null) {
            instance = new FaultInfoDao(context);
        }
        FaultInfoDao.context = context;
        return instance;
    }

    /**
     * Maps the cursor's current row to a FaultInfo by looking up each column by name. The caller
     * must already have moved the cursor onto a row, and the caller also closes it.
     */
    private FaultInfo readFault(Cursor c) {
        FaultInfo fi = new FaultInfo();
        fi.id = c.getInt(c
                .getColumnIndex("_id"));
        fi.account = c.getString(c
                .getColumnIndex("account"));
        fi.mac = c
                .getString(c
                        .getColumnIndex("mac"));
        fi.idc = c
                .getString(c
                        .getColumnIndex("idc"));
        fi.timestamp = c.getLong(c
                .getColumnIndex("timestamp"));
        fi.code =
                c.getString(c.getColumnIndex("code"));
        fi.level = c.getString(c
                .getColumnIndex("level"));
        fi.accident = c.getInt(c
                .getColumnIndex("accident"));
        fi.describe = c.getString(c
                .getColumnIndex("describe"));
        fi.flag =
                c.getInt(c.getColumnIndex("flag"));
        fi.uploadCode = c.getString(c
                .getColumnIndex("upload_code"));
        fi.levelName = c.getString(c
                .getColumnIndex("level_name"));
        fi.levelDetail = c.getString(c
                .getColumnIndex("level_detail"));	
        return fi;
    }

    public FaultInfo findFault(String account, String code,
            long timestamp) {
        // Null filters become empty strings so that sqlEscapeString always gets a value. A null
        // account therefore matches rows whose account is the empty string.
        account = account == null ? "" : account;
        code = code == null ? "" : code;
        StringBuffer sql = new StringBuffer();
        sql.append("select * from ")
                .append("fault_info")
                .append(" where 1=1 ")
                .append("account = ?")
                .append(" and ")
                .append("code = ?")
                .append(" and ")
                .append("timestamp=?");

        // Values are quoted by sqlEscapeString and the timestamp is formatted with %d. For
        // example, account bob, code P0300 and timestamp 1500 give where account='bob' and
        // code='P0300' and timestamp=1500.
        String sqlStr = String.format(
                "select * from %s where %s=%s and %s=%s and %s=%d",
                "fault_info",
                "account",
                DatabaseUtils.sqlEscapeString(account),
                "code", DatabaseUtils.sqlEscapeString(code),
                "timestamp", timestamp);

        FaultInfo fi = null;
        String[] args = {
                account, code, String.valueOf(timestamp)
        };
        Cursor c = null;
        try {
	        c = db.query(sqlStr, null);
			// Only the first matching row is read; the method returns null when no row matches.
			if (c.moveToNext()) {
			    fi = readFault(c);
			}
        } catch (WrappedException e) {
			throw new RuntimeException(e);
		} finally {
	        // The cursor is closed on every path, including when the query throws.
	        if (c != null && !c.isClosed()) {
	            c.close();
	        }
		}

        return fi;
    }

    /**
     * Returns 0 after an update, or whatever db.insert returns after an insert. Only the insert
     * path sends the refresh broadcast.
     */
    public Long saveFault(FaultInfo fi, boolean cover) {
        ContentValues values = new ContentValues();
        values.put("account", fi.account);
        values.put("mac", fi.mac);
        values.put("idc", fi.idc);
        values.put("timestamp", fi.timestamp);
        values.put("code", fi.code);
        values.put("level", fi.level);
        values.put("accident", fi.accident);
        values.put("describe", fi.describe);

        values.put("flag", fi.flag);
        values.put("upload_code", fi.uploadCode);
        values.put("level_name", fi.levelName);
        values.put("level_detail", fi.levelDetail);        

        // With cover set, a row that already has the same timestamp, code and idc is overwritten
        // in place instead of a second row being added. Without cover, the values always go to
        // insert.
        if (cover && hasFault(fi.timestamp, fi.code, fi.idc)) {
            try {
				db.update("fault_info",
				        values,
				        "timestamp = ? AND code = ? AND idc = ?",
				        new String[] {
				                fi.timestamp + "", fi.code, fi.idc
				        });
			} catch (WrappedException e) {
				throw new RuntimeException(e);
			}
            return 0L;
        }
        try {
			long ret = db.insert("fault_info",
			        "_id", values);
			Intent intent = new Intent();
			intent.setAction(BaseActivity.ACTION_REFRESH_DATABASE);
			context.sendBroadcast(intent);
			return ret;
		} catch (WrappedException e) {
			throw new RuntimeException(e);
		}
    }

    public List<FaultInfo> listFaultsByTime(long timestamp) {
        List<FaultInfo> faults = new ArrayList<FaultInfo>();
        // Matches the timestamp exactly; the returned list is empty, not null, when no row
        // matches.
        String sql = String.format(
                "select * from %s where %s=%d", "fault_info",
                "timestamp", timestamp);

        Cursor c = null;
        try {
			c = db.query(sql, null);
			while (c.moveToNext()) {
			    faults.add(readFault(c));
			}
		} catch (WrappedException e) {
			throw new RuntimeException(e);
		} finally {
	        if (c != null && !c.isClosed()) {
	            c.close();
	        }
		}
        return faults;
    }
	
	public List<FaultGroup> groupFaultsByAccount(String account) {
	    List<FaultGroup> faults = new ArrayList<FaultGroup>();
	    // Counts the account's rows per distinct timestamp, newest first. String.valueOf turns a
	    // null account into the text null before it is quoted.
	    String sql = String
	            .format(
	                    "select %s, count(%s) as acount from %s where account= %s group by %s order by %s DESC",
	                    "timestamp", "*", "fault_info",
	                    DatabaseUtils.sqlEscapeString(String.valueOf(account)), "timestamp",
	                    "timestamp");
	
	    Cursor c = null;
	    try {
	        c = db.query(sql, null);
	        while (c.moveToNext()) {
	            FaultGroup fg = new FaultGroup();
	            fg.timestamp = c.getLong(c
	                    .getColumnIndex("timestamp"));
	            // The count is read through its alias acount.
	            fg.count = c.getInt(c.getColumnIndex("acount"));
	            faults.add(fg);
	        }
	    } catch (WrappedException e) {
			throw new RuntimeException(e);
		} finally {
	        if (c != null && !c.isClosed()) {
	            c.close();
	        }
		}

	    return faults;
	}

    public void clearFaults() {
        try {
			// Deletes every row and, unlike deleteFaultsByAccount, sends no refresh broadcast.
			db.delete("fault_info", null, null);
		} catch (WrappedException e) {
			throw new RuntimeException(e);
		}
    }

    public void updateLevelDetail(String account, String levelDetail, String timestamp) {
        String[] args = {
                levelDetail, account, timestamp
        };
        try {
			// Sets level_detail on the rows matching account and timestamp, with the timestamp
			// bound as text. Any exception, not only WrappedException, is rethrown wrapped.
			db.execSqlWithArgs("update fault_info"
								+ " set level_detail = ?"
								+ " where account = ? and timestamp = ?"
								, (Object[]) args);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
    }
    
    public boolean hasFault(long timestamp, String code, String idc) {
        // True when at least one row has this timestamp, code and idc; saveFault uses it to choose
        // between update and insert. String.valueOf turns a null code or idc into the text null.
        String sql = "select * from "
                + "fault_info"
                + " where ("
                + "timestamp = " + timestamp
                + " AND code"
                + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(code))
                + " AND idc = "
                + DatabaseUtils.sqlEscapeString(String.valueOf(idc)) + ")";

        Cursor c = null;
        try {
	        c = db.query(sql, null);
	        return c.getCount() == 0 ? false : true;
         } catch (WrappedException e) {
	    	throw new RuntimeException(e);
		} finally {
	        if (c != null && !c.isClosed()) {
	            c.close();
	        }
		}
	}

    public void deleteOlderThan(long timestamp) {
        // Removes rows strictly older than the given time but keeps rows whose timestamp is zero
        // or negative. For example, with 1000, rows at 999 are deleted, while rows at 1000 and at
        // 0 stay.
        String sql = "delete from fault_info"
                + " where timestamp < " + timestamp 
                + " and timestamp > 0";
        try {
			db.execSql(sql);
		} catch (WrappedException e) {
			throw new RuntimeException(e);
		}
    }

    public void markFaultsRead(String mac) {
        String[] args = {
            mac
        };
        try {
			// Sets flag to 1 on every row of the given mac, which is bound as an argument.
			db.execSqlWithArgs("update fault_info set "
			        + "flag = '1'"
			        + " where mac = ?", (Object[]) args);
		} catch (WrappedException e) {
			throw new RuntimeException(e);
		}
    }

    public synchronized void deleteFaultsByAccount(String account) {
        String sql = "";
		// A blank account, or one equal to the localized R.string.all label, deletes all rows; any
		// other account deletes only that account's rows. The refresh broadcast follows only if
		// the delete did not throw.
		if (!ResponseParser.isBlankString(account)
				&& !context.getString(R.string.all).equals(account)) {
			sql = "delete from fault_info where account ="
					+ DatabaseUtils.sqlEscapeString(account);
		} else {
			sql = "delete from fault_info";
		}
		try {
			db.execSql(sql);
		} catch (WrappedException e) {
			throw new RuntimeException(e);
		}
		
		Intent intent = new Intent();
		intent.setAction(BaseActivity.ACTION_REFRESH_DATABASE);
		context.sendBroadcast(intent);
	}

}
