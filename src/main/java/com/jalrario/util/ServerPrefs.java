/*
 * Singleton over the default SharedPreferences that tags each stored value with a caller prefix
 * plus the value under key_server_default (default "1"), so a value reads back only while that
 * setting is unchanged. The single instance is built from JalraRioApp.getInstance(), not from the
 * context passed in.
 */
package com.jalrario.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalrario.R;
import com.jalrario.JalraRioApp;

public class ServerPrefs {

    /**
     * 与服务器通信相关的偏好，由于区分服务器url，因此必须在每个key的value前加上服务器前缀
     */

    private static ServerPrefs instance;
    private static Object lock = new Object();

    private Context context;
    private SharedPreferences preferences;

    private ServerPrefs(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static ServerPrefs getInstance(Context context) {
        JalraRioApp ctx = JalraRioApp.getInstance();
        if (instance != null) {
            return instance;
        }
        synchronized (lock) {
            if (instance == null) {
                instance = new ServerPrefs(ctx);
            }
        }

        return instance;
    }

    public String getStoredValue(String key, String prefix) {
        String value = "";
        if (preferences != null) {
            String rawValue = preferences.getString(key, "");
            // Example: prefix "p" and setting "2" give tag "p2@&&@"; "p2@&&@abc" reads back "abc",
            // but after the setting becomes "3" it reads "". The endsWith check returns "" for a
            // stored empty value, whose split would give only one element.
            String server = prefix + preferences.getString(context.getString(R.string.key_server_default), "1") + "@&&@";
            if (rawValue.startsWith(server) && !rawValue.endsWith(server)) {
                value = rawValue.split("@&&@")[1];
            }
        }

        return value;
    }

    public void putStoredValue(String key, String prefix, String value) {
        String server = prefix + preferences.getString(context.getString(R.string.key_server_default), "1")
                + "@&&@";
        if (preferences != null) {
            preferences.edit().putString(key, server + value).commit();

        }
    }
}
