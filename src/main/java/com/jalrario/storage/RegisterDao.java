/*
 * Keeps registration and vehicle details in the register table, one row per account, through a
 * DatabaseExecutor, with each WrappedException rethrown as a RuntimeException. The RegisterInfo
 * field sn is written to and read from the account column, which is the key for existsByAccount,
 * update, findByAccount and deleteByAccount. The writers build the same twelve columns that
 * readRegisterInfo reads back, so a column renamed in one place must be renamed in all three.
 */
package com.jalrario.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jalrario.JalraRioApp;
import com.jalrario.bean.RegisterInfo;
import com.jalrario.db2.WrappedException;

public class RegisterDao {
	
	private static RegisterDao instance ;

	private DatabaseExecutor dbHelper;
	
	
	private RegisterDao(Context context){
		super();
		dbHelper = new DatabaseExecutor(context);
	}
	
	/**
	 * Ignores the context argument and builds the single instance from the application object on
	 * the first call.
	 */
	public static RegisterDao getInstance(Context context){
		JalraRioApp jalraRioApp = JalraRioApp.getInstance();
		if ( instance  ==null)
			instance = new RegisterDao(jalraRioApp);
		return instance;
	}
	
	/**
	 * Always adds a new row, even if the account already exists, and returns the id the executor
	 * gives back for the insert.
	 */
	public Long insert(RegisterInfo registerInfo) {
		ContentValues cv = new ContentValues();
		cv.put("phone", registerInfo.phone);
		cv.put("account", registerInfo.sn);
		cv.put("pwd", registerInfo.pwd);
		cv.put("idc", registerInfo.idc);
		cv.put("province", registerInfo.province);
		cv.put("city", registerInfo.city);
		cv.put("car_type", registerInfo.carType);
		cv.put("car_typeid", registerInfo.carTypeID);
		cv.put("car_model", registerInfo.carModel);
		cv.put("car_modelid", registerInfo.carModelID);
		cv.put("car_num", registerInfo.carNum);
		cv.put("latest_mt", registerInfo.LatestMT);
		try {
			Long id = dbHelper.insert("register", "_id", cv);
			return id;
		} catch (WrappedException localWrappedException) {
			throw new RuntimeException(localWrappedException);
		}
	}
	
	/**
	 * Behaves as an upsert by itself: it checks existsByAccount and updates the matching rows, or
	 * inserts when none exists. Unlike AddressDao.update, every column is overwritten, including
	 * with null values.
	 */
	public void update(RegisterInfo registerInfo) {
		ContentValues cv = new ContentValues();
		cv.put("phone", registerInfo.phone);
		cv.put("account", registerInfo.sn);
		cv.put("pwd", registerInfo.pwd);
		cv.put("idc", registerInfo.idc);
		cv.put("province", registerInfo.province);
		cv.put("city", registerInfo.city);
		cv.put("car_type", registerInfo.carType);
		cv.put("car_typeid", registerInfo.carTypeID);
		cv.put("car_model", registerInfo.carModel);
		cv.put("car_modelid", registerInfo.carModelID);
		cv.put("car_num", registerInfo.carNum);
		cv.put("latest_mt", registerInfo.LatestMT);
		try {
			if ( existsByAccount(registerInfo.sn))
				dbHelper.update("register",cv, "account = ?",	new String[] {registerInfo.sn});
			else 
				dbHelper.insert("register", "_id", cv);
		} catch (WrappedException localWrappedException) {
			throw new RuntimeException(localWrappedException);
		}
	}
	
	/**
	 * The existence check runs here and again inside update, so an existing account is checked
	 * twice before being rewritten.
	 */
	public void saveOrUpdate(RegisterInfo registerInfo) {
		if ( existsByAccount(registerInfo.sn))
			update(registerInfo);
		else 
			insert(registerInfo);
	}
	
	/**
	 * Removes every row of the register table; the table itself stays.
	 */
	public void deleteAll() {
		try {
			dbHelper.execSql("delete from register");
		} catch (WrappedException localWrappedException) {
			throw new RuntimeException(localWrappedException);
		}
	}

	public boolean existsByAccount(String account) {
		boolean localBoolean = false;
		String sql = "select * from register where account = ?";
		Cursor localCursor = null;
		try {
			// String.valueOf keeps the former "null" match for a null account
			localCursor = dbHelper.query(sql,new String[] { String.valueOf(account) });
			int i = localCursor.getCount();
			localBoolean = i != 0;
		} catch (WrappedException localWrappedException) {
			throw new RuntimeException(localWrappedException);
		} finally {
			if ((localCursor != null) && (!localCursor.isClosed()))
				localCursor.close();
		}
		return localBoolean;
	}
	
	/**
	 * Expects the cursor already positioned on a row by the caller's moveToNext; columns are
	 * looked up by name, so their order in the query does not matter.
	 */
	private RegisterInfo readRegisterInfo(Cursor paramCursor) {
		RegisterInfo ci = new RegisterInfo();
		ci.phone = paramCursor.getString(paramCursor.getColumnIndex("phone"));
		ci.sn = paramCursor.getString(paramCursor.getColumnIndex("account"));
		ci.pwd = paramCursor.getString(paramCursor.getColumnIndex("pwd"));
		ci.idc = paramCursor.getString(paramCursor.getColumnIndex("idc"));
		ci.province = paramCursor.getString(paramCursor.getColumnIndex("province"));
		ci.city = paramCursor.getString(paramCursor.getColumnIndex("city"));
		ci.carType = paramCursor.getString(paramCursor.getColumnIndex("car_type"));
		ci.carTypeID = paramCursor.getString(paramCursor.getColumnIndex("car_typeid"));
		ci.carModel = paramCursor.getString(paramCursor.getColumnIndex("car_model"));
		ci.carModelID = paramCursor.getString(paramCursor.getColumnIndex("car_modelid"));
		ci.carNum = paramCursor.getString(paramCursor.getColumnIndex("car_num"));
		ci.LatestMT = paramCursor.getString(paramCursor.getColumnIndex("latest_mt"));
		return ci;
	}

	/**
	 * Returns the first row whose account matches, or null when there is none.
	 */
	public RegisterInfo findByAccount(String account) {
		String sql = "select * from register where account = ? ";
		Cursor localCursor = null;
		RegisterInfo registerInfo = null;
		try {
			localCursor = dbHelper.query(sql,new String[] { account });
			if (localCursor.moveToNext()) 
				registerInfo = readRegisterInfo(localCursor);
		} catch (WrappedException localWrappedException) {
			throw new RuntimeException(localWrappedException);
		} finally {
			if ((localCursor != null) && (!localCursor.isClosed()))
				localCursor.close();
		}
		return registerInfo;
	}
	
	/**
	 * Same as findByAccount but keyed on idc; if several accounts share an idc, only the first
	 * returned row is used.
	 */
	public RegisterInfo findByIdc(String idc) {
		String sql = "select * from register where idc = ? ";
		Cursor localCursor = null;
		RegisterInfo registerInfo = null;
		try {
			localCursor = dbHelper.query(sql,new String[] { idc });
			if (localCursor.moveToNext()) 
				registerInfo = readRegisterInfo(localCursor);
		} catch (WrappedException localWrappedException) {
			throw new RuntimeException(localWrappedException);
		} finally {
			if ((localCursor != null) && (!localCursor.isClosed()))
				localCursor.close();
		}
		return registerInfo;
	}
	
	/**
	 * Deletes every row with this account; the account is passed as a bound argument rather than
	 * built into the SQL text.
	 */
	public synchronized void deleteByAccount(String account) {
		String sql = "delete from register where account =?";
		try {
			dbHelper.execSqlWithArgs(sql, new Object[] { account });
		} catch (WrappedException localWrappedException) {
			throw new RuntimeException(localWrappedException);
		}
	}
}
