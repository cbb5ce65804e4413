/*
 * Keeps the violation query's saved cars in two tables that the constructor creates if they do not
 * exist. violation_car holds one row per plate, updated in place or inserted by saveCarQuery;
 * violation_data holds one JSON text per plate and kind, written by save as delete-then-insert and
 * parsed back with Gson by load. Every public method is synchronized on the single instance, so no
 * two calls through this class interleave their delete and insert steps.
 */
package com.jalrario.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrario.JalraRioApp;
import com.jalrario.db2.WrappedException;
import com.jalrario.storage.DatabaseExecutor;
import com.velnevio.query.ViolationItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The violation query's saved cars, on the app's database. "violation_car" holds each plate's last
 * query (city, apikey, captcha flag, time); "violation_data" holds per plate the query's
 * parameters, the typed items, the parameters' length rules and the last results, each as JSON.
 */
public class UserDao {
	/**
	 * The four kind values of violation_data; writing only through save keeps at most one row per
	 * plate and kind.
	 */
	private static final String PARAMS = "params", ITEMS = "items", LENGTHS = "lengths", RESULTS = "results";
	private static UserDao instance;

	private final DatabaseExecutor database;
	private final Gson gson = new Gson();

	private UserDao(Context context) {
		database = new DatabaseExecutor(context);
		// Tables are created in the constructor, so they exist before any method of the single
		// instance runs; "if not exists" leaves stored rows alone.
		try {
			database.execSql("create table if not exists violation_car (_id integer primary key autoincrement,"
					+ " carno varchar, apikey varchar, city_name varchar, need_cap varchar, time_stamp varchar)");
			database.execSql("create table if not exists violation_data (_id integer primary key autoincrement,"
					+ " carno varchar, kind varchar, content text)");
		} catch (WrappedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The argument is ignored; the application context is used.
	 */
	public static synchronized UserDao getInstance(Context context) {
		if (instance == null) {
			instance = new UserDao(JalraRioApp.getInstance());
		}
		return instance;
	}

	/**
	 * Saves a car's query: record holds carno, apikey, currentCityName, needCap and timeStamp;
	 * params are the parameters that were sent.
	 */
	public synchronized void saveCarQuery(HashMap<String, String> record, HashMap<String, String> params) {
		String carNo = record.get("carno");
		ContentValues values = new ContentValues();
		values.put("apikey", record.get("apikey"));
		values.put("city_name", record.get("currentCityName"));
		values.put("need_cap", record.get("needCap"));
		values.put("time_stamp", record.get("timeStamp"));
		try {
			// Upsert by plate: update returns the number of rows changed, and only when that is 0
			// is carno added and a row inserted; e.g. saving plate A twice leaves one
			// violation_car row holding the second call's values.
			if (database.update("violation_car", values, "carno = ?", new String[] { carNo }) == 0) {
				values.put("carno", carNo);
				database.insert("violation_car", "_id", values);
			}
		} catch (WrappedException e) {
			throw new RuntimeException(e);
		}
		// The plate's saved params are replaced; a null map is stored as the JSON text null, which
		// load turns back into null.
		save(carNo, PARAMS, params);
	}

	public synchronized void saveCarItems(HashMap<String, ArrayList<ViolationItem>> items) {
		for (Map.Entry<String, ArrayList<ViolationItem>> e : items.entrySet()) {
			save(e.getKey(), ITEMS, e.getValue());
		}
	}

	/** A plate without length rules (null) keeps the ones saved before. */
	public synchronized void saveParamLengths(HashMap<String, HashMap<String, String>> lengths) {
		for (Map.Entry<String, HashMap<String, String>> e : lengths.entrySet()) {
			if (e.getValue() != null) {
				save(e.getKey(), LENGTHS, e.getValue());
			}
		}
	}

	public synchronized void saveViolations(HashMap<String, ArrayList<HashMap<String, String>>> violations) {
		for (Map.Entry<String, ArrayList<HashMap<String, String>>> e : violations.entrySet()) {
			save(e.getKey(), RESULTS, e.getValue());
		}
	}

	/** The saved cars, oldest first: carno, currentCityName, apikey, needCap, timeStamp. */
	public synchronized ArrayList<HashMap<String, String>> getViolationList() {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		Cursor cursor = null;
		try {
			// This column order is the one readCar reads by position.
			cursor = database.query("select carno, city_name, apikey, need_cap, time_stamp from violation_car order by _id", null);
			while (cursor.moveToNext()) {
				list.add(readCar(cursor));
			}
		} catch (WrappedException e) {
			throw new RuntimeException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/** Each car's last results (point, money, detail, address, date), one map per plate. */
	public synchronized ArrayList<HashMap<String, ArrayList<HashMap<String, String>>>> getViolationResults() {
		ArrayList<HashMap<String, ArrayList<HashMap<String, String>>>> list = new ArrayList<HashMap<String, ArrayList<HashMap<String, String>>>>();
		// The anonymous TypeToken subclass keeps the generic type, so Gson rebuilds a list of
		// string maps rather than untyped objects.
		Type type = new TypeToken<ArrayList<HashMap<String, String>>>() { }.getType();
		Cursor cursor = null;
		try {
			cursor = database.query("select carno, content from violation_data where kind = ? order by _id", new String[] { RESULTS });
			while (cursor.moveToNext()) {
				HashMap<String, ArrayList<HashMap<String, String>>> car = new HashMap<String, ArrayList<HashMap<String, String>>>();
				// Each results row becomes its own one-entry map from plate to results, so the
				// list has one element per row in insertion order.
				car.put(cursor.getString(0), gson.<ArrayList<HashMap<String, String>>>fromJson(cursor.getString(1), type));
				list.add(car);
			}
		} catch (WrappedException e) {
			throw new RuntimeException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/** The car's query as its edit screen reopens it: currentCityName, cartype, carno, apikey, needCap. */
	public synchronized HashMap<String, String> getViolationParams(String carNo) {
		HashMap<String, String> params = null;
		Cursor cursor = null;
		try {
			cursor = database.query("select carno, city_name, apikey, need_cap, time_stamp from violation_car where carno = ?", new String[] { carNo });
			// Only the first matching row is used; with no match params stays null and null is
			// returned.
			if (cursor.moveToNext()) {
				params = readCar(cursor);
				// cartype is not a column of violation_car; it comes from the plate's saved params
				// and is null when they lack it.
				params.put("cartype", getCarQueryData(carNo).get("cartype"));
			}
		} catch (WrappedException e) {
			throw new RuntimeException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return params;
	}

	/** The parameters the car's last query sent (empty when none). */
	public synchronized HashMap<String, String> getCarQueryData(String carNo) {
		HashMap<String, String> params = load(carNo, PARAMS, new TypeToken<HashMap<String, String>>() { }.getType());
		// A plate without saved params gets a new empty map instead of null.
		return params == null ? new HashMap<String, String>() : params;
	}

	public synchronized ArrayList<ViolationItem> getCarItems(String carNo) {
		ArrayList<ViolationItem> items = load(carNo, ITEMS, new TypeToken<ArrayList<ViolationItem>>() { }.getType());
		return items == null ? new ArrayList<ViolationItem>() : items;
	}

	public synchronized HashMap<String, String> getParamLengths(String carNo) {
		HashMap<String, String> lengths = load(carNo, LENGTHS, new TypeToken<HashMap<String, String>>() { }.getType());
		return lengths == null ? new HashMap<String, String>() : lengths;
	}

	public synchronized void deleteCarQuery(String carNo) {
		try {
			// Removes the car row and its results only; the plate's params, items and lengths rows
			// stay until their own delete methods run.
			database.delete("violation_car", "carno = ?", new String[] { carNo });
			delete(carNo, RESULTS);
		} catch (WrappedException e) {
			throw new RuntimeException(e);
		}
	}

	public synchronized void deleteCarParams(String carNo) {
		delete(carNo, PARAMS);
	}

	public synchronized void deleteCarItems(String carNo) {
		delete(carNo, ITEMS);
	}

	public synchronized void deleteParamLengths(String carNo) {
		delete(carNo, LENGTHS);
	}

	/**
	 * Reads by position in the select order carno, city_name, apikey, need_cap, time_stamp and
	 * renames the columns to the map keys callers use.
	 */
	private HashMap<String, String> readCar(Cursor cursor) {
		HashMap<String, String> car = new HashMap<String, String>();
		car.put("carno", cursor.getString(0));
		car.put("currentCityName", cursor.getString(1));
		car.put("apikey", cursor.getString(2));
		car.put("needCap", cursor.getString(3));
		car.put("timeStamp", cursor.getString(4));
		return car;
	}

	private void save(String carNo, String kind, Object content) {
		// Deleting first keeps one row per plate and kind, so load's first match is the latest
		// save.
		delete(carNo, kind);
		ContentValues values = new ContentValues();
		values.put("carno", carNo);
		values.put("kind", kind);
		values.put("content", gson.toJson(content));
		try {
			database.insert("violation_data", "_id", values);
		} catch (WrappedException e) {
			throw new RuntimeException(e);
		}
	}

	private <T> T load(String carNo, String kind, Type type) {
		Cursor cursor = null;
		try {
			cursor = database.query("select content from violation_data where carno = ? and kind = ?", new String[] { carNo, kind });
			// No row gives null; a row is parsed with the given type, which must match what save
			// wrote for this kind.
			return cursor.moveToNext() ? gson.<T>fromJson(cursor.getString(0), type) : null;
		} catch (WrappedException e) {
			throw new RuntimeException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void delete(String carNo, String kind) {
		try {
			// Both plate and kind must match, so the plate's other kinds are untouched.
			database.delete("violation_data", "carno = ? and kind = ?", new String[] { carNo, kind });
		} catch (WrappedException e) {
			throw new RuntimeException(e);
		}
	}
}
