/*
 * Stores and reads per-account user and vehicle records in the "user" table through a
 * DatabaseExecutor. It also copies a subset of each record's fields into the default
 * SharedPreferences, under keys suffixed with the account. Writes go through saveUser, which calls
 * insertUser or updateUser depending on whether the account's row exists. Both write the
 * preference copy first, then the row, then broadcast a change. Reads map a cursor row with
 * readUserInfo and then overlay the copied preference values, so for those fields the preferences
 * win. A separate ';'-joined login history string in preferences holds one account and password
 * per inserted account, and database errors are rethrown as unchecked exceptions.
 */
package com.jalrario.storage;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.jalrario.BaseActivity;
import com.jalrario.JalraRioApp;
import com.jalrario.bean.UserInfo;
import com.jalrario.db2.WrappedException;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.ResponseParser;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared instance serves the process. Only getInstance, saveUser and deleteUser are
 * synchronized, so the other methods can run alongside them and alongside each other.
 */
public class UserInfoDao {
    /**
     * Action broadcast after insertUser, updateUser, deleteUser and deleteAllUsers succeed. The
     * narrower column updates further down change rows without sending it.
     */
    private static final String BROADCAST_DATABASE_CHANGED = "com.jalrario.database.userinfo.changed";

    /**
     * Always the application context handed over by getInstance; it is used for preferences and
     * broadcasts.
     */
    private Context context;
    /**
     * Executes every SQL statement. Its failures arrive as WrappedException, which each method
     * here rethrows wrapped in a RuntimeException.
     */
    private DatabaseExecutor helper;
    /**
     * Created lazily on the first getInstance call and never reset afterwards.
     */
    private static UserInfoDao instance;

    private UserInfoDao(Context context) {
        this.helper = new DatabaseExecutor(context);
        this.context = context;
    }

    // The passed context is ignored; the application context is always used.
    public synchronized static UserInfoDao getInstance(Context context) {
        context = JalraRioApp.getInstance();
        // The null check runs under the class lock taken by synchronized, so two concurrent first
        // calls cannot create two instances.
        if (instance == null) {
            instance = new UserInfoDao(context);
        }
        return instance;
    }

    /**
     * Maps the row the cursor currently points at. Callers must already have moved it onto a row,
     * and the cursor is left open and in place. Columns are looked up by name on every call, so
     * the query must return all of them; every caller here uses select *.
     */
    private UserInfo readUserInfo(Cursor cursor) {

        UserInfo userInfo = new UserInfo();
        userInfo.account = cursor.getString(cursor.getColumnIndex("account"));
        userInfo.password = cursor.getString(cursor.getColumnIndex("password"));
        userInfo.mac = cursor.getString(cursor.getColumnIndex("mac"));
        userInfo.idc = cursor.getString(cursor.getColumnIndex("idc"));
        userInfo.serialNum = cursor.getString(cursor
                .getColumnIndex("serialnum"));
        userInfo.date = cursor.getString(cursor.getColumnIndex("date"));
        userInfo.carType = cursor.getString(cursor.getColumnIndex("car_type"));
        userInfo.carModel = cursor.getString(cursor
                .getColumnIndex("car_model"));
        userInfo.carNum = cursor.getString(cursor.getColumnIndex("car_num"));
        userInfo.latest_mt = cursor.getString(cursor
                .getColumnIndex("latest_mt"));
        userInfo.mileage = cursor.getString(cursor.getColumnIndex("mileage"));
        // getInt yields 1 or 0 for the '1' and '0' text that setActiveByMac writes.
        userInfo.active = cursor.getInt(cursor.getColumnIndex("active"));

        // These fields, along with name, regTime, isAudio, devModeName, devModeFlag, devModeCode,
        // modifiedTime and isNewCar, are read here. Every caller then overwrites them with
        // loadFromPreferences.
        userInfo.wxzID = cursor.getString(cursor.getColumnIndex("wxzID"));
        userInfo.wxzName = cursor.getString(cursor.getColumnIndex("wxzName"));
        userInfo.conPhone = cursor.getString(cursor.getColumnIndex("conPhone"));
        userInfo.wxzAddress = cursor.getString(cursor
                .getColumnIndex("wxzAddress"));
        userInfo.zjName = cursor.getString(cursor.getColumnIndex("ZJName"));
        userInfo.zjTel = cursor.getString(cursor.getColumnIndex("ZJtel"));
        userInfo.callCenterName = cursor.getString(cursor.getColumnIndex("callCenterName"));
        userInfo.rescueTele = cursor.getString(cursor.getColumnIndex("rescueTele"));
        userInfo.serviceTele = cursor.getString(cursor.getColumnIndex("serviceTele"));


        userInfo.regTime = cursor.getLong(cursor.getColumnIndex("regTime"));
        userInfo.isAudio = cursor.getInt(cursor.getColumnIndex("isAudio"));
        userInfo.devModeName = cursor.getString(cursor
                .getColumnIndex("devModeName"));
        userInfo.devModeFlag = cursor.getString(cursor
                .getColumnIndex("devModeFlag"));
        userInfo.devModeCode = cursor.getString(cursor
                .getColumnIndex("devModeCode"));
        userInfo.modifiedTime = cursor.getLong(cursor
                .getColumnIndex("modifiedTime"));

        userInfo.isNewCar = cursor.getInt(cursor.getColumnIndex("isNewCar"));
        userInfo.name = cursor.getString(cursor.getColumnIndex("name"));
        userInfo.lastMaintainTime = cursor.getString(cursor
                .getColumnIndex("lastMaintainTime"));
        userInfo.lastMaintainMileage = cursor.getString(cursor
                .getColumnIndex("lastMaintainMileage"));
        userInfo.lastInsureTime = cursor.getString(cursor
                .getColumnIndex("lastInsureTime"));
        userInfo.gender = cursor.getString(cursor.getColumnIndex("gender"));
        // The dev_id column fills the field named ID.
        userInfo.ID = cursor.getString(cursor.getColumnIndex("dev_id"));

        userInfo.realdataMil = cursor.getInt(cursor
                .getColumnIndex("realdata_mil"));
        userInfo.realdataVol = cursor.getFloat(cursor
                .getColumnIndex("realdata_vol"));
        userInfo.realdataRpm = cursor.getInt(cursor
                .getColumnIndex("realdata_rpm"));
        userInfo.realdataTemp = cursor.getInt(cursor
                .getColumnIndex("realdata_temp"));

        userInfo.audio_open = cursor.getInt(cursor.getColumnIndex("audio_open"));
        userInfo.nextMtime = cursor.getString(cursor.getColumnIndex("next_mt_time"));
        userInfo.hsrcid = cursor.getLong(cursor.getColumnIndex("hsrcid"));
        userInfo.isrcid = cursor.getLong(cursor.getColumnIndex("isrcid"));
        userInfo.vsrcid = cursor.getLong(cursor.getColumnIndex("vsrcid"));

        userInfo.mtStatus = cursor.getString(cursor.getColumnIndex("mt_status"));
        userInfo.mtType = cursor.getString(cursor.getColumnIndex("mt_type"));
        userInfo.nextMtMile = cursor.getString(cursor.getColumnIndex("next_mt_mile"));

        userInfo.mt_time = cursor.getString(cursor.getColumnIndex("mt_time"));
        userInfo.mt_mile = cursor.getString(cursor.getColumnIndex("mt_mile"));
        // The column is spelled has_maitain and fills has_mt. clearMaintainFlag resets it to 0.
        userInfo.has_mt = cursor.getInt(cursor.getColumnIndex("has_maitain"));
        userInfo.login_time = cursor.getString(cursor.getColumnIndex("login_time"));
        userInfo.orderTime = cursor.getString(cursor.getColumnIndex("ordertime"));
        userInfo.supportcc = cursor.getString(cursor.getColumnIndex("supportcc"));
        userInfo.mt_name = cursor.getString(cursor.getColumnIndex("mt_name"));
        userInfo.supportv = cursor.getString(cursor.getColumnIndex("supportv"));

        userInfo.mSolution = cursor.getLong(cursor.getColumnIndex("mSolution"));
		userInfo.fSolution = cursor.getLong(cursor.getColumnIndex("fSolution"));
		userInfo.DeviceWarning = cursor.getLong(cursor.getColumnIndex("DeviceWarning"));
		userInfo.isStateWarning =  cursor.getInt(cursor.getColumnIndex("isStateWarning"));
		userInfo.isRemoteFindCar =  cursor.getInt(cursor.getColumnIndex("isRemoteFindCar"));
		userInfo.isRomoteStartCar = cursor.getInt(cursor.getColumnIndex("isRomoteStartCar"));
		userInfo.isCarStateRead = cursor.getInt(cursor.getColumnIndex("isCarStateRead"));
		userInfo.SimNum = cursor.getString(cursor.getColumnIndex("SIM_NUM"));
		userInfo.ctrlPwd = cursor.getString(cursor.getColumnIndex("CTRL_PWD"));
		userInfo.ctrlKeyPwd = cursor.getString(cursor.getColumnIndex("ctrlKeyPwd"));
		userInfo.remoteControlConfig = cursor.getString(cursor.getColumnIndex("remote_control_config"));
		userInfo.remoteButtonControlConfig = cursor.getString(cursor.getColumnIndex("remote_button_control_config"));
		userInfo.FormOrder = cursor.getString(cursor.getColumnIndex("FORM_ORDER"));
		userInfo.carEngineCode = cursor.getString(cursor.getColumnIndex("carEngineCode"));
		userInfo.carEngineID = cursor.getString(cursor.getColumnIndex("carEngineID"));
		userInfo.carEngineName = cursor.getString(cursor.getColumnIndex("carEngineName"));
		userInfo.carClass = cursor.getInt(cursor.getColumnIndex("carClass"));
		userInfo.appMenuConfig = cursor.getString(cursor.getColumnIndex("APPMENUCONFIG"));

		userInfo.form = cursor.getString(cursor.getColumnIndex("form"));
		
		userInfo.CarSerialUrl = cursor.getString(cursor.getColumnIndex("CarSerialUrl"));
		userInfo.isTTS = cursor.getInt(cursor.getColumnIndex("isTTS"));
		userInfo.isGps = cursor.getInt(cursor.getColumnIndex("isGps"));
		
		
		userInfo.NextEffectInsuranceDays = cursor.getString(cursor.getColumnIndex("Next_Effect_Insurance_Days"));
		userInfo.NextEffectAnnualSurveyDays = cursor.getString(cursor.getColumnIndex("Next_Effect_Annual_SurveyDays"));
		userInfo.AnnualSurvey = cursor.getString(cursor.getColumnIndex("Annual_Survey"));
		
		userInfo.CarSerialName = cursor.getString(cursor.getColumnIndex("CarSerial_Name"));
		userInfo.CarModelName = cursor.getString(cursor.getColumnIndex("CarModel_Name"));
		userInfo.VIN = cursor.getString(cursor.getColumnIndex("VIN"));
		userInfo.engineNo = cursor.getString(cursor.getColumnIndex("engineNo"));
		// The caryearcode column maps to VIN_CODE, not to the VIN field read just above.
		userInfo.VIN_CODE = cursor.getString(cursor.getColumnIndex("caryearcode"));
		userInfo.ToolTip = cursor.getString(cursor.getColumnIndex("ToolTip"));
		
		userInfo.CarsModelID = cursor.getString(cursor.getColumnIndex("CarsModelID"));
		userInfo.CarSerialID = cursor.getString(cursor.getColumnIndex("CarSerialID"));

		// Only customer_flag is guarded. When the column is absent (index -1) or holds null, the
		// value falls back to "000"; for example, a null column yields "000", while a stored "101"
		// is kept as is.
		userInfo.large_customers = cursor.getColumnIndex("customer_flag") != -1 && cursor.getString(cursor.getColumnIndex("customer_flag")) != null
                ? cursor.getString(cursor.getColumnIndex("customer_flag")) : "000";

        return userInfo;
    }

    /**
     * Writes a fixed subset of fields under keys of the form field-account, for example
     * "name-acct1" for account acct1. It commits synchronously, before the database write that
     * follows in both callers. isSupportNewMileage is written here but has no column in insertUser
     * or updateUser, so preferences are its only store.
     */
    private void saveToPreferences(UserInfo user) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("name-" + user.account, user.name);
        editor.putString("wxzID-" + user.account, user.wxzID);
        editor.putString("wxzName-" + user.account, user.wxzName);
        editor.putString("conPhone-" + user.account, user.conPhone);
        editor.putLong("regTime-" + user.account, user.regTime);
        editor.putInt("isAudio-" + user.account, user.isAudio);
        editor.putString("devModeName-" + user.account, user.devModeName);
        editor.putString("devModeFlag-" + user.account, user.devModeFlag);
        editor.putString("devModeCode-" + user.account, user.devModeCode);
        editor.putLong("modifiedTime-" + user.account, user.modifiedTime);
        editor.putInt("isNewCar-" + user.account, user.isNewCar);
        editor.putInt("isSupportNewMileage-" + user.account, user.isSupportNewMileage);
        editor.commit();
    }

    /**
     * Overwrites the copied fields of the given object in place and returns that same object,
     * replacing whatever the database row held for them. Absent keys give defaults: "" for
     * strings, 0 for numbers and "?" for devModeFlag. For example, a row with devModeName "X" but
     * no saved key comes back with devModeName "". The account must already be set, since every
     * key is built from it.
     */
    private UserInfo loadFromPreferences(UserInfo user) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        user.wxzID = prefs.getString("wxzID-" + user.account, "");
        user.name = prefs.getString("name-" + user.account, "");
        user.wxzName = prefs.getString("wxzName-" + user.account, "");
        user.conPhone = prefs.getString("conPhone-" + user.account, "");
        user.regTime = prefs.getLong("regTime-" + user.account, 0);
        user.isAudio = prefs.getInt("isAudio-" + user.account, 0);// audio
        user.devModeName = prefs.getString("devModeName-" + user.account, "");
        user.devModeFlag = prefs.getString("devModeFlag-" + user.account, "?");
        user.devModeCode = prefs.getString("devModeCode-" + user.account, "");
        user.modifiedTime = prefs.getLong("modifiedTime-" + user.account, 0);
        user.isNewCar = prefs.getInt("isNewCar-" + user.account, 0);
        user.isSupportNewMileage =  prefs.getInt("isSupportNewMileage-" + user.account, 0);
        return user;
    }

    /**
     * Called only from saveUser when no row for the account exists. The order is preferences, row
     * insert, broadcast, then login history, so a failed insert throws before the history is
     * touched. Unlike updateUser, it does not put the active column.
     */
    private void insertUser(UserInfo user) {
        saveToPreferences(user);

        // The column list matches readUserInfo's, including the renamed pairs such as dev_id for
        // ID and caryearcode for VIN_CODE. A column added here also needs adding in readUserInfo
        // and updateUser.
        ContentValues cv = new ContentValues();

        cv.put("account", user.account);
        cv.put("password", user.password);
        cv.put("mac", user.mac);
        cv.put("idc", user.idc);
        cv.put("serialnum", user.serialNum);
        cv.put("date", user.date);
        cv.put("car_type", user.carType);
        cv.put("car_model", user.carModel);
        cv.put("latest_mt", user.latest_mt); // latest maintain time
        cv.put("mileage", user.mileage);
        cv.put("car_num", user.carNum);

        cv.put("wxzID", user.wxzID);
        cv.put("wxzName", user.wxzName);
        cv.put("conPhone", user.conPhone);
        cv.put("wxzAddress", user.wxzAddress);
        cv.put("ZJName", user.zjName);
        cv.put("ZJtel", user.zjTel);


        cv.put("callCenterName", user.callCenterName);
        cv.put("rescueTele", user.rescueTele);
        cv.put("serviceTele", user.serviceTele);

        cv.put("regTime", user.regTime);
        cv.put("isAudio", user.isAudio);// audio
        cv.put("devModeName", user.devModeName);
        cv.put("devModeFlag", user.devModeFlag);
        cv.put("devModeCode", user.devModeCode);
        cv.put("modifiedTime", user.modifiedTime);
        cv.put("isNewCar", user.isNewCar);
        cv.put("name", user.name);
        cv.put("lastMaintainTime", user.lastMaintainTime);
        cv.put("lastMaintainMileage", user.lastMaintainMileage);
        cv.put("lastInsureTime", user.lastInsureTime);
        cv.put("gender", user.gender);
        cv.put("dev_id", user.ID);

        cv.put("realdata_mil", user.realdataMil);
        cv.put("realdata_vol", user.realdataVol);
        cv.put("realdata_rpm", user.realdataRpm);
        cv.put("realdata_temp", user.realdataTemp);

        cv.put("audio_open", user.audio_open);
        cv.put("next_mt_time", user.nextMtime);

        cv.put("hsrcid", user.hsrcid);
        cv.put("isrcid", user.isrcid);
        cv.put("vsrcid", user.vsrcid);

        cv.put("mt_status", user.mtStatus);
        cv.put("mt_type", user.mtType);
        cv.put("next_mt_mile", user.nextMtMile);

        cv.put("mt_time", user.mt_time);
        cv.put("mt_mile", user.mt_mile);
        cv.put("has_maitain", user.has_mt);
        cv.put("login_time", user.login_time);
        cv.put("ordertime", user.orderTime);
        cv.put("supportcc", user.supportcc);
        cv.put("mt_name", user.mt_name);
        cv.put("supportv", user.supportv);
        cv.put("customer_flag", user.large_customers);
        cv.put("fSolution", user.fSolution);
        cv.put("mSolution", user.mSolution);
        cv.put("DeviceWarning", user.DeviceWarning);
        cv.put("isTTS", user.isTTS);
        cv.put("isGps", user.isGps);
		
		cv.put("CarSerialUrl", user.CarSerialUrl);
		cv.put("isStateWarning", user.isStateWarning);
		cv.put("isRemoteFindCar", user.isRemoteFindCar);
		cv.put("isRomoteStartCar", user.isRomoteStartCar);
		cv.put("isCarStateRead", user.isCarStateRead);
		cv.put("SIM_NUM", user.SimNum);
		cv.put("CTRL_PWD", user.ctrlPwd);
		cv.put("ctrlKeyPwd", user.ctrlKeyPwd);
		cv.put("remote_control_config", user.remoteControlConfig);
		cv.put("remote_button_control_config", user.remoteButtonControlConfig);
		cv.put("FORM_ORDER", user.FormOrder);

		cv.put("carEngineCode",user.carEngineCode);
		cv.put("carEngineID",user.carEngineID);
		cv.put("carEngineName",user.carEngineName);
		cv.put("carClass",user.carClass);
		
		cv.put("APPMENUCONFIG",user.appMenuConfig);
		
		cv.put("form",user.form);
		
		cv.put("Next_Effect_Insurance_Days",user.NextEffectInsuranceDays);
		cv.put("Next_Effect_Annual_SurveyDays",user.NextEffectAnnualSurveyDays);
		cv.put("Annual_Survey",user.AnnualSurvey);
		
		cv.put("CarSerial_Name",user.CarSerialName);
		cv.put("CarModel_Name",user.CarModelName);
		cv.put("VIN",user.VIN);
		cv.put("engineNo",user.engineNo);
		cv.put("caryearcode", user.VIN_CODE);
		cv.put("ToolTip",user.ToolTip);
		
		cv.put("CarSerialID",user.CarSerialID);
		cv.put("CarsModelID", user.CarsModelID);

        // insert data
        try {
            helper.insert("user", "_id", cv);
            Intent intent = new Intent();
            intent.setAction(BROADCAST_DATABASE_CHANGED);
            // Sent only after the insert returns without an exception.
            context.sendBroadcast(intent);
        } catch (WrappedException e) {
            throw new RuntimeException(e);
        }

        // Login history is recorded only on the first insert of an account; later saves through
        // updateUser leave its stored password unchanged.
        appendLoginHistory(user.account, user.password);
    }

    // Remembers "account,password" entries separated by ';', one per account with its latest password.
    private void appendLoginHistory(String account, String password) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Null when the key was never written.
        String history = prefs.getString("login_history1", null);

        // Drops any earlier entry for this account so that it is re-added at the end. Entries
        // lacking a comma never match and are kept.
        if (!ResponseParser.isBlankString(history)) {
            StringBuilder kept = new StringBuilder();
            for (String entry : history.split("\\;")) {
                int index = entry.indexOf(",");
                // Compares the whole text before the first comma, so account "ab" does not drop
                // the entry "abc,1".
                if (index >= 0 && entry.substring(0, index).equals(account)) {
                    continue;
                }
                if (kept.length() > 0) {
                    kept.append(";");
                }
                kept.append(entry);
            }
            history = kept.toString();
        }

        // Example: history "a,1;b,2" with account a and password 3 filters to "b,2" and then
        // becomes "b,2;a,3", so the newest entry is last.
        String newEntry = String.format("%s,%s", account, password);
        SharedPreferences.Editor preEditor = prefs.edit();
        if (!ResponseParser.isBlankString(history)) {
            history += ";" + newEntry;
        } else {
            history = newEntry;
        }
        preEditor.putString("login_history1", history);
        preEditor.commit();
    }

    /** Accounts of the device login history, or null when it is empty. */
    public List<String> getHistoryAccounts() {
        // Accounts come back in stored order, oldest first and most recently inserted last.
        String history = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("login_history1", null);
        if (ResponseParser.isBlankString(history)) {
            return null;
        }
        List<String> accounts = new ArrayList<String>();
        for (String entry : history.split("\\;")) {
            // Keeps the text before the first comma; an entry without a comma is added whole.
            accounts.add(entry.split("\\,")[0]);
        }
        return accounts;
    }

    /** Password stored with this account in the device login history, or null. */
    public String getHistoryPassword(String account) {
        String history = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("login_history1", null);
        if (ResponseParser.isBlankString(history)) {
            return null;
        }
        // Scans entries in order and returns the password of the first one whose account text
        // before the comma matches exactly.
        for (String entry : history.split("\\;")) {
            int index = entry.indexOf(",");
            if (index >= 0 && entry.substring(0, index).equals(account)) {
                // Takes everything after the first comma, so a password containing commas
                // survives: the entry "a,x,y" yields "x,y".
                return entry.substring(index + 1);
            }
        }
        return null;
    }

    /**
     * Stores an empty string rather than removing the key.
     */
    public void clearLoginHistory() {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("login_history1", "").commit();
    }

    /**
     * Chooses insert or update by whether a row with this account exists. Being synchronized keeps
     * the check and the write from interleaving with another saveUser or deleteUser call.
     */
    public synchronized void saveUser(UserInfo user) {
    	
        if (existsAccount(user.account)) {
        	UserInfo user_old = new UserInfo();
        	user_old.account = user.account;
        	// Snapshots the current preference values before updateUser overwrites them.
        	loadFromPreferences(user_old);
            updateUser(user);
            
            // Restores the earlier isSupportNewMileage after updateUser's saveToPreferences
            // replaced it, so this path never changes that preference. For example, a stored 1
            // with an incoming 0 ends as 1. This must run after updateUser, or the old value would
            // be overwritten again.
            PreferenceManager.getDefaultSharedPreferences(
					context).edit()
					.putInt("isSupportNewMileage-" + user_old.account, user_old.isSupportNewMileage)
					.commit();
        } else {
            insertUser(user);
        }
    }

    /**
     * Clears the flag on all rows, then sets it on rows whose mac matches. If the mac matches
     * none, no row is active afterwards. The two statements run as separate calls.
     */
    public void setActiveByMac(String mac) {
        String sql = "update user set active ='1' where mac = ?"
                + "  COLLATE NOCASE";
        try {
            String sql_all = "update user set active ='0'";
            helper.execSql(sql_all);
            helper.execSqlWithArgs(sql, new String[] {mac});
        } catch (WrappedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Updates every row with this idc; no change broadcast is sent.
     */
    public void updateDateByIdc(String idc, String date) {
        String sql = "update user set date = ? where idc = ?";
        try {
            helper.execSqlWithArgs(sql, new String[] {date, idc});
        } catch (WrappedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets one column chosen at run time on rows with this idc. The column name is wrapped in
     * double quotes with inner quotes doubled, so it is parsed as a single identifier: key a"b
     * becomes "a""b". The value and idc are bound as arguments.
     */
    public void updateColumnByIdc(String key, String value, String idc) {
        String sql = "update user set \"" + key.replace("\"", "\"\"")
                + "\" = ? where idc = ?";
        try {
            helper.execSqlWithArgs(sql, new String[] {value, idc});
        } catch (WrappedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * True when there are no users or when every stored mac is blank by
     * ResponseParser.isBlankString; a single non-blank mac makes it false. It loads every user,
     * preferences included, to decide.
     */
    public boolean allMacsEmpty() {
        List<UserInfo> users = getAllUsers();
        if (users == null) {
            return true;
        }

        if (users.size() == 0) {
            return true;
        }

        for (UserInfo user : users) {
            if (!ResponseParser.isBlankString(user.mac)) {
                return false;
            }
        }

        return true;
    }

	

    /**
     * Rewrites every listed column, including active, in the row whose account matches. The caller
     * must therefore pass a fully loaded object, because a field left at its default replaces the
     * stored value. Preferences are written first, then the row, then the broadcast, and a missing
     * row is not inserted here.
     */
    public void updateUser(UserInfo user) {
        saveToPreferences(user);

        // Keep this list in step with insertUser and readUserInfo.
        ContentValues cv = new ContentValues();

        cv.put("account", user.account);
        cv.put("password", user.password);
        cv.put("mac", user.mac);
        cv.put("idc", user.idc);
        cv.put("serialnum", user.serialNum);
        cv.put("date", user.date);
        cv.put("car_type", user.carType);
        cv.put("car_model", user.carModel);
        cv.put("car_num", user.carNum);

        cv.put("latest_mt", user.latest_mt); // latest maintain time
        cv.put("mileage", user.mileage);
        cv.put("active", user.active);

        cv.put("wxzID", user.wxzID);
        cv.put("wxzName", user.wxzName);
        cv.put("conPhone", user.conPhone);
        cv.put("wxzAddress", user.wxzAddress);
        cv.put("ZJName", user.zjName);
        cv.put("ZJtel", user.zjTel);



        cv.put("callCenterName", user.callCenterName);
        cv.put("rescueTele", user.rescueTele);
        cv.put("serviceTele", user.serviceTele);

        cv.put("regTime", user.regTime);
        cv.put("isAudio", user.isAudio);// audio
        cv.put("devModeName", user.devModeName);
        cv.put("devModeFlag", user.devModeFlag);
        cv.put("devModeCode", user.devModeCode);
        cv.put("modifiedTime", user.modifiedTime);
        cv.put("isNewCar", user.isNewCar);
        cv.put("name", user.name);
        cv.put("lastMaintainTime", user.lastMaintainTime);
        cv.put("lastMaintainMileage", user.lastMaintainMileage);
        cv.put("lastInsureTime", user.lastInsureTime);
        cv.put("gender", user.gender);
        cv.put("dev_id", user.ID);

        cv.put("realdata_mil", user.realdataMil);
        cv.put("realdata_vol", user.realdataVol);
        cv.put("realdata_rpm", user.realdataRpm);
        cv.put("realdata_temp", user.realdataTemp);

        cv.put("audio_open", user.audio_open);
        cv.put("next_mt_time", user.nextMtime);
        cv.put("hsrcid", user.hsrcid);
        cv.put("isrcid", user.isrcid);
        cv.put("vsrcid", user.vsrcid);
        cv.put("mt_status", user.mtStatus);
        cv.put("mt_type", user.mtType);
        cv.put("next_mt_mile", user.nextMtMile);

        cv.put("mt_time", user.mt_time);
        cv.put("mt_mile", user.mt_mile);
        cv.put("has_maitain", user.has_mt);
        cv.put("login_time", user.login_time);
        cv.put("ordertime", user.orderTime);
        cv.put("supportcc", user.supportcc);
        cv.put("mt_name", user.mt_name);
        cv.put("supportv", user.supportv);
        cv.put("customer_flag", user.large_customers);
        cv.put("fSolution", user.fSolution);
        cv.put("mSolution", user.mSolution);
        cv.put("DeviceWarning", user.DeviceWarning);
        cv.put("isTTS", user.isTTS);
		cv.put("isGps", user.isGps);
		
		cv.put("CarSerialUrl", user.CarSerialUrl);
		cv.put("isStateWarning", user.isStateWarning);
		cv.put("isRemoteFindCar", user.isRemoteFindCar);
		cv.put("isRomoteStartCar", user.isRomoteStartCar);
		cv.put("isCarStateRead", user.isCarStateRead);
		cv.put("SIM_NUM", user.SimNum);
		cv.put("CTRL_PWD", user.ctrlPwd);
		cv.put("ctrlKeyPwd", user.ctrlKeyPwd);
		cv.put("remote_control_config", user.remoteControlConfig);
		cv.put("remote_button_control_config", user.remoteButtonControlConfig);
		cv.put("FORM_ORDER", user.FormOrder);
		
		cv.put("carEngineCode",user.carEngineCode);
		cv.put("carEngineID",user.carEngineID);
		cv.put("carEngineName",user.carEngineName);
		cv.put("carClass",user.carClass);
		
		cv.put("APPMENUCONFIG",user.appMenuConfig);
		
		cv.put("form",user.form);
		
		cv.put("Next_Effect_Insurance_Days",user.NextEffectInsuranceDays);
		cv.put("Next_Effect_Annual_SurveyDays",user.NextEffectAnnualSurveyDays);
		cv.put("Annual_Survey",user.AnnualSurvey);
		
		cv.put("CarSerial_Name",user.CarSerialName);
		cv.put("CarModel_Name",user.CarModelName);
		cv.put("VIN",user.VIN);
		cv.put("engineNo",user.engineNo);
		cv.put("caryearcode",user.VIN_CODE);
		cv.put("ToolTip",user.ToolTip);
		
		cv.put("CarSerialID",user.CarSerialID);
		cv.put("CarsModelID",user.CarsModelID);
		

        try {
            helper.update("user", cv, "account = ?",
                    new String[] {user.account});
            Intent intent = new Intent();
            intent.setAction(BROADCAST_DATABASE_CHANGED);
            context.sendBroadcast(intent);
        } catch (WrappedException e) {
            throw new RuntimeException(e);
        }
    }

	/**
	 * Uses the same case-insensitive mac match as setActiveByMac and sends no broadcast.
	 */
	public void updateDateByMac(String mac, String date) {
        String sql = "update user set date = ? where mac = ?"
                + "  COLLATE NOCASE";
        try {
            helper.execSqlWithArgs(sql, new String[] {date, mac});
        } catch (WrappedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads and maps every row, preferences included, just to test for emptiness.
     */
    public boolean isEmpty() {
        List<UserInfo> userList = getAllUsers();
        if (userList == null || userList.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * getCount counts the matching rows, so any match returns true. The cursor is closed in
     * finally whenever the query opened one.
     */
    public boolean existsAccount(String account) {
        String sql = "select * from user where account = ?";
        Cursor cursor = null;
        try {
            cursor = helper.query(sql, new String[] {String.valueOf(account)});
            return cursor.getCount() != 0;
        } catch (WrappedException e) {
            throw new RuntimeException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Looks up by mac, not by account, ignoring case. It returns the first row the query yields,
     * merged with preferences, or null when none matches.
     */
    public UserInfo getAccountFromCursor(String mac) {
        Cursor cursor = null;
        UserInfo user = null;
        try {
            cursor = helper.query("select * from user where mac = ? "
                    + " COLLATE NOCASE ", new String[] {
                mac
            });
            if (cursor.moveToNext()) {
                user = readUserInfo(cursor);
                user = loadFromPreferences(user);
            }
        } catch (WrappedException e) {
            throw new RuntimeException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return user;
    }

    /**
     * Never returns null; the list is empty when the table has no rows. Rows are sorted by the
     * date column in descending order, and each is merged with its account's preference values.
     */
    public List<UserInfo> getAllUsers() {
        List<UserInfo> infos = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = helper.query("select * from user order by date desc", null);
            while (cursor.moveToNext()) {
                UserInfo user = new UserInfo();
                user = readUserInfo(cursor);
                user = loadFromPreferences(user);
                infos.add(user);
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

    /**
     * Sets DeviceWarning on rows with this idc and sends no broadcast.
     */
    public void updateDeviceWarning(String idc, String DeviceWarning) {
        ContentValues cv = new ContentValues();
        cv.put("DeviceWarning", DeviceWarning);
        try {
            helper.update("user", cv, "idc=?", new String[] {
                idc
            });
        } catch (WrappedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the row with the greatest date value, merged with preferences, or null when the
     * table is empty.
     */
    public UserInfo getLatestUser() {
        String sql = "select * from user order by date desc";
        Cursor cursor = null;
        UserInfo user = null;
        try {
            cursor = helper.query(sql, null);
            if (cursor.moveToNext()) {
                UserInfo u = new UserInfo();
                user = readUserInfo(cursor);
                user = loadFromPreferences(user);
            }
        } catch (WrappedException e) {
            throw new RuntimeException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        if (user == null) {
            return null;
        }
        return user;
    }

    /**
     * Returns the first row with exactly this idc, merged with preferences, or null.
     */
    public UserInfo findByIdc(String idc) {
        String sql = "select * from user where idc = ? ";


        Cursor cursor = null;
        UserInfo user = null;
        try {
            cursor = helper.query(sql, new String[] {
                    idc
            });

            if (cursor.moveToNext()) {
                user = readUserInfo(cursor);
                user = loadFromPreferences(user);
            }
        } catch (WrappedException e) {
            throw new RuntimeException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return user;
    }

    /**
     * Sets CTRL_PWD on rows with this idc. The value is not copied to preferences, and no
     * broadcast is sent.
     */
    public void updateCtrlPwd(String idc, String ctrlPwd) {
        ContentValues cv = new ContentValues();
        cv.put("CTRL_PWD", ctrlPwd);
        try {
            helper.update("user", cv, "idc=?", new String[] {
                idc
            });
        } catch (WrappedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the first row with this account, merged with preferences, or null. saveUser uses
     * existsAccount, not this method, to choose between insert and update.
     */
    public UserInfo findByAccount(String account) {
        String sql = "select * from user where account = ? ";

        Cursor cursor = null;
        UserInfo u = null;
        try {
            cursor = helper.query(sql, new String[] {
                account
            });

            if (cursor.moveToNext()) {
                u = readUserInfo(cursor);
                u = loadFromPreferences(u);
            }
        } catch (WrappedException e) {
            throw new RuntimeException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return u;

    }

    /**
     * Skips blank macs and keeps duplicates. The order follows getAllUsers, newest date first.
     */
    public ArrayList<String> getAllMacs() {
        ArrayList<String> macList = new ArrayList<String>();
        for (UserInfo u : getAllUsers()) {
            String mac = u.mac;
            if (ResponseParser.isBlankString(mac)) {
                continue;
            }
            macList.add(mac);
        }
        return macList;
    }

    /**
     * Sets ctrlKeyPwd on rows with this idc without broadcasting.
     */
    public void updateCtrlKeyPwd(String idc, String ctrlKeyPwd) {
        ContentValues cv = new ContentValues();
        cv.put("ctrlKeyPwd", ctrlKeyPwd);
        try {
            helper.update("user", cv, "idc=?", new String[] {
                idc
            });
        } catch (WrappedException e) {
            throw new RuntimeException(e);
        }
    }

   
    /**
     * Returns the first row flagged active = '1', or null. setActiveByMac is what sets this flag.
     */
    public UserInfo findActiveUser() {
        String sql = "select * from user where active = '1'";

        Cursor cursor = null;
        UserInfo u = null;
        try {
            cursor = helper.query(sql, null);

            if (cursor.moveToNext()) {
                u = readUserInfo(cursor);
                u = loadFromPreferences(u);
            }
        } catch (WrappedException e) {
            throw new RuntimeException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return u;
    }

    /**
     * The lookup comes first because the user's idc is needed for the firmware preference and the
     * winfo_alarm rows, and it cannot be found once the user row is gone. The user, register,
     * fault_info and w_info rows are then deleted by account even when no user row was found.
     */
    public synchronized void deleteUser(String account) {
        // when deleting an account, clear the firmware version preference for its idc
        UserInfo user = findByAccount(account);

        if (user != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            // Blanks the key instead of removing it.
            editor.putString("key_firmware_version_" + user.idc, "");
            editor.commit();
        }


        if (user != null) {
            try {
                helper.execSqlWithArgs("delete from winfo_alarm where idc =?", new String[] {user.idc});
            } catch (WrappedException e) {
                throw new RuntimeException(e);
            }
        }


        try {
            helper.execSqlWithArgs("delete from user where account =?",
                    new String[] {account});

            helper.execSqlWithArgs("delete from register where account =?",
                    new String[] {account});

            helper.execSqlWithArgs("delete from fault_info where account =?",
                    new String[] {account});
            helper.execSqlWithArgs("delete from w_info where account =?",
                    new String[] {account});

            // Both actions, the local one and BaseActivity's refresh action, are sent only after
            // all four deletes succeed.
            Intent intent = new Intent();
            intent.setAction(BROADCAST_DATABASE_CHANGED);
            context.sendBroadcast(intent);

            Intent intent2 = new Intent();
            intent2.setAction(BaseActivity.ACTION_REFRESH_DATABASE);
            context.sendBroadcast(intent2);
        } catch (WrappedException e) {
            throw new RuntimeException(e);
        }

        // Runs even when the account had no user row.
        ApiUrls.initCustomerFlag(context);
    }

    /**
     * Sets SIM_NUM on rows with this idc and sends no broadcast.
     */
    public void updateSimNum(String idc, String simNum){
    	ContentValues cv = new ContentValues();
        cv.put("SIM_NUM", simNum);
        try {
            helper.update("user", cv, "idc=?", new String[] {
                idc
            });
        } catch (WrappedException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Clears only the user table. Per-account preferences, the login history and rows in the other
     * tables deleteUser touches are left in place.
     */
    public void deleteAllUsers() {
        try {
            helper.execSql("delete from user");
            Intent intent = new Intent();
            intent.setAction(BROADCAST_DATABASE_CHANGED);
            context.sendBroadcast(intent);

            Intent intent2 = new Intent();
            intent2.setAction(BaseActivity.ACTION_REFRESH_DATABASE);
            context.sendBroadcast(intent2);
        } catch (WrappedException e) {
            throw new RuntimeException(e);
        }
    }


	/**
	 * Resets has_maitain, which readUserInfo maps to has_mt, on rows with this idc, without
	 * broadcasting.
	 */
	public void clearMaintainFlag(String idc) {
		String sql = "update user set has_maitain = 0 where idc = ?";
		try {
			helper.execSqlWithArgs(sql, new String[] {idc});
		} catch (WrappedException e) {
			throw new RuntimeException(e);
		}
	}
}
