package com.jalrario.storage;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.jalrario.BaseActivity;
import com.jalrario.R;
import com.jalrario.JalraRioApp;
import com.jalrario.bean.WInfo;
import com.jalrario.db2.WrappedException;
import com.jalrario.util.ResponseParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide DAO for the w_info table. One instance holds a single DatabaseExecutor built on the
 * application context.
 */
public class WInfoDao {
	private DatabaseExecutor database;
	private static WInfoDao instance;
	private static Context appContext;

	private WInfoDao(Context context) {
		database = new DatabaseExecutor(context);
	}

	/**
	 * The argument is ignored. The application instance is always used, so holding the DAO cannot
	 * keep an Activity alive.
	 */
	public static WInfoDao getInstance(Context context) {
		appContext = JalraRioApp.getInstance();
		if (instance == null) {
			instance = new WInfoDao(appContext);
		}
		return instance;
	}
	
	/**
	 * Reads the columns by name, so column order in a "select *" result does not matter.
	 */
	private WInfo cursorToInfo(Cursor cursor) {
		WInfo info = new WInfo();
		info.id = cursor.getLong(cursor.getColumnIndex("_id"));
		info.account = cursor.getString(cursor.getColumnIndex("account"));
		info.mac = cursor.getString(cursor.getColumnIndex("mac"));
		info.idc = cursor.getString(cursor.getColumnIndex("idc"));
		
		info.timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
		info.title = cursor.getString(cursor.getColumnIndex("title"));
		info.detail = cursor.getString(cursor.getColumnIndex("detail"));
		info.srcID = cursor.getInt(cursor.getColumnIndex("src_id"));
		info.typeID = cursor.getInt(cursor.getColumnIndex("type_id"));
		info.typeName = cursor.getString(cursor.getColumnIndex("type_name"));
		info.date = cursor.getString(cursor.getColumnIndex("date"));
		info.flag = cursor.getInt(cursor.getColumnIndex("flag"));
		info.tid = cursor.getString(cursor.getColumnIndex("tid"));

		return info;
	}

	/**
	 * Builds a WHERE clause that already starts with " where". Callers append further conditions
	 * with " and ...". Grouped codes expand to several type_id values, and other codes match only
	 * themselves. For example, typeId 23 and srcID 4 give " where ( type_id ='2' or type_id ='1' )
	 * and src_id ='4'".
	 */
	private String buildTypeWhere(int typeId, int srcID) {
		StringBuilder where = new StringBuilder();
		switch (typeId) {
		case 1:
			where.append(" where ( type_id ='5' or type_id ='6' or type_id ='7' or type_id ='8' or type_id ='9' or type_id ='-1' ) ");
			break;
		case 2:
			where.append(" where ( type_id ='1' ) ");
			break;
		case 3:
			where.append(" where ( type_id ='2' ) ");
			break;
		case 5:
			where.append(" where ( type_id ='3' or type_id ='4' ) ");
			break;
		case 15:
			where.append(" where ( type_id ='3' or type_id ='4' or type_id ='5' or type_id ='6' or type_id ='7' or type_id ='8' or type_id ='9' or type_id ='-1' ) ");
			break;
		case 23:
			where.append(" where ( type_id ='2' or type_id ='1' ) ");
			break;
		case 1111:
			where.append(" where ( type_id ='1' or type_id ='2' or type_id ='3' or type_id ='4' or type_id ='5' or type_id ='6' or type_id ='7' or type_id ='8' or type_id ='9' or type_id ='-1' ) ");
			break;
		default:
			where.append(" where ( type_id ='" + typeId + "' ) ");
			break;
		}
		where.append(" and src_id ='" + srcID + "'");
		return where.toString();
	}
	
	public Long insert(WInfo info) {
		ContentValues values = new ContentValues();
		values.put("account", info.account);
		values.put("mac", info.mac);
		
		values.put("idc", info.idc);
		values.put("timestamp", info.timestamp);
		// A blank title is stored as the warm_info resource string.
		values.put("title", ResponseParser.isBlankString(info.title) ? appContext.getResources().getString(R.string.warm_info) : info.title);
		values.put("detail", info.detail);
		values.put("src_id", info.srcID);
		values.put("type_id", info.typeID);
		values.put("type_name", info.typeName);
		// A blank date is stored as the current time, formatted to seconds.
		values.put("date", ResponseParser.isBlankString(info.date) ? ResponseParser.formatDateTimeSeconds(System.currentTimeMillis()) : info.date);
		values.put("flag", info.flag);
		values.put("tid", info.tid);
		
		// The refresh broadcast is sent only after the insert returns. A WrappedException skips
		// the broadcast and is rethrown unchecked.
		try {
			long id = database.insert("w_info", "_id", values);
			Intent intent = new Intent();
			intent.setAction(BaseActivity.ACTION_REFRESH_DATABASE);
			appContext.sendBroadcast(intent);
			
			return id;
		} catch (WrappedException e) {
			throw new RuntimeException(e);
		}
	}
	
	public void deleteAll() {
		try {
			// A null selection removes every row.
			database.delete("w_info", (String) null, (String[]) null);
		} catch (WrappedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Uses the same filter as queryByType and countUnreadByType, so it removes exactly the rows
	 * those return.
	 */
	public void deleteByType(int typeId, int srcId) {
		String sql = "delete from w_info";
		sql += buildTypeWhere(typeId, srcId);
		try {
			database.execSql(sql);
		} catch (WrappedException e) {
			throw new RuntimeException(e);
		}
	}

	public void deleteById(long id) {
		Object[] params = { String.valueOf(id) };
		String sql = "delete from w_info where  _id  = ?";
		
		try {
			database.execSqlWithArgs(sql, params);
		} catch (WrappedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Counts unread rows (flag '0') across all type groups and every src_id. markRead sets flag to
	 * '1'.
	 */
	public int countUnread() {
		int count = 0;
		String sql = "select * from w_info where ( ";
		sql += "type_id ='5' or type_id ='6' or type_id ='7' or type_id ='8' or type_id ='9' or type_id ='-1' or ";
		sql += "type_id ='1' or ";
		sql += "type_id ='2' or ";
		sql += "type_id ='3' or type_id ='4'";
		sql += " ) and flag = '0'";
		Cursor cursor = null;
		try {
			cursor = database.query(sql, null);
			// moveToNext fails on an empty result, so count stays 0.
			if (cursor.moveToNext()) {
				count = cursor.getCount();
			}
		} catch (WrappedException e) {
			throw new RuntimeException(e);
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return count;
	}

	public int countUnreadByType(int typeId, int srcId) {
		int count = 0;
		String sql = "select * from w_info";
		sql += buildTypeWhere(typeId, srcId);
		sql += " and flag = '0'";
		Cursor cursor = null;
		try {
			cursor = database.query(sql, null);
			if (cursor.moveToNext()) {
				count = cursor.getCount();
			}
		} catch (WrappedException e) {
			throw new RuntimeException(e);
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * The bound is inclusive. With no ORDER BY, row order is whatever the database returns.
	 */
	public List<WInfo> queryFromTimestamp(long timestamp) {
		String[] selectionArgs = {String.valueOf(timestamp)};
		String sql = "select * from w_info where timestamp>=?";
		List<WInfo> infos = new ArrayList<WInfo>();
		Cursor cursor = null;
		try {
			cursor = database.query(sql, selectionArgs);
			WInfo info = null;
			while (cursor.moveToNext()) {
				info = new WInfo();
				info = cursorToInfo(cursor);
				infos.add(info);
			}
		} catch (WrappedException e) {
			throw new RuntimeException(e);
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return infos;
	}
	
	public List<WInfo> queryByType(int typeId, int srcId) {
		String sql = "select * from w_info";
		sql += buildTypeWhere(typeId, srcId);
		// Newest first.
		sql += " order by timestamp DESC";
		List<WInfo> infos = new ArrayList<WInfo>();
		Cursor cursor = null;
		try {
			cursor = database.query(sql, null);
			WInfo info = null;
			while (cursor.moveToNext()) {
				info = new WInfo();
				info = cursorToInfo(cursor);
				infos.add(info);
			}
		} catch (WrappedException e) {
			throw new RuntimeException(e);
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return infos;
	}

	/**
	 * Marks every row sharing this exact timestamp as read, not just one row.
	 */
	public void markRead(long timestamp) {
		String sql = "update w_info set flag ='1' where timestamp ='" + timestamp + "'";
		try {
			database.execSql(sql);
		} catch (WrappedException e) {
			throw new RuntimeException(e);
		}
	}
}
