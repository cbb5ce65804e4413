/*
 * Mostly thin wrappers that forward to AppUtils and NetworkUtils. It also stores boolean flags in
 * the default SharedPreferences and converts a dash interval from dp. It names device firmware and
 * uploads call records. uploadCallRecord builds the JSON record on the caller's thread, posts it
 * from a new thread, and saves it through LinkRecordUtil when the server does not confirm it.
 */
package com.jalrario.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.preference.PreferenceManager;

import com.jalrario.network.HttpResponse;
import com.jalrario.network.HttpUtil;
import com.jalrario.network.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 较早的通用工具; 与 AppUtils 同名的方法委托给 AppUtils。
 */
public class CommonUtil {

    public static int dip2px(Context context, float dp) {
        return AppUtils.dip2px(context, dp);
    }

    public static int getAppVersionCode(Context context, String packageName) {
        return AppUtils.getAppVersionCode(context, packageName);
    }

    public static int[] getScreenSize(Context context) {
        return AppUtils.getScreenSize(context);
    }

    public static int getScreenWidth(Context context) {
        return AppUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return AppUtils.getScreenHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        return AppUtils.getStatusBarHeight(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static void showNetworkError(Context context) {
        AppUtils.showNetworkError(context);
    }

    /**
     * This forwards to the same AppUtils.showNetworkError as showNetworkError.
     */
    public static void showNetworkUnavailable(Context context) {
        AppUtils.showNetworkError(context);
    }

    public static void showNoNetworkTip(Context context) {
        AppUtils.showNoNetworkTip(context);
    }

    public static void showDialog(Context context, String title, String message, DialogInterface.OnClickListener positive) {
        AppUtils.showDialog(context, title, message, positive, null);
    }

    /** 默认偏好中的开关, 未保存时为 false */
    public static boolean getBoolean(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // commit writes synchronously on the calling thread before returning.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    /** 图表虚线的间隔 (像素) */
    public static float getDashInterval(Context context) {
        // This is 2 dp in pixels; for example, density 3.0 gives 6.0.
        return 2 * context.getResources().getDisplayMetrics().density;
    }

    /** 车型/设备模式对应的固件名 (filesDir 中的 bin 文件), 没有时为两个类型字符 */
    public static String getDeviceTypeName(Context context, byte carType, byte devModeFlag) {
        String file = AppUtils.getBinFileByCarType(context, carType, devModeFlag);
        // Without a matching bin file, each byte becomes one char; for example, 65 and 49 give
        // "A1". Otherwise the name comes from AppUtils.getFileVersion.
        return file == null ? new String(new char[]{(char) carType, (char) devModeFlag}) : AppUtils.getFileVersion(file);
    }

    /** 手机型号 */
    public static String getPhoneType(Context context) {
        return Build.MODEL;
    }

    /**
     * 上传一条拨号记录到 LinkRecords1.ashx (参数 data 为记录的 JSON 数组); 上传失败时存入
     * LinkRecordUtil, 由 WinfoService 稍后重新上传。
     */
    public static void uploadCallRecord(final Context context, String phone, String wxzID, String channel,
                                        String devId, String sn) {
        // The time is taken at call time, so a record saved and uploaded later keeps the moment of
        // the call.
        final JSONObject record = new JSONObject();
        try {
            record.put("phone", phone);
            record.put("wxzID", wxzID);
            record.put("channel", channel);
            record.put("devId", devId);
            record.put("sn", sn);
            record.put("time", ResponseParser.formatDateTimeSeconds(System.currentTimeMillis()));
        } catch (JSONException e) {
            // If a field cannot be put, nothing is uploaded or saved.
            return;
        }
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("data", new JSONArray().put(record).toString());
                // The record is sent as a one-element JSON array under "data", with 2 passed as
                // the retry count.
                HttpResponse response = HttpUtil.getWithRetry(appContext, ApiUrls.linkRecordsUrl(), params, 2);
                // The upload counts as failed when the request fails, the body is blank, or the
                // body contains no '1'; for example, a body of "0" sends the record to
                // LinkRecordUtil.
                if (!response.success || ResponseParser.isBlankString((String) response.data)
                        || !((String) response.data).contains("1")) {
                    LinkRecordUtil.saveLinkRecord(appContext, record);
                }
            }
        }).start();
    }
}
