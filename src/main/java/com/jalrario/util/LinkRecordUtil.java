/*
 * Appends connection records to a JSON array string in the default SharedPreferences and debounces
 * clicks through one shared timestamp.
 */
package com.jalrario.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//连接记录工具类
public class LinkRecordUtil {

    private static long lastClickTime;

    /**
     * 保存连接记录
     *
     * @param record 需要保存的记录
     */
    public static void saveLinkRecord(Context context, JSONObject record) {
        if (record == null) {
            return;
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        String records = preferences.getString("key_link_record", "");
        JSONArray linkRecords;
        try {
            // A stored string that does not parse as a JSON array throws JSONException, which is
            // caught, so the new record is not saved.
            if (ResponseParser.isBlankString(records)) {
                linkRecords = new JSONArray();
            } else {
                linkRecords = new JSONArray(records);
            }

            linkRecords.put(record);

            preferences.edit().putString("key_link_record", linkRecords.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否在800毫秒内重复点击
     */
    public synchronized static boolean isRapidClick() {
        long clickTime = System.currentTimeMillis();
        if (clickTime - lastClickTime < 800) {
            return true;
        }

        // The timestamp moves only on accepted clicks: with calls at 0, 500 and 1000 ms, 500 is
        // rejected and 1000 is accepted since 1000 - 0 >= 800.
        lastClickTime = clickTime;
        return false;
    }
}
