/*
 * Holds the signed-in profile. Scalar fields live in the soft_user preferences file, the user and
 * registration lists live in UserInfoDao and RegisterDao, and a SoftRegisterInfo built from both
 * is kept in memory. getSoftInfo loads that object lazily and returns null while no UserID is
 * stored. saveSoftInfo writes everything, refreshes the in-memory object if one is loaded, and
 * records the login in the history. logout blanks UserID so the next load yields null, and the
 * history lives in the default shared preferences under login_history_soft.
 */
package com.jalrario.storage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalrario.MainActivity;
import com.jalrario.JalraRioApp;
import com.jalrario.bean.RegisterInfo;
import com.jalrario.bean.SoftRegisterInfo;
import com.jalrario.bean.UserInfo;
import com.jalrario.service.WService;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the soft-login user profile in shared preferences. The login history
 * is stored as "account,pwd" entries separated by ';'.
 */
public class SoftUserManager {
    private SoftRegisterInfo softInfo;

    private static SoftUserManager instance;

    /**
     * Application context set by getInstance and used for every preference and DAO access, so
     * getInstance must be called before any other method.
     */
    private static Context context;
    
    /**
     * Realtime values keyed by account, filled by cacheUserRealdata at the start of saveSoftInfo
     * and set to null at its end.
     */
    private static HashMap<String, HashMap<String, String>> userCache;
    
    private SoftUserManager(Context context) {
        SoftUserManager.context = context;
    }

    public synchronized static SoftUserManager getInstance(
            Context ctx) {
        // ctx is ignored; the application instance is always used.
        Context context = JalraRioApp.getInstance();
        if (instance == null) {
            instance = new SoftUserManager(context);
        }
        SoftUserManager.context = context;
        return instance;
    }

    private synchronized boolean loadSoftInfo(SoftRegisterInfo pregInfo) {
        SharedPreferences sp = context.getSharedPreferences(
                "soft_user", Context.MODE_PRIVATE);
        // Returns false, leaving the other fields untouched, when UserID is missing or blank,
        // which is the state logout leaves behind.
        pregInfo.UserID = sp.getString("UserID", null);
        if (ResponseParser.isBlankString(pregInfo.UserID)) {
            return false;
        }

        pregInfo.Pwd = sp.getString("pwd", null);
        pregInfo.UserName = sp.getString("UserName", null);
        pregInfo.birthday = sp.getString("birthday", null);
        pregInfo.MobilePhone = sp.getString("MobilePhone",
                null);
        pregInfo.UserAccount = sp.getString("UserAccount",
                null);
        // The province is read from the ProvinceData key, the same key saveSoftInfo writes.
        pregInfo.Province = sp
                .getString("ProvinceData", null);
        pregInfo.ProvinceID = sp
                .getString("ProvinceID", null);
        pregInfo.City = sp.getString("City", null);
        pregInfo.CityID = sp.getString("CityID", null);
        pregInfo.Sex = sp.getString("Sex", null);

        pregInfo.IDSID = sp.getString("IDSID",
                null);
        pregInfo.IdsName = sp.getString("IdsName",
                null);
        pregInfo.isBoundIDS = sp.getInt("isBoundIDS",
                0);

        pregInfo.SeviceName = sp.getString(
                "SeviceName", null);
        pregInfo.SeviceTel = sp.getString(
                "SeviceTel", null);

        pregInfo.customerFlag = sp.getString(
                "customerFlag", null);
        pregInfo.platformFlag = sp.getString(
                "platformFlag", null);
        pregInfo.invitedCode = sp.getString(
                "invitedCode", null);
        pregInfo.modifiedTime = sp.getLong(
                "modifiedTime", 0);

        pregInfo.rescueTele = sp.getString(
                "rescueTele", null);
        pregInfo.callCenterName = sp.getString(
                "callCenterName", null);
        pregInfo.serviceTele = sp.getString(
                "serviceTele", null);
        pregInfo.rescuetele = sp.getString(
                "rescuetele", null);
        pregInfo.companyName = sp.getString(
                "companyName", null);
        pregInfo.callcenterPhone = sp.getString(
                "callcenterPhone", null);
        pregInfo.ServiceTelephone = sp.getString(
                "ServiceTelephone", null);
        pregInfo._3name = sp.getString("_3name",
                null);
        pregInfo._3RescueTele = sp.getString(
                "_3RescueTele", null);
        pregInfo.serviceTel4s = sp.getString(
                "serviceTel4s", null);
        pregInfo.idsTelName = sp.getString(
                "idsTelName", null);
        pregInfo.address = sp.getString("address",
                null);
        pregInfo.imgUrl = sp.getString("imgUrl", null);
        pregInfo.imgUrl2 = sp.getString("imgUrl2",
                null);
        pregInfo.appMenuConfig = sp.getString(
                "appMenuConfig", null);

        pregInfo.quickTelePhone = sp.getString(
                "quickTelePhone", null);
        pregInfo.mallUrl = sp.getString("mallUrl",
                null);
        
        // Both lists are rebuilt from the databases: one registration is looked up by idc for each
        // user, so registerInfos follows the order of userInfos.
        pregInfo.userInfos = UserInfoDao.getInstance(context).getAllUsers();
        if (pregInfo.userInfos != null) {
            pregInfo.registerInfos = new ArrayList<RegisterInfo>();
            for (UserInfo ui : pregInfo.userInfos) {
                RegisterInfo ri = RegisterDao.getInstance(
                        JalraRioApp.getInstance()).findByIdc(
                        ui.idc);
                pregInfo.registerInfos.add(ri);
            }
        }
        return true;
    }
    
    // Remembers the realtime values of the stored users so they survive a profile save.
    private void cacheUserRealdata() {
        // Values are kept as strings and parsed back in saveSoftInfo. date is stored only when it
        // is not blank, so a restored date is null otherwise. Users sharing an account keep the
        // values of the last one.
        List<UserInfo> users = UserInfoDao.getInstance(context).getAllUsers();
        if (users != null) {
        	// The map is replaced only when the DAO returns a list; otherwise it keeps its
        	// previous value.
        	userCache = new HashMap<String, HashMap<String,String>>();
	        for (UserInfo user : users) {
	        	HashMap<String, String> map = new HashMap<String, String>();
	        	map.put("realdata_mil", String.valueOf(user.realdataMil));
	        	map.put("realdata_vol", String.valueOf(user.realdataVol));
	        	map.put("realdata_rpm", String.valueOf(user.realdataRpm));
	        	map.put("realdata_temp", String.valueOf(user.realdataTemp));
	        	map.put("audio_open", String.valueOf(user.audio_open));
	        	if (!ResponseParser.isBlankString(user.date)) {
	        		map.put("date", String.valueOf(user.date));
	        	}
	        	userCache.put(user.account, map);
	        }
        }
    }

    public synchronized SoftRegisterInfo getSoftInfo() {
        // Loads only while nothing is loaded. A failed load leaves the field null, so a later call
        // tries again, for example after a login.
        if (null == softInfo) {
            softInfo = new SoftRegisterInfo();
            if (!loadSoftInfo(softInfo)) {
                softInfo = null;
            }
        }
        return softInfo;
    }

    public synchronized void saveSoftInfo(SoftRegisterInfo info) {
    	// Snapshots the stored users' realtime values before the incoming users overwrite those
    	// rows.
    	cacheUserRealdata();
        SharedPreferences sp = context.getSharedPreferences(
                "soft_user", Context.MODE_PRIVATE);
        
        
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("pwd", info.Pwd);
        editor.putString("UserID", info.UserID);

        editor.putInt("isBoundIDS", info.isBoundIDS);
        editor.putString("UserName", info.UserName);
        editor.putString("birthday", info.birthday);
        editor.putString("MobilePhone", info.MobilePhone);
        editor.putString("UserAccount", info.UserAccount);
        editor.putString("ProvinceData", info.Province);
        editor.putString("ProvinceID", info.ProvinceID);
        editor.putString("City", info.City);
        editor.putString("CityID", info.CityID);
        editor.putString("Sex", info.Sex);
        editor.putString("IDSID", info.IDSID);
        editor.putString("IdsName", info.IdsName);

        editor.putString("SeviceName", info.SeviceName);
        editor.putString("SeviceTel", info.SeviceTel);

        editor.putString("customerFlag", info.customerFlag);
        editor.putString("platformFlag", info.platformFlag);
        editor.putString("invitedCode", info.invitedCode);
        editor.putLong("modifiedTime", info.modifiedTime);

        editor.putString("rescueTele", info.rescueTele);
        editor.putString("callCenterName", info.callCenterName);
        editor.putString("serviceTele", info.serviceTele);
        editor.putString("rescuetele", info.rescuetele);
        editor.putString("companyName", info.companyName);
        editor.putString("callcenterPhone", info.callcenterPhone);
        editor.putString("ServiceTelephone", info.ServiceTelephone);
        editor.putString("_3name", info._3name);
        editor.putString("_3RescueTele", info._3RescueTele);
        editor.putString("serviceTel4s", info.serviceTel4s);
        editor.putString("idsTelName", info.idsTelName);
        editor.putString("address", info.address);
        editor.putString("imgUrl", info.imgUrl);
        editor.putString("imgUrl2", info.imgUrl2);

        editor.putString("appMenuConfig", info.appMenuConfig);
        editor.putString("quickTelePhone",
                info.quickTelePhone);
        editor.putString("mallUrl", info.mallUrl);

		// Each incoming user whose account was cached gets its realtime values back, so saving a
		// profile keeps them. For example, a cached realdata_vol of "12.5" is parsed back into
		// 12.5f.
		if (info.userInfos != null) {
			for (UserInfo user : info.userInfos) {
				for (String account : userCache.keySet()) {
					if (account.equals(user.account)) {
						//恢复实时缓存数据
						user.realdataMil = Integer.parseInt(userCache.get(account).get("realdata_mil"));
						user.realdataVol = Float.valueOf(userCache.get(account).get("realdata_vol"));
						user.realdataTemp = Integer.valueOf(userCache.get(account).get("realdata_temp"));
						user.realdataRpm = Integer.valueOf(userCache.get(account).get("realdata_rpm"));
						user.date = userCache.get(account).get("date");
						user.audio_open = Integer.valueOf(userCache.get(account).get("audio_open"));
						UserInfoDao.getInstance(context).saveUser(user);
					}
				}
			}
	        // Every incoming user is then saved, including users with no cached values.
	        for (UserInfo user : info.userInfos) {
	            UserInfoDao.getInstance(context).saveUser(user);
	        }
		}
		
		// The cache lives only for the length of this call.
		if (userCache != null) {
			userCache.clear();
			userCache = null;
		}

        if (info.registerInfos != null) {
            for (RegisterInfo ri : info.registerInfos) {
                RegisterDao.getInstance(
                        JalraRioApp.getInstance()).saveOrUpdate(ri);
            }
        }

        // The preference edits are committed after the database writes. The in-memory profile is
        // reloaded only if it already exists; otherwise getSoftInfo loads it on demand.
        editor.commit();
        if (null != softInfo) {
            if (!loadSoftInfo(softInfo)) {
                softInfo = null;
            }
        }
        // Keeps ApiUrls in step with the saved customer flag, then records the account and
        // password in the login history.
        ApiUrls.setCustomerFlag(info.customerFlag);
        addLoginHistory(info.UserAccount, info.Pwd);
    }

    public void reloadSoftInfo() {
        // Refreshes the profile only if one is loaded; when getSoftInfo has not been called, there
        // is nothing to refresh.
        if (null != softInfo) {
            loadSoftInfo(softInfo);
        }
    }

    public void deleteUser(String account) {
        // Deletes the user row and its registrations by account, then reloads a loaded profile so
        // its lists no longer contain them.
        UserInfoDao.getInstance(JalraRioApp.getInstance())
                .deleteUser(account);
        RegisterDao.getInstance(JalraRioApp.getInstance())
                .deleteByAccount(account);

        if (null != softInfo) {
            loadSoftInfo(softInfo);
        }
    }

    public void logout() {
        SharedPreferences sp = context.getSharedPreferences(
                "soft_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        // Only UserID is cleared; the other profile keys stay, but loadSoftInfo returns false
        // without a UserID.
        ed.putString("UserID", "");
        ed.commit();
        softInfo = null;

        // After clearing the app cache, it tells the main page to refresh and asks WService to
        // handle its deleteDB request.
        JalraRioApp.getInstance().clearCache();
        context.sendBroadcast(new Intent(MainActivity.refreshMainPageAction));
        WService.startWService(context, new Intent(
                "com.jalrario.action.request.winfo").putExtra(
                "type",
                "deleteDB"));
    }

    // Returns true if the stored history has this account with this password;
    // an entry of the account with another password is removed.
    private boolean matchesHistory(String pref, String account, String pwd) {
        // The loop runs over the split taken on entry, so a removal does not change which entries
        // are still checked. For example, history a,1;b,2 checked with b and 3 removes b,2 and
        // returns false. Each entry needs a comma for index 1 to exist.
        String[] accounts = pref.split("\\;");
        for (String a : accounts) {
            if (a.split("\\,")[0].equals(account)) {
                if (a.split("\\,")[1].equals(pwd)) {
                    return true;
                } else {
                    removeLoginHistory(a.split("\\,")[0]);
                }
            }
        }
        return false;
    }

    public void addLoginHistory(String account, String pwd) {
        // A blank account or password is not recorded.
        if (ResponseParser.isBlankString(account)
                || ResponseParser.isBlankString(pwd)) {
            return;
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String his = sp.getString("login_history_soft", null);
        // Returns at once when the pair is already stored. If the account was stored with another
        // password, this first check has already removed that entry.
        if (!ResponseParser.isBlankString(his)
                && matchesHistory(his, account, pwd)) {
            return;
        } else {
            // The history is read again because the first check may have rewritten it. For
            // example, a,1;b,2 with b,3 is a,1 here, and b,3 is then appended to give a,1;b,3.
            String pref = sp.getString("login_history_soft", null);
            if (ResponseParser.isBlankString(pref)
                    || !matchesHistory(pref, account, pwd)) {
                String input = String.format("%s,%s", account, pwd);
                SharedPreferences.Editor ed = sp.edit();
                if (ResponseParser.isBlankString(pref)) {
                    pref = input;
                } else {
                    pref += ";" + input;
                }
                ed.putString("login_history_soft", pref);
                ed.commit();
            } else {
                return;
            }
        }
    }

    public String getHistoryPassword(String account) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String pref = sp.getString("login_history_soft", null);
        // Returns everything after the first comma of the account's first entry, or null when the
        // history is blank or the account is absent. For example, a,1;b,xyz gives xyz for b.
        if (ResponseParser.isBlankString(pref)) {
            return null;
        }

        String[] accounts = pref.split("\\;");
        for (String a : accounts) {
            if (a.split("\\,")[0].equals(account)) {
                int indx = a.indexOf(",");
                return a.substring(indx + 1);
            }
        }
        return null;
    }

    public void removeLoginHistory(String account) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String pref = sp.getString("login_history_soft", null);
        if (ResponseParser.isBlankString(pref)) {
            return;
        }

        // Keeps every entry of other accounts, rejoined with ';' and without a trailing one;
        // removing the only entry stores an empty string.
        String[] accounts = pref.split("\\;");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < accounts.length; i++) {
            if (!accounts[i].split("\\,")[0].equals(account)) {
                sb.append(accounts[i]);
                sb.append(";");
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("login_history_soft", sb.toString());
        ed.commit();
    }

    public List<String> getHistoryAccounts() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns account names in stored order. It returns null rather than an empty list when
        // the history is blank or splits into nothing, as a history of only ';' does.
        String pref = sp.getString("login_history_soft", null);
        if (ResponseParser.isBlankString(pref)) {
            return null;
        }

        List<String> accounts = new ArrayList<String>();
        for (String account : pref.split("\\;")) {
            int indx = account.indexOf(",");
            account = account.substring(0, indx);
            accounts.add(account);
        }
        return accounts.size() == 0 ? null : accounts;
    }

    public void clearLoginHistory() {
        // Writes an empty string instead of removing the key, so later reads get an empty string
        // rather than null.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("login_history_soft", "");
        ed.commit();
    }

}
