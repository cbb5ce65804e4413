/*
 * Persists address and server settings as rows of the res table, one row per customer_flag value,
 * through a DatabaseExecutor. Callers take the shared instance from getInstance and write through
 * saveOrUpdate, which checks existsByLargeCustomer and then runs either the private insert or
 * update; findByLargeCustomer reads a row back. Every WrappedException from the executor is
 * rethrown as an unchecked RuntimeException, so database failures reach callers without a checked
 * exception.
 */
package com.jalrario.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jalrario.JalraRioApp;
import com.jalrario.bean.AddressInfo;
import com.jalrario.db2.WrappedException;

public class AddressDao {
	
	private static AddressDao instance ;

	private DatabaseExecutor dbHelper;
	private static Context context;
	
	
	private AddressDao(Context context){
		super();
		dbHelper = new DatabaseExecutor(context);
	}
	
	/**
	 * Builds the single instance on the first call from the application object returned by
	 * JalraRioApp.getInstance, so the context argument is not used; later calls return the same
	 * instance.
	 */
	public static AddressDao getInstance(Context context){
		JalraRioApp jalraRioApp = JalraRioApp.getInstance();
		if ( instance  ==null)
			instance = new AddressDao(jalraRioApp);
		AddressDao.context = jalraRioApp;
		return instance;
	}
	
	/**
	 * Only reachable through saveOrUpdate, after existsByLargeCustomer found no row for the flag.
	 */
	private void insert(AddressInfo addressInfo) {
		ContentValues cv = new ContentValues();
		cv.put("customer_flag",addressInfo.largeCustomer);
		cv.put("ip", addressInfo.ip);
		cv.put("tcp_ip", addressInfo.tcpIp);
		// The two test address columns are always written as empty strings on insert; update never
		// touches them and findByLargeCustomer never reads them back.
		cv.put("ip_test", "");
		cv.put("tcp_ip_test", "");
		cv.put("file_name", addressInfo.fileName);
		cv.put("img_url", addressInfo.imgUrl);
		cv.put("img_url2", addressInfo.imgUrl2);
		cv.put("MESSAGES", addressInfo.messages);
		cv.put("BUSINESS", addressInfo.business);
		cv.put("NOTICE", addressInfo.notice);
		cv.put("remoteCtrl", addressInfo.remoteCtrl);
		cv.put("miAiUrl", addressInfo.miAiUrl);
		// A null or empty hot line is left out of the row, so the column gets whatever the table
		// gives a missing value.
		if ( addressInfo.hotLine != null&& addressInfo.hotLine.length() > 0)
			cv.put("Hot_line",addressInfo.hotLine);
		try {
			dbHelper.insert("res", "_id", cv);
		} catch (WrappedException localWrappedException) {
			throw new RuntimeException(localWrappedException);
		}
	}
	
	/**
	 * Rewrites the row whose customer_flag equals addressInfo.largeCustomer; it issues only an
	 * update, so with no matching row nothing is stored.
	 */
	public void update(AddressInfo addressInfo) {
		ContentValues cv = new ContentValues();
		cv.put("customer_flag",addressInfo.largeCustomer);
		// A null or empty ip or tcpIp keeps the stored address: an update carrying ip "" leaves
		// the old ip in place. The other text columns are overwritten, even with null.
		if ( addressInfo.ip != null&& addressInfo.ip.length() > 0)
			cv.put("ip", addressInfo.ip);
		if ( addressInfo.tcpIp != null&& addressInfo.tcpIp.length() > 0)
			cv.put("tcp_ip", addressInfo.tcpIp);
		cv.put("file_name", addressInfo.fileName);
		cv.put("img_url", addressInfo.imgUrl);
		cv.put("img_url2", addressInfo.imgUrl2);
		cv.put("MESSAGES", addressInfo.messages);
		cv.put("BUSINESS", addressInfo.business);
		cv.put("NOTICE", addressInfo.notice);
		cv.put("remoteCtrl", addressInfo.remoteCtrl);
		cv.put("miAiUrl", addressInfo.miAiUrl);
		if ( addressInfo.hotLine != null&& addressInfo.hotLine.length() > 0)
			cv.put("Hot_line",addressInfo.hotLine);
		try {
			dbHelper.update("res",cv, "customer_flag = ?",	new String[] {addressInfo.largeCustomer});
		} catch (WrappedException localWrappedException) {
			throw new RuntimeException(localWrappedException);
		}
	}
	
	/**
	 * Synchronized on the singleton so the existence check and the write run as one step for
	 * callers of this method, which keeps two concurrent saves of a new flag from both inserting.
	 */
	public synchronized void saveOrUpdate(AddressInfo addressInfo) {
		if ( existsByLargeCustomer(addressInfo.largeCustomer))
			update(addressInfo);
		else 
			insert(addressInfo);
	}

	public boolean existsByLargeCustomer(String largeCustomer) {
		boolean result = false;
		String sql = "select * from res where customer_flag = ?";

		Cursor cursor = null;
		try {
			// String.valueOf keeps the former "null" match for a null flag
			cursor = dbHelper.query(sql, new String[] { String.valueOf(largeCustomer) });
			int i = cursor.getCount();
			result = i != 0;
		} catch (WrappedException e) {
			throw new RuntimeException(e);
		} finally {
			if ((cursor != null) && (!cursor.isClosed()))
				cursor.close();
		}
		return result;
	}
	
	public  AddressInfo findByLargeCustomer(String largeCustomer) {
		String sql = "select * from res where customer_flag = ?";
		Cursor localCursor = null;
		AddressInfo addressInfo = null;
		try {
			localCursor = dbHelper.query(sql,new String[] { largeCustomer });
			// Only the first matching row is read; when no row matches, addressInfo stays null and
			// null is returned.
			if (localCursor.moveToNext()) {
				addressInfo = new AddressInfo();
				addressInfo.largeCustomer = localCursor.getString(localCursor.getColumnIndex("customer_flag"));
				addressInfo.ip = localCursor.getString(localCursor.getColumnIndex("ip"));
				addressInfo.tcpIp = localCursor.getString(localCursor.getColumnIndex("tcp_ip"));
				addressInfo.fileName = localCursor.getString(localCursor.getColumnIndex("file_name"));
				addressInfo.imgUrl = localCursor.getString(localCursor.getColumnIndex("img_url"));
				addressInfo.imgUrl2 = localCursor.getString(localCursor.getColumnIndex("img_url2"));
				addressInfo.hotLine = localCursor.getString(localCursor.getColumnIndex("Hot_line"));
				addressInfo.messages = localCursor.getString(localCursor.getColumnIndex("MESSAGES"));
				addressInfo.business = localCursor.getString(localCursor.getColumnIndex("BUSINESS"));
				addressInfo.notice = localCursor.getString(localCursor.getColumnIndex("NOTICE"));
				addressInfo.remoteCtrl = localCursor.getString(localCursor.getColumnIndex("remoteCtrl"));
				addressInfo.miAiUrl = localCursor.getString(localCursor.getColumnIndex("miAiUrl"));
			}
		} catch (WrappedException localWrappedException) {
			throw new RuntimeException(localWrappedException);
		} finally {
			if ((localCursor != null) && (!localCursor.isClosed()))
				localCursor.close();
		}
		return addressInfo;
	}
	

}
