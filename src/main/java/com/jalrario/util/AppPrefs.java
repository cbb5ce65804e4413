/*
 * Lazily created singleton that keeps a per-version flag recording whether the control password
 * type was shown, and replaces the stored MultiDexBean row through LitePal. The flag lives in a
 * SharedPreferences file named after the current versionName, so once the version name changes the
 * flag reads false again.
 */
package com.jalrario.util;

import android.content.Context;
import android.content.Intent;

import com.jalrario.MainActivity;
import com.jalrario.bean.MultiDexBean;

import org.litepal.crud.DataSupport;

/**
 * App版本相关的偏好
 */
public class AppPrefs {

    private String dex2Sha1Key = "KEY_DEX2_SHA1";
    private String versionKey = "KEY_VERSION";

    //存储权限
    private String storePermissionKey = "KEY_STORE_PERMISSION";
    //定位权限
    private String locationPermissionKey = "KEY_LOCATION_PERMISSION";

    //用户判断是否已经给楼用户展示控制密码的类型
    private String userControlPwdTypeShowKey = "KEY_USER_CONTROL_PWD_TYPE_SHOW";


    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile AppPrefs instance;

    private AppPrefs() {
    }

    public static AppPrefs getInstance() {
        if (instance == null) {
            synchronized (AppPrefs.class) {
                if (instance == null) {
                    instance = new AppPrefs();
                }
            }
        }
        return instance;
    }
    /**
     * 记录已经展示过控制密码类型，并发送广播通知
     */
    public void setUserControlPwdTypeShown(Context context) {
        // commit() writes synchronously, so the flag is already true in these preferences when the
        // broadcast below goes out.
        context.getSharedPreferences(AppUtils.getAppInfo(context).versionName, Context.MODE_PRIVATE).edit()
                .putBoolean(userControlPwdTypeShowKey, true)
                .commit();
        context.sendBroadcast(new Intent(MainActivity.resetControlPwdAction));
    }

    public void saveMultiDexBean(Context context, String sha1) {
        // Deleting every row first leaves the new SHA-1 row as the only one once save succeeds.
        DataSupport.deleteAll(MultiDexBean.class);

        MultiDexBean multiDexBean = new MultiDexBean(sha1);
        multiDexBean.save();
    }


    /**
     * 是否已经展示过控制密码类型
     */
    public boolean isUserControlPwdTypeShown(Context context) {
        return context.getSharedPreferences(AppUtils.getAppInfo(context).versionName, Context.MODE_PRIVATE).getBoolean(userControlPwdTypeShowKey, false);
    }

}
